/*
 * Loads gridport.xml from the classpath into static fields on first use and serves them through
 * static getters. Each getter calls initialize while the initialized flag is false. initialize
 * reads the repository path, the sequencer and advanced file transfer web service settings, the
 * file transfer port, the job submission type and a nested status map. It sets the flag only after
 * every read succeeds, so a failed load leaves the flag false and the next getter tries again.
 * Nothing resets the flag, so changes to the file after a successful load are not seen.
 */
package edu.talrenex.gridport.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class Configure {

    public static Logger logger = Logger.getLogger(Configure.class);

    /**
     * Volatile, so a thread that sees true also sees the fields assigned before initialize set the
     * flag.
     */
    private static volatile boolean initialized = false;
    /**
     * In this class the builder is used only inside the synchronized initialize.
     */
    private static SAXBuilder builder = new SAXBuilder();
    private static Document doc;
    private static String strGridPortRepository;
    private static String strSequenceWsName;
    private static String strSequenceWsMethod;
    private static String strSequenceWsStatusMethod;
    /**
     * The outer key is a mapping name and the value is a map from status value to translation, for
     * example "batch" mapped to {"PENDING": "Queued"}.
     */
    private static Map mapSequencerStatusMappings;
    private static String strAdvFileTransferWsName;
    private static String strAdvFileTransferWsMethod;
    private static String strAdvFileTransferWsStatusMethod;
    private static String strFileTransferPort;
    private static String strJobSubmissionType;

    public static String getGridPortRepository() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        // Returns null when the repository element is absent, because getChildTextTrim yields null
        // for a missing child.
        return strGridPortRepository;
    }

    public static String getSequenceWsName() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strSequenceWsName;

    }

    public static String getSequenceWsMethod() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strSequenceWsMethod;

    }

    public static String getSequenceWsStatusMethod()
        throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strSequenceWsStatusMethod;

    }

    public static Map getSequenceJobStatusMap() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return mapSequencerStatusMappings;

    }

    public static String getAdvFileTransferWsName() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strAdvFileTransferWsName;

    }

    public static String getAdvFileTransferWsMethod()
        throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strAdvFileTransferWsMethod;

    }

    public static String getAdvFileTransferWsStatusMethod()
        throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strAdvFileTransferWsStatusMethod;

    }

    public static String getFileTransferPort() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strFileTransferPort;

    }

    public static String getJobSubmissionType() throws ConfigureException {

        // initializes the configuration
        if (Configure.initialized == false) {
            Configure.initialize();
        }

        return strJobSubmissionType;

    }

    protected static synchronized void initialize() throws ConfigureException {

        // fetch jdom document from file
        InputStream objConfig = new Configure().getClass().getClassLoader().
            getResourceAsStream("gridport.xml");
        try {
            doc = builder.build(objConfig);
        }
        catch (IOException eIO) {
            // Both handlers pass on only the message text, not the original exception as a cause.
            throw new ConfigureException("Failed to open config file " +
                                         "gridport.xml. Error: " +
                                         eIO.getMessage());
        }
        catch (JDOMException eJDOM) {
            throw new ConfigureException("Failed to parse config file " + 
                                         "gridport.xml. Error: " +
                                         eJDOM.getMessage());
        }

        // get the root element and its namespace
        Element elRoot = doc.getRootElement();
        Namespace nsRoot = elRoot.getNamespace();

        // get the authentication information from the jdom document
        Element elAuth = elRoot.getChild("authentication", nsRoot);
        // Children are looked up in their parent's namespace, so nested elements must share the
        // namespace of the element above them to be found.
        Namespace nsAuth = elAuth.getNamespace();
        strGridPortRepository = elAuth.getChildTextTrim("repository", nsAuth);

        // get the overall sequencer information from the dom document 
        Element elSeq = elRoot.getChild("sequencer", nsRoot);
        // Each section element must exist, since getNamespace is called on the result right away.
        Namespace nsSeq = elSeq.getNamespace();
        strSequenceWsName = elSeq.getChildTextTrim("ws_name", nsSeq);
        strSequenceWsMethod = elSeq.getChildTextTrim("ws_method", nsSeq);
        strSequenceWsStatusMethod = 
            elSeq.getChildTextTrim("ws_status_method", nsSeq);

        // get the job status mappings for the Job Manager for this sequencer
        Element elMappings = elSeq.getChild("status_mappings", nsSeq);
        Namespace nsMappings = elMappings.getNamespace();
        List lsSeqMaps = elMappings.getChildren("mapping", nsMappings);
        // A new map is built on every run, replacing any map from an earlier run rather than
        // merging into it.
        mapSequencerStatusMappings = new HashMap();
        for (Iterator i = lsSeqMaps.iterator(); i.hasNext();) {
            Element elMapping = (Element) i.next();
            Namespace nsMapping = elMapping.getNamespace();
            // The name attribute becomes the outer key, so a later mapping with the same name
            // replaces an earlier one.
            String jobType = elMapping.getAttributeValue("name", nsMapping);
            List lsStatusValues = elMapping.getChildren("value", nsMapping);
            Map mapSequencerStatusMapping = new HashMap();
            for (Iterator j = lsStatusValues.iterator(); j.hasNext(); ) {
                Element elValue = (Element) j.next();
                Namespace nsValue = elValue.getNamespace();
                // Example: <value translation="Queued">PENDING</value> inside the mapping named
                // batch stores "PENDING" mapped to "Queued". When a value repeats, the last
                // translation wins, and a missing translation attribute stores null.
                String value = elValue.getTextTrim();
                String translation = elValue.
                    getAttributeValue("translation", nsValue);
                logger.debug ("[value, translation] : [" + value + ", " +
                              translation + "]");
                mapSequencerStatusMapping.put(value,translation);
                logger.debug("mapSequencerStatusMapping (in for loop): " + 
                             mapSequencerStatusMapping);
            }
            mapSequencerStatusMappings.put(jobType,mapSequencerStatusMapping);
            logger.debug("mapSequencerStatusMappings (in for loop): " + 
                         mapSequencerStatusMappings);
        }
        logger.debug("mapSequencerStatusMappings: " + 
                     mapSequencerStatusMappings.toString());

        // get the advance file transfer information from the jdom document
        Element elAdvFileT = elRoot.getChild("adv_file_transfer", nsRoot);
        Namespace nsAdvFileT = elAdvFileT.getNamespace();
        strAdvFileTransferWsName = 
            elAdvFileT.getChildTextTrim("ws_name", nsAdvFileT);
        strAdvFileTransferWsMethod = 
            elAdvFileT.getChildTextTrim("ws_method", nsAdvFileT);
        strAdvFileTransferWsStatusMethod = 
            elAdvFileT.getChildTextTrim("ws_status_method", nsAdvFileT);

        // get the file transfer information from the jdom document
        Element elFileT = elRoot.getChild("file_transfer", nsRoot);
        Namespace nsFileT = elFileT.getNamespace();
        strFileTransferPort = elFileT.getChildTextTrim("port", nsFileT);

        // get the job submission information from the jdom document
        Element elJobS = elRoot.getChild("job_submission", nsRoot);
        Namespace nsJobS = elJobS.getNamespace();
        // This is the last read, so every field is assigned before the flag is set.
        strJobSubmissionType = elJobS.getChildTextTrim("type", nsJobS);

        // set the initialized flag to true so we know the configuration 
        // has been loaded.
        initialized = true;

    }

}
