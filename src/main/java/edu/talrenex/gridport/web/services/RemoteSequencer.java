package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.gpir.GPIRException;

import java.io.IOException;
import java.rmi.Remote;

import org.jdom.JDOMException;

/**
 * Remote interface of the sequencer web service.
 */
public interface RemoteSequencer extends Remote {

    /** Runs the sequence of a JobSequence document (or the http URL of one); returns its id. */
    public int runSequence(String strXMLSource) throws JDOMException, IOException, ConfigureException;

    /** The sequence with its steps' parameters and states, as a JobSequence document. */
    public String getSequence(int intSequenceId) throws GPIRException;
}
