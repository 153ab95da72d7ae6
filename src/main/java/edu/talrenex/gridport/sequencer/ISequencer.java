package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.gpir.GPIRException;

import java.io.IOException;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Runs sequences in the background and keeps them.
 */
public interface ISequencer {

    /** Stores the sequence and starts running it; returns its id. */
    public int runSequence(Sequence sequence) throws IOException, ConfigureException;

    public int storeSequence(Sequence sequence);
    public void storeState(State state);
    public void storeStep(Step step);
    public void storeParameter(Parameter parameter);
    /**
     * DataAccessException is a Spring runtime exception, so callers of these methods are not
     * forced to catch it.
     */
    public void delete(Sequence sequence) throws DataAccessException;
    public Sequence getSequence(int id) throws DataAccessException, GPIRException;
    public List getSequences() throws DataAccessException;
}
