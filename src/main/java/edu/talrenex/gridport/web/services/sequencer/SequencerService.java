/*
 * Turns JobSequence XML into Sequence, Step and Parameter objects and hands them to the sequencer
 * bean, which returns the new sequence id. runSequence parses the source as XML text. When the
 * source starts with "http", it instead fetches the document through Utility.build with the
 * caller's remote address. getSequence renders a stored sequence back into elements named as in
 * the input. It adds each step's State children and writes no namespace. The sequencer bean is
 * looked up in onInit, so both calls need the endpoint to be initialized.
 */
package edu.talrenex.gridport.web.services.sequencer;

import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.sequencer.ISequencer;
import edu.talrenex.gridport.sequencer.Parameter;
import edu.talrenex.gridport.sequencer.Sequence;
import edu.talrenex.gridport.sequencer.State;
import edu.talrenex.gridport.sequencer.Step;
import edu.talrenex.gridport.web.services.RemoteSequencer;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Iterator;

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

/**
 * The sequencer web service: runs the JobSequence documents SequenceBuilder sends through the
 * program's sequencer bean, and answers their status.
 */
public class SequencerService extends ServletEndpointSupport implements RemoteSequencer {

    public static final Logger logger = Logger.getLogger(SequencerService.class);

    private ISequencer sequencer;

    protected void onInit() {
        this.sequencer = (ISequencer) getWebApplicationContext().getBean("sequencer");
    }

    public int runSequence(String strXMLSource) throws JDOMException, IOException, ConfigureException {
        SAXBuilder builder = new SAXBuilder();
        // Both external-entity features are switched off, so entity references in the submitted
        // document are not resolved from outside sources.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;
        // Any source beginning with "http", including https, is taken as a URL; everything else is
        // parsed as the document itself.
        if (strXMLSource.startsWith("http")) {
            // a document on the caller's own host
            HttpServletRequest request = (HttpServletRequest) MessageContext.getCurrentContext()
                .getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
            doc = Utility.build(builder, new URL(strXMLSource), request.getRemoteAddr());
        } else {
            doc = builder.build(new StringReader(strXMLSource));
        }
        Element elRoot = doc.getRootElement();
        // Children are looked up in the root's own namespace, so a document with a default
        // namespace still matches Session, Status and Step.
        Namespace ns = elRoot.getNamespace();
        Sequence sequence = new Sequence();
        sequence.setSession(elRoot.getChildTextTrim("Session", ns));
        sequence.setStatus(elRoot.getChildTextTrim("Status", ns));
        for (Iterator i = elRoot.getChildren("Step", ns).iterator(); i.hasNext();) {
            Element elStep = (Element) i.next();
            Step step = new Step();
            step.setSequence(sequence);
            step.setType(elStep.getChildTextTrim("Type", ns));
            // Any Status the document gives a step is ignored. Every step starts as New, whatever
            // the sequence-level Status says.
            step.setStatus("New");
            for (Iterator j = elStep.getChildren("Parameter", ns).iterator(); j.hasNext();) {
                Element elParameter = (Element) j.next();
                Parameter parameter = new Parameter();
                parameter.setStep(step);
                parameter.setName(elParameter.getAttributeValue("name"));
                // Parameter values are taken untrimmed, unlike the other fields, so whitespace
                // inside a value is kept.
                parameter.setValue(elParameter.getText());
                step.getParameters().add(parameter);
            }
            sequence.getSteps().add(step);
        }
        return sequencer.runSequence(sequence);
    }

    public String getSequence(int intSequenceId) throws GPIRException {
        Sequence sequence = sequencer.getSequence(intSequenceId);
        Element elRoot = new Element("JobSequence");
        // text() writes null fields as empty elements, so a sequence without a session still
        // yields a Session tag.
        elRoot.addContent(new Element("Session").setText(text(sequence.getSession())));
        elRoot.addContent(new Element("Status").setText(text(sequence.getStatus())));
        for (Iterator i = sequence.getSteps().iterator(); i.hasNext();) {
            Step step = (Step) i.next();
            Element elStep = new Element("Step");
            elStep.addContent(new Element("Type").setText(text(step.getType())));
            elStep.addContent(new Element("Status").setText(text(step.getStatus())));
            for (Iterator j = step.getParameters().iterator(); j.hasNext();) {
                Parameter parameter = (Parameter) j.next();
                elStep.addContent(new Element("Parameter").setAttribute("name", parameter.getName())
                                  .setText(text(parameter.getValue())));
            }
            // States are appended after all Parameters of the step, so a reader can expect that
            // order within each Step.
            for (Iterator j = step.getStates().iterator(); j.hasNext();) {
                State state = (State) j.next();
                elStep.addContent(new Element("State").setAttribute("name", state.getName())
                                  .setText(text(state.getValue())));
            }
            elRoot.addContent(elStep);
        }
        // The root is wrapped in a Document, so the output begins with an XML declaration.
        return new XMLOutputter().outputString(new Document(elRoot));
    }

    private static String text(String s) {
        return (s == null) ? "" : s;
    }
}
