/*
 * Builds requests for a SOAP web service that runs advanced file transfers, and parses the
 * service's status replies into state objects. For a new request, the two-argument constructor
 * opens an AdvFileTransfer XML string holding the escaped session. Each addGridFtp call then
 * appends one FilesTransfer block and one FileTransfer block per file. submit closes the root
 * element, sends the string and returns the service's integer id as text. For status,
 * getTransferStatus sends an id to the status method and parses the returned XML with JDOM into
 * one AdvancedFilesTransferState holding AdvancedFileTransferState entries. The transferXml,
 * transferID, transfer and fileTransfer fields are shared by these calls, and later calls replace
 * what earlier ones stored.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AdvancedFileTransferBuilder {
    
    /**
     * log4j logger
     */
    public static final Logger logger = Logger.getLogger( AdvancedFileTransferBuilder.class);

    
    /**
     * Endpoint URL passed to java.net.URL on every SOAP call. A malformed value only fails when
     * submit or a status call runs, and the failure arrives wrapped in
     * AdvancedFileTransferException.
     */
    private String WSURL;
    /**
     * Read from Configure and used as the SOAP target object URI for both the submit call and the
     * status call.
     */
    private String WS_NAME;
    private String WS_METHOD;   // method to submit adv file transfer
    private String WS_STATUS_METHOD;  // method to get status of requested adv file transfer
    private String sessionID;
    /**
     * Holds the request XML while it is being built. After a status call it holds the status XML
     * returned by the service instead, and getTransferXml returns whichever was stored last.
     */
    private String transferXml;
    /**
     * Set by submit from the service's integer reply, or by getTransferStatus from its argument.
     * It stays null after the one-argument constructor until one of those runs.
     */
    private String transferID;
    /**
     * Last parsed transfer and its files in XML order. Both are replaced only after a status reply
     * parses completely.
     */
    private AdvancedFilesTransferState transfer;
    private AdvancedFileTransferState[] fileTransfer;

    /**
     * for calling the ws to get the status of a previously submitted tranfer
     * @param WSURL the base url for the specified host
     * @throws ConfigureException
     */
    public AdvancedFileTransferBuilder(String WSURL) throws ConfigureException {
        this.WSURL = WSURL;
        // Configuration is read before anything else, so a ConfigureException from Configure
        // reaches the caller and no builder is returned.
        setTransferVariables();
        // No session and no request XML are set. transferXml stays null until a status call fills
        // it from the service reply.
        this.sessionID = null;
        this.transferID = null;
        transfer = null;
    }
    
    /**
     * Set the AdvancedFilesTransferState
     */
    private void setTransfer(AdvancedFilesTransferState myTransfer) {
        this.transfer = myTransfer;
    }
    
    /**
     * Set the array of AdvancedFileTransferState files
     */
    private void setTransferFiles(ArrayList files) {
        // Copies the parsed list into a new array in list order, so getTransferFiles returns files
        // in the order their FileTransfer elements appear in the XML. An empty list gives a
        // zero-length array.
        fileTransfer = new AdvancedFileTransferState[files.size()];
        Iterator iterator = files.iterator();
        int count = 0; 
        while (iterator.hasNext()) {
            AdvancedFileTransferState file =  (AdvancedFileTransferState) iterator.next();     
            fileTransfer[count] = file;
            count++;
        }
    }
    
    /**
     * Return the AdvancedFilesTransferState
     */
    public AdvancedFilesTransferState getTransfer() {
        return this.transfer;
    }
    
    /**
     * Return the array of AdvancedFileTransferState files
     */
    public AdvancedFileTransferState [] getTransferFiles() {
        return this.fileTransfer;
    }

    /**
     * constructor setup for submitting new file transfer(s)
     * @param WSURL the base url for the specified host
     * @param sessionID the Gridport sessionID
     * @throws ConfigureException
     */
    public AdvancedFileTransferBuilder(String WSURL, String sessionID) throws ConfigureException {
        this.WSURL = WSURL;
        setTransferVariables();
        this.sessionID = sessionID;
        // Starts the request document with an XML declaration, the opening root and the escaped
        // session. The root is left open so addGridFtp can append blocks, and submit closes it.
        transferXml = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
            .append("<AdvFileTransfer>")
            .append("<Session>")
            .append(escapeXml(sessionID))
            .append("</Session>").toString();
    }
    
    /**
     * Initialize the constants.
     */
    private void setTransferVariables() throws ConfigureException {
        // Each of these reads can throw ConfigureException, which both constructors pass on to
        // their caller.
        WS_NAME = Configure.getAdvFileTransferWsName();
        WS_METHOD  = Configure.getAdvFileTransferWsMethod();
        WS_STATUS_METHOD = Configure.getAdvFileTransferWsStatusMethod();
    }
    
    /**
     * Escape a value for use as xml character data.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            // A null value is returned as null rather than escaped.
            return null;
        }
        // The buffer starts at the input length and grows as entities lengthen the text. For
        // example, a<b&c becomes a&lt;b&amp;c.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * add a GridFTP file transfer to xml
     * @param fromHost  the source host
     * @param toHost  the host to transfer the file to
     * @param fromFileFullName  the source files (gsiftp://<host>/<dir>/<file>)
     * @param fromFileSize  the sizes of the source files
     * @param toFileFullName  the target files
     */   
    public void addGridFtp(String fromHost, String toHost, String[] fromFileFullName, int[] fromFileSize, String[] toFileFullName) {
        // Source and target directories come only from the first path of each array, so the files
        // in one call share those directories. Both arrays must have at least one entry.
        String fromDirectory = AdvancedFileTransfer.parseDirectory(fromFileFullName[0]);
        String toDirectory = AdvancedFileTransfer.parseDirectory(toFileFullName[0]);
        // Each call appends one FilesTransfer block with the four host and directory parameters,
        // so several calls add several blocks before submit.
        transferXml = new StringBuffer().append(transferXml)
               .append("<FilesTransfer>")        
               .append("<Parameter name=\"fromHost\">").append(escapeXml(fromHost)).append("</Parameter>")
               .append("<Parameter name=\"fromDirectory\">").append(escapeXml(fromDirectory)).append("</Parameter>")
               .append("<Parameter name=\"toHost\">").append(escapeXml(toHost)).append("</Parameter>")
               .append("<Parameter name=\"toDirectory\">").append(escapeXml(toDirectory)).append("</Parameter>")
               .append("</FilesTransfer>").toString();
        
        // fromFileSize and toFileFullName are read with the same index, so they must be at least
        // as long as fromFileFullName. Each parameter name takes i as its suffix: the second file
        // of a call produces fromFileFullName1, fromFileSize1 and toFileFullName1, and numbering
        // restarts at 0 on every call.
        for(int i = 0; i < fromFileFullName.length; i++) {	
	    String fromFileName = AdvancedFileTransfer.parseFileName(fromFileFullName[i]);
	    String toFileName = AdvancedFileTransfer.parseFileName(toFileFullName[i]);
	    transferXml = new StringBuffer().append(transferXml)		
		.append("<FileTransfer>")
		.append("<Parameter name=\"fromFileFullName").append(i).append("\">").append(escapeXml(fromFileName)).append("</Parameter>")
		    .append("<Parameter name=\"fromFileSize").append(i).append("\">").append(fromFileSize[i]).append("</Parameter>")
		    .append("<Parameter name=\"toFileFullName").append(i).append("\">").append(escapeXml(toFileName)).append("</Parameter>")
 		.append("</FileTransfer>").toString();	
        }	
    }
    
    
    /**
     * submit the file transfers to the advanced file transfer web service
     * @return the transfer id returned by the web service
     * @throws AdvancedFileTransferException
     */
    public String submit() throws AdvancedFileTransferException {
        try {
            // Closes the root element, so every addGridFtp call must come before submit. The
            // closing tag is appended each time submit runs.
            transferXml = new StringBuffer().append(transferXml)
                .append("</AdvFileTransfer>").toString();
            URL url = new URL(WSURL);
            Call call = new Call();
            
            // SOAP 1.1 encoding style, the same one the status call uses, so parameters are sent
            // as SOAP-encoded values.
            String encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
            
            call.setEncodingStyleURI(encodingStyleURI);
            call.setTargetObjectURI(WS_NAME);
            call.setMethodName(WS_METHOD);
            logger.debug ("SENDING THIS ADV FILE TRANSFER XML: ");
            logger.debug ( transferXml);
            Vector params = new Vector();
            // The whole request document goes to the service as one string parameter named
            // strXMLSource.
            params.addElement(new Parameter("strXMLSource", String.class, transferXml, null));
            call.setParams(params);
            logger.debug ("Calling the web service");
            logger.debug ("WSURL: " + WSURL); 
            logger.debug ("WS NAME: " + WS_NAME); 
            logger.debug ("WS Method: " + WS_METHOD); 
            // Sends the call with an empty SOAPAction header and waits for the service's response.
            // Connection failures surface as SOAPException, which is wrapped below.
            Response resp = call.invoke(url, "");
            logger.debug("Returned a Response from the WS: " + resp.toString());
            // A SOAP fault becomes an AdvancedFileTransferException carrying the fault code and
            // fault string.
            if (resp.generatedFault()) {
                logger.debug ("Response generated a fault");
                Fault fault = resp.getFault();
                logger.debug ( "Transfer Web Services call failed. Fault Code:"
                            + fault.getFaultCode() + ". Fault String:"
                            + fault.getFaultString());
                throw
                    new AdvancedFileTransferException( "Transfer Web Services call failed. Fault Code:"
                            + fault.getFaultCode() + ". Fault String:"
                            + fault.getFaultString());
            }
            logger.debug ( "Response generated result");
            Parameter result = resp.getReturnValue();
            logger.debug ("Returned results: " + result.getValue() );
            logger.debug ( "Returned from transfer submission: " + transferID);                
            logger.debug ( "Parameter returned: " + result.toString());
            // The return value must be an Integer for this cast. It is stored and returned as
            // decimal text, so 42 becomes "42".
            Integer intTransfer = (Integer) result.getValue();
            transferID = intTransfer.toString();
            return transferID;
        }
        catch ( MalformedURLException e ) {
            logger.error ( "Throwing MalformedURLException from advanced file transfer.", e );
            throw new AdvancedFileTransferException(e);
        }
        catch ( SOAPException e ) {
            logger.error ( "Throwing Soap Exception from advanced file transfer.", e );
            throw new AdvancedFileTransferException(e);
        }
    }
    
    /**
     * Get the status of a file transfer request.
     *
     * @param transferID the file transfer id
     * @return the status of the file transfer
     * @throws AdvancedFileTransferException
     */
    
    public AdvancedFilesTransferState getTransferStatus(String transferID) throws AdvancedFileTransferException {
        // A status lookup replaces transferID, transferXml and transfer on this instance.
        // Afterwards getTransferXml returns the status reply, not any request built earlier.
        this.transferID = transferID;
        transferXml = getTransferXml(this.transferID);
        transfer = getTransferFromXml(transferXml);
        return transfer;
    }
    
    /**
     * Get the status of the files of a file transfer request.
     *
     * @param transferID the file transfer id
     * @return a array of AdvancedFileTransferState for a transferID
     * @throws AdvancedFileTransferException
     */
    
    public AdvancedFileTransferState [] getTransferFilesStatus(String transferID) throws AdvancedFileTransferException {
        AdvancedFilesTransferState myTransfer = getTransferStatus(transferID);
        // Files come from the HashSet filled while parsing, and HashSet does not define its
        // iteration order. For XML order, getTransferFiles holds the same entries after this call.
        Set files = myTransfer.getFilesInternal();
        // A transfer with no FileTransfer elements yields a zero-length array, not null.
        AdvancedFileTransferState[] fileTransfer = new AdvancedFileTransferState[files.size()];
        if (!files.isEmpty()) { 
            int count = 0; 
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                AdvancedFileTransferState file =  (AdvancedFileTransferState) iterator.next();       
                fileTransfer[count] = file;
                count++;
            }
        }
        return fileTransfer;
    }
    
    /**
     * Get the status xml of a file transfer request from the web service.
     *
     * @param transferID the file transfer id
     * @return the status xml of the file transfer
     * @throws AdvancedFileTransferException
     */
    
    private String getTransferXml(String transferID) throws AdvancedFileTransferException {
        try {
            logger.debug("Calling this adv file transfer URL:" + WSURL);
            logger.debug("Calling this advancedfiletransfer method:" + WS_STATUS_METHOD);
            URL url = new URL(WSURL);
            Call call = new Call();
            
            String encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
    
            call.setEncodingStyleURI(encodingStyleURI);
            call.setTargetObjectURI(WS_NAME);
            call.setMethodName(WS_STATUS_METHOD);
            Vector params = new Vector();
            logger.debug("Trying to call web service with this ID:" + transferID);
            // transferID must be decimal integer text; otherwise Integer.valueOf throws
            // NumberFormatException before any call is made. For example, "42" is sent as the
            // integer 42 in intTransferId.
            params.addElement ( 
                    new Parameter("intTransferId", Integer.class, Integer.valueOf(transferID), null));
            call.setParams(params);
            Response resp = call.invoke(url, "");
            
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                throw new AdvancedFileTransferException (
                    "Adv File Transfer Web Services call failed. Fault Code:"
                        + fault.getFaultCode() + ". Fault String:"
                            + fault.getFaultString());
            }
            Parameter result = resp.getReturnValue();
            // The reply must be a String holding the status XML. It is stored in transferXml
            // before being returned.
            transferXml = (String) result.getValue();
            logger.debug("The ADV FILE TRANSFER RETURNED XML:");
            logger.debug(transferXml);

            return transferXml;
        }
        catch (MalformedURLException e) {
            logger.error("Throwing MalformedURLException from adv file transfer.", e );
            throw new AdvancedFileTransferException();
        }
        catch (SOAPException e2) {
            logger.error("Throwing Soap Exception from adv file transfer.", e2);
            throw new AdvancedFileTransferException();
        }
    }
    
    private AdvancedFilesTransferState getTransferFromXml(String transferXml) throws AdvancedFileTransferException {
        try {
            this.transferXml = transferXml;
            SAXBuilder builder = new SAXBuilder();
            // never resolve external entities of the returned xml
            builder.setEntityResolver(new EntityResolver() {
                // Every external entity resolves to empty input, so the parser reads no file or
                // URL named by the reply.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            StringReader srdXML = new StringReader(this.transferXml);
            Document doc = builder.build(srdXML);

            Element elRoot = doc.getRootElement();
            String strXMLDocType = elRoot.getName();
            // The root must be AdvFileTransfer, the same name submit uses. Any other root is
            // rejected, and the full XML goes into the exception message.
            if ( strXMLDocType == null || !strXMLDocType.equals("AdvFileTransfer")) {        
                throw new AdvancedFileTransferException(
                                                        "Tried to parse invalid transferXml in getTransferFromXml: " 
                                                        + transferXml);
            }
            // Children are looked up in the root's namespace, so a reply that declares a default
            // namespace still matches.
            Namespace ns = elRoot.getNamespace();
            
            // Get the FilesTransfer element of the transfer.
            Element ft = elRoot.getChild("FilesTransfer", ns);
            // Expects a FilesTransfer child under the root, and only the first such child is read.
            // Every Parameter inside it must have a name attribute.
            List children = ft.getChildren("Parameter", ns);
            Iterator iterator = children.iterator();
            AdvancedFilesTransferState transfer = new AdvancedFilesTransferState();
            // Parameters with other names are ignored. A repeated name overwrites the value set by
            // its earlier occurrence.
            while (iterator.hasNext()) {
                Element node = (Element) iterator.next(); 
                // get the transfer id
                if (node.getAttributeValue("name").equals("id")) {                          
                    try {
                        int id = Integer.parseInt(node.getText());
                        transfer.setId(id);
                    } catch(Exception e) {
                        // if error just set it to zero
                        transfer.setId(0);
                    }
                } else if (node.getAttributeValue("name").equals("fromHost")) {                   
                    transfer.setSourcehost(node.getText());
                } else if (node.getAttributeValue("name").equals("fromDirectory")) {                    
                    transfer.setSourcedirectory(node.getText());
                } else if (node.getAttributeValue("name").equals("toHost")) {                   
                    transfer.setTargethost(node.getText());
                } else if (node.getAttributeValue("name").equals("toDirectory")) {     
                    transfer.setTargetdirectory(node.getText());
                }
            }
            // Get the file transfers for this advanced file transfer
            List fileTransfer = elRoot.getChildren("FileTransfer", ns);
            Iterator ftIterator = fileTransfer.iterator();
            Set files = new HashSet();
            ArrayList fileList = new ArrayList();
            // count is the zero-based position of the current FileTransfer element and must be the
            // suffix of every parameter name. For example, the third element is read through
            // fromFileName2, fromFileSize2 and so on, and a name with any other suffix is ignored.
            int count = 0;
            while (ftIterator.hasNext()) {
                AdvancedFileTransferState fileXfer = new AdvancedFileTransferState();
                Element node = (Element) ftIterator.next();
                // parameter elements
                List ftParms = node.getChildren("Parameter", ns);
                Iterator parmIterator = ftParms.iterator();
                while (parmIterator.hasNext()) {
                    Element node2 = (Element) parmIterator.next(); 
                    if (node2.getAttributeValue("name").equals("fromFileName" + count)) {                   
                        fileXfer.setSourcefilename(node2.getText());
                    } else if (node2.getAttributeValue("name").equals("fromFileSize" + count)) {                   
                        try {
                            // Sizes and byte counts are parsed as int even though the state stores
                            // long. Text beyond int range falls into the catch and becomes 0.
                            int fileSize = Integer.parseInt(node2.getText());
                            fileXfer.setFilesize(fileSize);                       
                        } catch(Exception e) {
                            // if error just set it to zero
                            fileXfer.setFilesize(0);
                        }
                    } else if (node2.getAttributeValue("name").equals("toFileName"+ count)) {                   
                        fileXfer.setTargetfilename(node2.getText());
                    } else if (node2.getAttributeValue("name").equals("bytesTransferred" + count)) {      
                        try {
                            int bytesTransferred = Integer.parseInt(node2.getText());
                            fileXfer.setBytestransfered(bytesTransferred);
                        } catch(Exception e) {
                            // if error just set it to zero
                            fileXfer.setBytestransfered(0);
                        }
                    } else if (node2.getAttributeValue("name").equals("percentComplete" + count)) {  
                        try {
                            int percentComplete = Integer.parseInt(node2.getText());
                            fileXfer.setPercentcomplete(percentComplete);
                        } catch(Exception e) {
                            // if error just set it to zero
                            fileXfer.setPercentcomplete(0);
                        }
                    } else if (node2.getAttributeValue("name").equals("exceptionMsg" + count)) {                   
                        fileXfer.setExceptionmessage(node2.getText());
                    } else if (node2.getAttributeValue("name").equals("performanceMarker" +  count)) {                  
                        fileXfer.setPerformancemarker(node2.getText());
                    } else if (node2.getAttributeValue("name").equals("restartMarker" + count)) {                  
                        fileXfer.setRestartmarker(node2.getText());
                    } else if (node2.getAttributeValue("name").equals("submitted" + count)) {                   
                        if (node2.getText() != null && !node2.getText().trim().equals("")) {       
                            // Blank text leaves the timestamp null. Other text must be in JDBC
                            // escape format yyyy-mm-dd hh:mm:ss[.f...]; otherwise
                            // Timestamp.valueOf throws IllegalArgumentException, which is not
                            // caught here.
                            Timestamp submitted = Timestamp.valueOf(node2.getText());
                            fileXfer.setSubmitted(submitted);   
                        }
                    } else if (node2.getAttributeValue("name").equals("completed" + count)) {                  
                        if (node2.getText() != null && !node2.getText().trim().equals("")) {    
                            Timestamp completed = Timestamp.valueOf(node2.getText());
                            fileXfer.setCompleted(completed);   
                        }
                    } else if (node2.getAttributeValue("name").equals("rate" + count)) {                  
                        // The rate is kept as raw text, without parsing.
                        fileXfer.setRate(node2.getText());
                    } else if (node2.getAttributeValue("name").equals("time" + count)) {                  
                        try {
                            float time = Float.parseFloat(node2.getText());
                            fileXfer.setTime(time);
                        } catch(Exception e) {
                            // if error just set it to zero
                            fileXfer.setTime(0);
                        }
                    } 
                }
                // Each entry goes into both the unordered set given to the transfer and the list
                // that keeps XML order for getTransferFiles.
                files.add(fileXfer);
                fileList.add(fileXfer);
                count++;
            }
            // The files and transfer fields change only once the whole document has parsed, so an
            // exception leaves the earlier results in place.
            transfer.setFilesInternal(files);
            setTransferFiles(fileList);
            setTransfer(transfer);
            return transfer;
        }
        catch (IOException e) {
            logger.error("IO Exception from getTransferStatus.", e );
            throw new AdvancedFileTransferException(e);
        }
        catch (JDOMException e2) {
            logger.error("JDOM Exception from getTransferStatus.", e2);
            throw new AdvancedFileTransferException(e2);
        }
    }
    
    public String getSessionID() {
        return this.sessionID;
    }
    
    public String getTransferID() {
        return this.transferID;
    }
    
    public String getTransferXml() {
        return this.transferXml;
    }
}
