/*
 * Checks that Configure reads the test gridport.xml on the classpath into the expected values.
 * Each getter's result is compared with a fixed string, and the status map with a nested map built
 * by getExpectedStatusMap. setUp configures log4j before each test from config/log4j.properties, a
 * path taken relative to the working directory.
 */
package edu.talrenex.gridport.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.JDOMException;

public class ConfigurationTestCase extends TestCase { 
    public static final Logger logger = Logger.getLogger(ConfigurationTestCase.class); 
    public void setUp(){ 
        PropertyConfigurator.configure("config/log4j.properties"); 
        logger.debug("in ConfigurationTestCase setUp"); 
    } 

    public void testConfiguration() throws IOException,JDOMException,ConfigureException { 
        
        String repo, eRepo; 
        String wsNameSeq, eWsNameSeq; 
        String wsMethodSeq, eWsMethodSeq; 
        String wsStatusMethodSeq, eWsStatusMethodSeq; 
        Map statusMap, eStatusMap; 
        String wsNameXfer, eWsNameXfer; 
        String wsMethodXfer, eWsMethodXfer; 
        String wsStatusMethodXfer, eWsStatusMethodXfer; 
        String xferPort, eXferPort; 
        String subType, eSubType;

        logger.debug("Configuration Information For GridPort"); 
        
        //Get the configuration information for comparison to the expected values 
        repo = Configure.getGridPortRepository(); 
        wsNameSeq = Configure.getSequenceWsName(); 
        wsMethodSeq = Configure.getSequenceWsMethod(); 
        wsStatusMethodSeq = Configure.getSequenceWsStatusMethod(); 
        statusMap = Configure.getSequenceJobStatusMap(); 
        logger.debug("statusMap: " + statusMap.toString());
        wsNameXfer = Configure.getAdvFileTransferWsName(); 
        wsMethodXfer = Configure.getAdvFileTransferWsMethod(); 
        wsStatusMethodXfer = Configure.getAdvFileTransferWsStatusMethod(); 
        xferPort = Configure.getFileTransferPort(); 
        subType = Configure.getJobSubmissionType(); 
        
        //The expected values 
        eRepo = "/test/GridPortRepository"; 
        eWsNameSeq = "test_ws_name_seq"; 
        eWsMethodSeq = "test_ws_method_seq"; 
        eWsStatusMethodSeq = "test_ws_status_method_seq"; 
        eStatusMap = getExpectedStatusMap();  
        eWsNameXfer = "test_ws_name_xfer"; 
        eWsMethodXfer = "test_ws_method_xfer"; 
        eWsStatusMethodXfer = "test_ws_status_method_xfer"; 
        eXferPort = "test_xfer_port"; 
        eSubType = "test_submission_type";

        assertEquals("repo didn't match", eRepo, repo); 
        assertEquals("seq ws name didn't match", eWsNameSeq, wsNameSeq); 
        assertEquals("seq ws method didn't match", eWsMethodSeq, wsMethodSeq); 
        assertEquals("seq ws status method didnt' match", eWsStatusMethodSeq,
                     wsStatusMethodSeq);
        // Map equality compares entries regardless of order and recurses into the inner maps. Any
        // extra or missing job type, status value or translation fails the test.
        assertEquals("seq status map didn't match", eStatusMap, statusMap); 
        assertEquals("xfer ws name didn't match", eWsNameXfer, wsNameXfer); 
        assertEquals("xfer ws method didn't match", eWsMethodXfer, wsMethodXfer); 
        assertEquals("xfer status method didn't match", eWsStatusMethodXfer, 
                     wsStatusMethodXfer);
        assertEquals("xfer port didn't match", eXferPort, xferPort); 
        assertEquals("sub type didn't match", eSubType, subType);

    } 
    /**
     * Mirrors what initialize builds from one mapping named batch holding nine values. Several
     * statuses share a translation: PENDING, UNSUBMITTED and SUSPENDED all map to Queued.
     */
    private Map getExpectedStatusMap() { 
         
        Map mapBatch = new HashMap(); 
        mapBatch.put("UNSUBMITTED", "Queued"); 
        mapBatch.put("PENDING", "Queued"); 
        mapBatch.put("SUSPENDED", "Queued"); 
        mapBatch.put("STAGE_IN", "Running"); 
        mapBatch.put("STAGE_OUT", "Running"); 
        mapBatch.put("ACTIVE", "Running"); 
        mapBatch.put("DONE", "Completed"); 
        mapBatch.put("FAILED", "Error"); 
        mapBatch.put("ERROR", "Error"); 
         
        Map statMap = new HashMap(); 
        statMap.put("batch", mapBatch); 

        return statMap; 

    } 
}
