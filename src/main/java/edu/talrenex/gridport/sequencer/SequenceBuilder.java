package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.file.AdvancedFileTransfer;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Builds a job sequence as an XML string step by step, submits it to the sequencer over SOAP, and
 * fetches a submitted sequence's status back as a Sequence bean. Instances hold mutable state and
 * are not synchronized.
 */
public class SequenceBuilder {

	//private members
	public static final Logger logger = Logger.getLogger(SequenceBuilder.class);
	private String WSURL;
	private String WS_NAME;
	private String WS_METHOD;
	private String WS_STATUS_METHOD;
	private String sessionID;
	private int numSteps;
	/**
	 * Holds the request XML while building, the same string closed with the end tag after
	 * submit(), or the reply XML after a status call, depending on which method ran last.
	 */
	private String sequenceXml;
	private String sequenceID;
	private Sequence sequence;

	// constructors

	/**
	 * Responsible for composing an XML string used to represent a sequence.
	 * This constructor does not start a new sequence XML string.
	 *
	 * @param WSURL	the sequencer web services URL	
	 * @exception	ConfigureException thrown when reading the config file fails
	 * @see	edu.talrenex.gridport.common.Configure
	 */
	public SequenceBuilder(String WSURL) 			
	throws ConfigureException 
	{	
		//set local vars
		this.WSURL=WSURL;
		// read sequencer cfg vars
		setSequencesVariables();
		//set sequence local vars
		this.sessionID=null;
		// Step numbers start at 0, so the first step added gets stepNum 0 and numSteps ends equal
		// to the number of steps added.
		numSteps=0;
		this.sequenceID=null;
		// sequenceXml is left null here, so the add methods would append the literal text "null"
		// and submit would send invalid XML; this form suits only status lookups.
		this.sequence=null;

	}

	/**
	 * This constructor should be used when building a new sequence.
	 * 
	 * @param WSURL the sequence web services URL
	 * @param sessionID the session ID
	 * @exception ConfigureException thrown when reading the config file fails
	 * @see edu.talrenex.gridport.common.Configure
	 */
	public SequenceBuilder(String WSURL,String sessionID) 			
	throws ConfigureException 
	{
		//set local vars
		this.WSURL=WSURL;
		// read sequencer cfg vars
		setSequencesVariables();		
		//set sequence local vars
		this.sessionID=sessionID;
		// sequenceID and sequence are left at their default null until submit or a status call
		// sets them.
		numSteps=0;

		// initialize sequence xml string
		sequenceXml = new StringBuffer()
		.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
		.append("<JobSequence xmlns=\"http://grids.example/schemas/sequencer/jobSequence\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://grids.example/schemas/sequencer/jobSequence\">")
		.append("<Session>")
		.append(escapeXml(sessionID))
		.append("</Session>")
		.append("<Status>")
		.append("New")
		.append("</Status>").toString();
	}

	/**
	 * Both constructors call this, so a ConfigureException from any of the three reads aborts
	 * construction.
	 */
	private void setSequencesVariables() 
	throws ConfigureException 
	{
		// set sequencer name property for use with web services
		WS_NAME=Configure.getSequenceWsName();
		// set sequencer method property for use with web services
		WS_METHOD=Configure.getSequenceWsMethod();
		// set the sequencer status method property for use with web services
		WS_STATUS_METHOD=Configure.getSequenceWsStatusMethod();
	}

	/**
	 * Replaces the five XML special characters with entities so values can sit in element text or
	 * quoted attributes; for example a<b&c becomes a&lt;b&amp;c. A null value returns null, which
	 * StringBuffer.append writes as the text "null".
	 */
	private static String escapeXml(String value)
	{
		if (value == null) {
			return null;
		}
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

	/**This method adds a GridFTP step to the sequence
	 *
	 * @param fromHost the host address from which to transfer a file
	 * @param toHost the host address to which to transfer a file
	 * @param fromFileFullName the full path name of the file being transfered
	 * @param toFileFullName the full name for the transfered file
	 */
	public void addGridFtpStep(String fromHost,
			String toHost,
			String fromFileFullName,
			String toFileFullName) 
	{
		// append step to sequence string
		sequenceXml = new StringBuffer()
		.append(sequenceXml)
		.append("<Step>")
		.append("<Type>GridFTP</Type>")
		.append("<Parameter name=\"stepNum\">")
		.append(numSteps)
		.append("</Parameter>")
		.append("<Parameter name=\"fromHost\">")
		.append(escapeXml(fromHost))
		.append("</Parameter>")
		.append("<Parameter name=\"toHost\">")
		.append(escapeXml(toHost))
		.append("</Parameter>")
		.append("<Parameter name=\"fromFileFullName\">")
		.append(escapeXml(fromFileFullName))
		.append("</Parameter>")
		.append("<Parameter name=\"toFileFullName\">")
		.append(escapeXml(toFileFullName))
		.append("</Parameter>")
		.append("</Step>").toString();
		// increase num steps
		numSteps++;
	} 



	/**
	 * Adds one step that moves several files. The directories come only from the first entry of
	 * each array, so all source files must share one directory and all targets another. The three
	 * arrays must be the same length and non-empty, or element 0 or index i throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void addAdvFileXferStep(String fromHost,
			String toHost,
			String[] fromFileFullName,
			int[] fromFileSize,
			String[] toFileFullName) 
	{		
		// extract directories
		String fromDirectory=AdvancedFileTransfer.parseDirectory(fromFileFullName[0]);
		// The parameter name takes the index as a suffix. With two files the names are
		// fromFileFullName0, fromFileSize0, toFileFullName0, then fromFileFullName1 and so on, and
		// each value holds only the bare file name.
		String toDirectory=AdvancedFileTransfer.parseDirectory(toFileFullName[0]);
		// append step to sequence string
		sequenceXml = new StringBuffer()
		.append(sequenceXml)
		.append("<Step>")
		.append("<Type>AdvFileXfer</Type>")
		.append("<Parameter name=\"stepNum\">")
		.append(numSteps)
		.append("</Parameter>")
		.append( "<Parameter name=\"fromHost\">")
		.append( escapeXml(fromHost))
		.append( "</Parameter>")
		.append( "<Parameter name=\"fromDirectory\">")
		.append( escapeXml(fromDirectory))
		.append( "</Parameter>")
		.append( "<Parameter name=\"toHost\">")
		.append( escapeXml(toHost))
		.append( "</Parameter>")
		.append( "<Parameter name=\"toDirectory\">")
		.append( escapeXml(toDirectory))
		.append( "</Parameter>").toString();			
		// loop through all files
		for (int i=0;i<fromFileFullName.length;i++) {
			// extract filename froom full file name
			String fromFileName=AdvancedFileTransfer.parseFileName(fromFileFullName[i]);
			String toFileName=AdvancedFileTransfer.parseFileName(toFileFullName[i]);
			// append to the xml
			sequenceXml = new StringBuffer()
			.append(sequenceXml)
			.append("<Parameter name=\"fromFileFullName")
			.append(i)
			.append("\">")
			.append(escapeXml(fromFileName))
			.append("</Parameter>")
			.append( "<Parameter name=\"fromFileSize")
			.append(i)
			.append( "\">")
			.append( fromFileSize[i])
			.append( "</Parameter>")
			.append( "<Parameter name=\"toFileFullName")
			.append(i)
			.append("\">")
			.append(escapeXml(toFileName))
			.append("</Parameter>").toString();
		}
		// The step element stays open through the loop so every per-file parameter lands inside
		// it; it is closed only here.
		sequenceXml = new StringBuffer()
		.append(sequenceXml)
		.append("</Step>").toString();
		// increase num steps
		numSteps++;
	} 

	/**Adds a batch job step to the sequence
	 *
	 * @param contact Gatekeeper host/port contact string
	 * @param executable full path name of executable file
	 * @param arguments command-line arguments to executable
	 * @param directory working directory where job runs
	 * @param count number of times to run executable
	 * @param stdIn standard input
	 * @param stdOut standard output
	 * @param stdError standard error
	 */
	public void addBatchJobStep(String contact,
			String executable,
			String arguments,
			String directory,
			int count,
			String stdIn,
			String stdOut,
			String stdError) 
	{
		// build string with job elements
		StringBuffer sb=new StringBuffer();
		sb.append("<Step>")
		.append("<Type>BatchJob</Type>")
		.append("<Parameter name=\"stepNum\">")
		.append(numSteps)
		.append("</Parameter>")
		.append("<Parameter name=\"contact\">")
		.append(escapeXml(contact))
		.append("</Parameter>")
		.append("<Parameter name=\"executable\">")
		.append(escapeXml(executable))
		.append("</Parameter>")
		.append("<Parameter name=\"arguments\">")
		.append(escapeXml(arguments))
		.append("</Parameter>")
		.append("<Parameter name=\"directory\">")
		.append(escapeXml(directory))
		.append("</Parameter>")
		.append("<Parameter name=\"count\">")
		.append(count)
		.append("</Parameter>");
		// default standard in to /dev/null when none is given
		if (stdIn==null || stdIn.equals("")) {
			// A null or empty stdIn becomes /dev/null. stdOut and stdError get no default, so null
			// ones are written as the text "null".
			sb.append("<Parameter name=\"stdIn\">")
			.append("/dev/null")
			.append("</Parameter>");
		} else {
			sb.append("<Parameter name=\"stdIn\">")
			.append(escapeXml(stdIn))
			.append("</Parameter>");
		}
		sb.append("<Parameter name=\"stdOut\">")
		.append(escapeXml(stdOut))
		.append("</Parameter>")
		.append("<Parameter name=\"stdError\">")
		.append(escapeXml(stdError))
		.append("</Parameter>")
		.append("</Step>");
		// append step to sequence string
		sequenceXml = new StringBuffer()
		.append(sequenceXml)
		.append(sb.toString()).toString();
		// increase num steps
		numSteps++;
	} 

	/**Connects to the sequencer web services and actually submits the sequence
	 *
	 * @return String containing the Sequence ID
	 * @exception SequencerException
	 */
	public String submit() 
	throws SequencerException
	{	
		// This appends the closing tag on every call, so a second submit on the same builder sends
		// XML with two closing tags.
		try
		{
			// compose final sq string
			sequenceXml = new StringBuffer()
			.append(sequenceXml)
			.append(" </JobSequence>").toString();

			// Web Services hokey pokey
			URL url = new URL(WSURL);
			Call call = new Call();
			String encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
			call.setEncodingStyleURI(encodingStyleURI);
			call.setTargetObjectURI(WS_NAME);
			// this is the submit sequence method
			call.setMethodName(WS_METHOD);             			
			// debug printout
			logger.debug("SENDING THIS SEQUENCE XML: ");
			logger.debug(sequenceXml);		
			Vector params = new Vector();
			params.addElement(new org.apache.soap.rpc.Parameter("strXMLSource", 
					String.class, sequenceXml , null  ));
			call.setParams(params);
			logger.debug("Calling the web service");
			// The empty string is passed as the SOAPAction value.
			Response resp = call.invoke(url, "");
			logger.debug("Returned a Response from the WS: " + resp.toString());
			if ( resp.generatedFault() ) 
			{
				logger.debug("Response generated a fault");
				// we encountered an exception. Get the fault though and re-throw as a sequencer exception.
				Fault fault = resp.getFault();
				logger.debug("Sequencer Web Services call failed. Fault Code:"
						+ fault.getFaultCode() +
						". Fault String:" + fault.getFaultString());
				throw new SequencerException("Sequencer Web Services call failed. Fault Code:"
						+ fault.getFaultCode() +
						". Fault String:" + fault.getFaultString());
			} else {
				logger.debug("Response generated result");
				org.apache.soap.rpc.Parameter result = resp.getReturnValue();
				logger.debug("Returned results: " + result.getValue() );
				// sequenceID has not been assigned yet, so this logs the previous value, or null.
				logger.debug("Returned from sequence submission: " + sequenceID);
				logger.debug("Parameter returned: " + result.toString());
				// need to parse Integer object to String object
				Integer intSequence=(Integer)result.getValue();
				logger.debug("Got integer value: " + intSequence);
				// return the String
				sequenceID=intSequence.toString();
				logger.debug("Returning from sequence submission: " + sequenceID);

				return this.sequenceID;
			}
		} catch ( MalformedURLException e) {
			logger.debug("Throwing MalformedURLException from sequencer.", e);
			throw new SequencerException(e);
		} catch ( SOAPException e) {
			logger.debug("Throwing Soap Exception from sequencer.", e);
			throw new SequencerException(e);
		}		
	}

	/**Makes a call to the sequencer web services to ask for the status of a 
	 * specified sequence.  This is done by getting an xml string which 
	 * describes the sequence.
	 * This xml string is then parsed into a javabean.
	 *
	 * @param sequenceID the id of the sequence  to fetch status for
	 * @return Sequence the sequence javabean
	 * @exception SequencerException
	 */
	public Sequence getSequenceStatus(String sequenceID) 
	throws SequencerException
	{		
		// This overwrites sequenceXml with the reply, so a builder used to build a sequence loses
		// that request XML after a status call.
		this.sequenceID=sequenceID;
		this.sequenceXml = getSequenceXml(this.sequenceID);
		this.sequence = getSequenceFromXml(sequenceXml);
		return sequence;
	}

	private String getSequenceXml(String sequenceID) 
	throws SequencerException
	{

		try
		{
			// Web Services hokey pokey			
			logger.debug("Calling this sequence URL:" + WSURL);
			logger.debug("Calling this sequence method:" + WS_STATUS_METHOD);
			URL url = new URL(WSURL);
			Call call = new Call();
			String encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
			call.setEncodingStyleURI(encodingStyleURI);
			call.setTargetObjectURI(WS_NAME);
			// this is the get sequence state method		
			call.setMethodName(WS_STATUS_METHOD); 
			Vector params = new Vector();
			logger.debug("Trying to call web service with this ID:" + sequenceID);
			(Integer.valueOf(sequenceID)).intValue();
			params.addElement(new org.apache.soap.rpc.Parameter("intSequenceId", 
					Integer.class,Integer.valueOf(sequenceID)  , null  ));

			call.setParams(params);
			Response resp = call.invoke(url, "");
			if ( resp.generatedFault() ) 
			{
				// we encountered an exception. Get the fault and rethrow
				Fault fault = resp.getFault();
				throw new SequencerException("Sequencer Web Services call failed. Fault Code:"
						+ fault.getFaultCode() +
						". Fault String:" + fault.getFaultString());
			}
			org.apache.soap.rpc.Parameter result = resp.getReturnValue();
			sequenceXml=(String)result.getValue();
			// debug
			logger.debug("The SEQUENCE RETURNED XML:");
			logger.debug(sequenceXml);			

			return sequenceXml;

		} catch ( MalformedURLException e) {
			logger.debug("Throwing MalformedURLException from sequencer.", e);
			// Unlike submit, the cause is not attached to the thrown exception, so only the debug
			// log keeps it.
			throw new SequencerException();
		} catch ( SOAPException e) {
			logger.debug("Throwing Soap Exception from sequencer.", e);
			throw new SequencerException();
		}		

	}
	private Sequence getSequenceFromXml(String sequenceXml) 
	throws SequencerException {		
		try
		{
			this.sequenceXml=sequenceXml;
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities in the returned xml
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			StringReader srdXML=new StringReader(this.sequenceXml);
			Document doc = builder.build(srdXML);  
			Sequence sequence = new Sequence();
			// Make sure we've really got a job sequence xml
			Element elRoot = doc.getRootElement();
			String strXMLDocType=elRoot.getName();
			// The check uses the local name only; the namespace is not compared.
			if (strXMLDocType==null || !strXMLDocType.equals("JobSequence"))
			{
				logger.debug("Tried to parse invalid sequenceXml in getSequenceFromXml: "+ sequenceXml );
				throw new SequencerException("Tried to parse invalid sequenceXml in getSequenceFromXml: "+ sequenceXml );
			}

			// Parse through the children looking for info we want		
			Namespace ns = elRoot.getNamespace();
			sequence.setStatus(elRoot.getChildTextTrim("Status",ns));
			// Steps and parameters go into HashSets, so document order is lost, and duplicates
			// merge when the element classes treat them as equal.
			Set steps = new HashSet();
			List xmlSteps=elRoot.getChildren("Step",ns);
			Iterator i = xmlSteps.iterator();
			while (i.hasNext())
			{				
				Element elStep = (Element)i.next();
				Namespace stepNs = elStep.getNamespace();
				Step step = new Step();
				step.setType(elStep.getChildTextTrim("Type",stepNs));
				step.setStatus(elStep.getChildTextTrim("Status",stepNs));
				Set parameters = new HashSet();
				List xmlParameters=elStep.getChildren("Parameter",stepNs);				
				Iterator j = xmlParameters.iterator();
				while (j.hasNext()) 
				{
					Element elParameter=(Element)j.next();
					Parameter parameter = new Parameter();
					Attribute atrName=elParameter.getAttribute("name");
					parameter.setName(atrName.getValue());
					// getText keeps surrounding whitespace, unlike the trimmed Type and Status
					// values. A Parameter with no name attribute throws NullPointerException here.
					parameter.setValue(elParameter.getText());
					parameters.add(parameter);										
				}
				step.setParameters(parameters);
				Set states = new HashSet();
				List xmlStates=elStep.getChildren("State",stepNs);
				Iterator k=xmlStates.iterator();
				while (k.hasNext()) {
					Element elState=(Element)k.next();
					Attribute atrName=elState.getAttribute("name");
					State state= new State(atrName.getValue());
					state.setValue(elState.getText());
					states.add(state);					
				}
				step.setStates(states);
				steps.add(step);
			}			
			sequence.setSteps(steps);	

			return sequence;

		} catch (IOException e) {
			logger.debug("IO Exception from getSequenceStatus.", e);
			throw new SequencerException(e);
		} catch (JDOMException e) {
			logger.debug("JDOM Exception from getSequenceStatus.", e);
			throw new SequencerException(e);
		}			
	}



	// get methods
	public String getSessionID(){return sessionID;};
	public String getSequenceID(){return sequenceID;};
	public String getSequenceXml(){return sequenceXml;};
	public int getNumSteps(){return numSteps;};

}
