/*
 * Receives resource status documents over a web service and stores them through the ingester bean.
 * ingest parses the XML inline or from an http URL and accepts it only if the root element name is
 * in strValidDocTypes. For each child element it then checks that the caller's IP is registered
 * for the element's hostname attribute, and passes the element, hostname and timestamp to the
 * ingest method chosen by the root name. The servlet request is captured in the constructor and
 * the ingester in onInit, and both are used on every call.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.web.services.IIngester;
import edu.talrenex.gridport.web.services.RemoteIngester;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.springframework.remoting.jaxrpc.ServletEndpointSupport;

public class IngesterService extends ServletEndpointSupport implements RemoteIngester {

	/** Logger */
    public static final Logger logger = Logger.getLogger(IngesterService.class); 

	/**
	 * Captured once in the constructor; validateClient, the URL branch of ingest and the rejection
	 * message all read the address from this stored request.
	 */
	private HttpServletRequest httpReq;
	
	/**
	 * Root element names that ingest accepts; the dispatch chain in ingest covers the same nine
	 * names.
	 */
	private  String strValidDocTypes[] = new String[] { "ResourceMotd", "ResourceStatus", "ComputeResourceLoad","ComputeResourceNodes", "ComputeResourceJobs", "ResourceNWS", "RoundupResourceDevices","RoundupResourceDeviceGroups","RoundupResourceJobs"};
	
	private IIngester ingester;
	
	public IngesterService() {
		super();

        MessageContext msgCtx = MessageContext.getCurrentContext();
        this.httpReq = (HttpServletRequest)msgCtx.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
	
	}

	/* (non-Javadoc)
	 * @see org.springframework.remoting.jaxrpc.ServletEndpointSupport#onInit()
	 */
	protected void onInit() {
		// Must run before ingest, which relies on the ingester for both the client check and
		// storage.
		this.ingester = (IIngester)getWebApplicationContext().getBean("ingester");
	}


	/**
	 * validateClient
	 * Confirm that the client IP matches one of the registered values for
	 * the host, denoted by hostname.
	 * @param hostname String
	 * @return boolean
	 * @throws GPIRException 
	 */
	private boolean validateClient(String hostname) throws GPIRException
	{
		// The address is checked per hostname, so a document naming several hosts needs this
		// address registered for each of them.
		String strClientIP = this.httpReq.getRemoteAddr();

		return this.ingester.validateClientIP(hostname, strClientIP);
	}

	
		
	/**
	 * validateDocType
	 * Checks document type against list of acceptable document types.
	 * @param strXMLDocType String
	 * @return boolean
	 */
	private boolean validateDocType(String strXMLDocType)
	{
		boolean blnFound = false;
		// Scans the entries and stops at the first one that is == to the given name; returns false
		// when none match.
		for (int i=0;i<=strValidDocTypes.length-1;i++) {
			if (strXMLDocType==strValidDocTypes[i]) {
				blnFound = true;
				break;
			}
		}		
		return blnFound;
	}
	
   public boolean ingest(String strXMLSource) throws JDOMException, IOException, GPIRException, SQLException
   {

		SAXBuilder builder = new SAXBuilder();
		// Keep external entities out of the parsed document.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		if (strXMLSource.startsWith("http")) {
			// This is an xml-message-source that is http, on the caller's own host
			URL urlXML = new URL(strXMLSource);
			doc = Utility.build(builder, urlXML, this.httpReq.getRemoteAddr());
		} else {
			StringReader srdXML = new StringReader(strXMLSource);
			doc = builder.build(srdXML);
		}
			
		boolean blnResult = false;
		
		Element elRoot = doc.getRootElement();
		
		String strXMLDocType = elRoot.getName();
		
		if (validateDocType(strXMLDocType)) {
			// Document ok.
			List resources = elRoot.getChildren();
			// Loop over the resource elements.
			Iterator i = resources.iterator();
			
			while (i.hasNext()) 
			{
				Element elResource = (Element) i.next();
				// Both attributes are read with no null check, so every child is expected to carry
				// hostname and timestamp.
				Attribute hostname = elResource.getAttribute("hostname");
				Attribute timestamp = elResource.getAttribute("timestamp");
				String strTimeStamp = timestamp.getValue();
			
				// The first child whose hostname does not accept the caller's address ends the
				// call with GPIRException; children before it have already been passed to the
				// ingester.
				if (validateClient(hostname.getValue()) ) {
					if (strXMLDocType=="ResourceMotd") this.ingester.ingestMOTD(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="ResourceStatus") this.ingester.ingestResourceStatus(elResource, hostname.getValue(), strTimeStamp); 
					else if (strXMLDocType=="ComputeResourceLoad") this.ingester.ingestLoad(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="ComputeResourceNodes") this.ingester.ingestNodes(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="ComputeResourceJobs") this.ingester.ingestJobs(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="ResourceNWS") this.ingester.ingestNWS(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="RoundupResourceDevices") this.ingester.ingestRoundupDevices(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="RoundupResourceJobs") this.ingester.ingestRoundupJobs(elResource, hostname.getValue(), strTimeStamp);
					else if (strXMLDocType=="RoundupResourceDeviceGroups") this.ingester.ingestRoundupDeviceGroups(elResource, hostname.getValue(), strTimeStamp);
 
					// The result is true once at least one child is processed; a valid root with
					// no children returns false.
					blnResult = true;
				} else {
					throw new GPIRException("Unregistered IP ("+this.httpReq.getRemoteAddr()+") attempted to update GPIR.");
				}
			}
		} else {
			throw new GPIRException("Invalid XML document root element.");
		}
		
		return blnResult;
	}
}
