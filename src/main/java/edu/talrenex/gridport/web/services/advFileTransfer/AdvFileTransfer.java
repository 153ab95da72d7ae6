/*
 * Exposes advanced file transfers as a web service. runTransfer takes an XML request, either
 * inline or fetched from an http URL, builds an AdvancedFilesTransferState from its host,
 * directory and per-file parameters, and passes it to the transferer bean. getTransfer looks up a
 * stored transfer by id and writes it back as XML. The transferer is fetched in onInit, so onInit
 * must have run before either call. The string overloads of runTransfer only parse, and the
 * private Document overload does the mapping, so both entry points share its session rule and its
 * return value.
 */
package edu.talrenex.gridport.web.services.advFileTransfer;

import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.file.AdvancedFileTransferState;
import edu.talrenex.gridport.file.AdvancedFilesTransferState;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.web.services.IAdvancedFileTransfer;
import edu.talrenex.gridport.web.services.IIngester;
import edu.talrenex.gridport.web.services.RemoteAdvFileTransfer;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.springframework.remoting.jaxrpc.ServletEndpointSupport;

public class AdvFileTransfer extends ServletEndpointSupport implements RemoteAdvFileTransfer
{

	/**
	 * Set in onInit from the bean named advFileTransfer; getTransfer and the private runTransfer
	 * both call it.
	 */
	private IAdvancedFileTransfer transferer;
	
	private IIngester ingester;

	/** Logger */
	public static final Logger logger = Logger.getLogger(AdvFileTransfer.class); 
	
	protected void onInit() {
		this.transferer = (IAdvancedFileTransfer)this.getWebApplicationContext().getBean("advFileTransfer");
	}
	/**
	 * Passes an empty session id, which makes the private runTransfer take the session from the
	 * document's Session element.
	 */
	public int runTransfer(String strXMLSource) throws JDOMException, IOException, SQLException, ConfigureException
	{
		return runTransfer(strXMLSource, "");
	}

	public int runTransfer(String strXMLSource, String strSessionId) throws ConfigureException, JDOMException, IOException, SQLException
	{

		SAXBuilder builder = new SAXBuilder();
		// Keep external entities out of the parsed document.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		// Any source starting with "http", including https, is fetched as a URL; everything else
		// is parsed as inline XML text.
		if (strXMLSource.startsWith("http")) {
			// This is an xml-message-source that is http, on the caller's own host
			URL urlXML = new URL(strXMLSource);
			// The servlet request comes from the Axis context of the call being served, and its
			// remote address is handed to Utility.build along with the URL.
			HttpServletRequest request = (HttpServletRequest) MessageContext.getCurrentContext()
				.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
			doc = Utility.build(builder, urlXML, request.getRemoteAddr());
		} else {
			StringReader srdXML = new StringReader(strXMLSource);
			doc = builder.build(srdXML);
		}


		return this.runTransfer(doc, strSessionId);
	}
	
	
	
	/**
	 * getTransfer
	 * @param intTransferId
	 * @return String
	 * @throws GPIRException
	 */
	public String getTransfer(int intTransferId) throws GPIRException {
		XMLOutputter outXML = new XMLOutputter();
		
		// The result holds a Session element, then a FilesTransfer element with id, host and
		// directory Parameters, then one FileTransfer element per file whose Parameter names end
		// in that file's index, e.g. fromFileName0, fromFileName1.
		Element elRoot= new Element("AdvFileTransfer");
		AdvancedFilesTransferState transfer = null;
		try {
			transfer = this.transferer.getFilesTransfer(intTransferId);
		} catch(Exception e){
			// A failed lookup returns a plain-text message rather than XML, so callers cannot
			// assume the result parses.
			return "Unable to retrieve transfer state from id (" + intTransferId + "). Exception: " + e.getMessage();
		}

		
		
		
		// With no stored transfer the result is an empty AdvFileTransfer root.
		if (transfer != null){
			
			Element session = new Element("Session").setText(transfer.getSession());
			Element filesTransfer = new Element("FilesTransfer");
			Set files = transfer.getFilesInternal();
			// One element per file is created up front; count runs from 0 to files.size()-1 as the
			// set is walked, so each loop pass fills one of these.
			Element[] fileTransfer = new Element[files.size()];
			for (int i = 0; i < fileTransfer.length; i++){
				fileTransfer[i] = new Element("FileTransfer");
			}
			
			Element child;
			int count = 0;
			
			child = new Element("Parameter").setAttribute("name","id").setText(Integer.toString(transfer.getId()));
			filesTransfer.addContent(child);
			child = new Element("Parameter").setAttribute("name","fromHost").setText(transfer.getSourcehost());
			filesTransfer.addContent(child);
			child = new Element("Parameter").setAttribute("name","fromDirectory").setText(transfer.getSourcedirectory());
			filesTransfer.addContent(child);
			child = new Element("Parameter").setAttribute("name","toHost").setText(transfer.getTargethost());
			filesTransfer.addContent(child);
			child = new Element("Parameter").setAttribute("name","toDirectory").setText(transfer.getTargetdirectory());
			filesTransfer.addContent(child);
			
			if (!files.isEmpty()){
				
				
				// The index a file gets is simply its position in the set's iteration order.
				Iterator iterator = files.iterator();
				while (iterator.hasNext()){
					AdvancedFileTransferState ft = (AdvancedFileTransferState)iterator.next();
					
					child = new Element("Parameter").setAttribute("name","fromFileName" + count).setText(ft.getSourcefilename());
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","fromFileSize" + count).setText(Long.toString(ft.getFilesize()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","toFileName" + count).setText(ft.getTargetfilename());
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","bytesTransferred" + count).setText(Long.toString(ft.getBytestransfered()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","percentComplete" + count).setText(Integer.toString(ft.getPercentcomplete()));
					fileTransfer[count].addContent(child);
					// formatString and formatTimeStamp turn null or blank values into a single
					// space, so these Parameters always carry some text.
					child = new Element("Parameter").setAttribute("name","exceptionMsg" + count).setText(formatString(ft.getExceptionmessage()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","performanceMarker" + count).setText(formatString(ft.getPerformancemarker()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","restartMarker" + count).setText(formatString(ft.getRestartmarker()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","submitted" + count).setText(formatTimeStamp(ft.getSubmitted()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","completed" + count).setText(formatTimeStamp(ft.getCompleted()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","rate" + count).setText(formatString(ft.getRate()));
					fileTransfer[count].addContent(child);
					child = new Element("Parameter").setAttribute("name","time" + count).setText(Float.toString(ft.getTime()));
					fileTransfer[count].addContent(child);
					
					count++;
				}
			}

			elRoot.addContent(session);
			elRoot.addContent(filesTransfer);
			for (int i = 0; i < fileTransfer.length; i++){
				elRoot.addContent(fileTransfer[i]);
			}
		}


		Document docXML = new Document(elRoot);
		return outXML.outputString(docXML);
	}
	
	/**
	 * 
	 * @param s String
	 * @return String
	 */
	private String formatString(String s){
		// Null or whitespace-only input gives a single space, so "  " becomes " "; other input
		// comes back untrimmed, so " a " stays " a ".
		if ((s == null) || (s.trim().equals(""))){
			return " ";
		} else {
			return s.toString();
		}
	}

	/**
	 * 
	 * @param ts Timestamp
	 * @return String
	 */
	private String formatTimeStamp(Timestamp ts){
		// Non-null values use Timestamp.toString, in yyyy-mm-dd hh:mm:ss.fffffffff form.
		if (ts == null){
			return " ";
		} else {
			return ts.toString();
		}
	}
	
	/**
	 * runTransfer
	 * @param doc Document
	 * @param strSessionId String
	 * @return int
	 * @throws IOException 
	 * @throws ConfigureException 
	 */
	private int runTransfer(Document doc, String strSessionId) throws IOException, ConfigureException
	{
		Element elRoot = doc.getRootElement();
		Element node;

		int count;
		String strXMLDocType = elRoot.getName();
		
		AdvancedFilesTransferState transfer = new AdvancedFilesTransferState();

		// Any other root name returns 0 without calling the transferer.
		if (strXMLDocType != null && strXMLDocType.equals("AdvFileTransfer")) {
			// We parse the advanced file transfer xml.
			
			Namespace ns = elRoot.getNamespace();
			// An explicit session id wins; only the empty string falls back to the trimmed Session
			// text of the document.
			if ("".equals(strSessionId)){
				transfer.setSession(elRoot.getChildTextTrim("Session", ns));
			} else {
				transfer.setSession(strSessionId);
			}

			Element ft = elRoot.getChild("FilesTransfer", ns);
			List children = ft.getChildren("Parameter", ns);
			// Loop over the FilesTransfer parameters.
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				node = (Element) iterator.next();
				// Only these four names are read; other Parameters are ignored, and a repeated
				// name keeps its last value.
				if(node.getAttributeValue("name").equals("fromHost")){
					transfer.setSourcehost(node.getText());

				} else if (node.getAttributeValue("name").equals("fromDirectory")){
					transfer.setSourcedirectory(node.getText());
				} else if (node.getAttributeValue("name").equals("toHost")){
					transfer.setTargethost(node.getText());
				} else if (node.getAttributeValue("name").equals("toDirectory")){
					transfer.setTargetdirectory(node.getText());
				}
			}

			// Parsing FileTransfer
			List fileTransfer = elRoot.getChildren("FileTransfer", ns);
			// Loop over the FileTransfer elements.
			Iterator ftIterator = fileTransfer.iterator();
			HashSet files = new HashSet();
			// count ties each FileTransfer to its position: the k-th element, counting from 0,
			// must use suffix k, so the second element reads fromFileFullName1 and ignores
			// fromFileFullName0.
			count = 0;
			while (ftIterator.hasNext()) {
				AdvancedFileTransferState fileXfer = new AdvancedFileTransferState();
				node = (Element) ftIterator.next();
				List ftParms = node.getChildren("Parameter", ns);

				Iterator parmIterator = ftParms.iterator();
				while(parmIterator.hasNext()){
					Element node2 = (Element)parmIterator.next();
					if (node2.getAttributeValue("name").equals("fromFileFullName" + count)){
						fileXfer.setSourcefilename(node2.getText());
					} else if (node2.getAttributeValue("name").equals("fromFileSize" + count)){
						try{
							long fileSize = Long.parseLong(node2.getText());
							fileXfer.setFilesize(fileSize);
						} catch(Exception e) {
							// A size that does not parse as a long, such as "12kb", is stored as
							// 0.
							fileXfer.setFilesize(0);
						}
					} else if (node2.getAttributeValue("name").equals("toFileFullName" + count)){
						fileXfer.setTargetfilename(node2.getText());
					}
				}
				files.add(fileXfer);
				count++;
			}
			transfer.setFilesInternal(files);
			// The transferer's return value goes back to the caller unchanged.
			return this.transferer.runTransfer(transfer);
		} else {
			return 0;
		}
	}
	
}
