package edu.talrenex.gridport.sequencer.hibernate;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.sequencer.Parameter;
import edu.talrenex.gridport.sequencer.Sequence;
import edu.talrenex.gridport.sequencer.State;
import edu.talrenex.gridport.sequencer.Step;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Keeps sequences with their steps, parameters and states.
 */
public interface IHibernateSequencer {

    /** Stores the sequence with its steps and their parameters; returns its id. */
    public int storeSequence(Sequence sequence) throws DataAccessException;
    /**
     * Inserts or updates one step on its own.
     */
    public void storeStep(Step step) throws DataAccessException;
    public void storeState(State state) throws DataAccessException;
    public void storeParameter(Parameter parameter) throws DataAccessException;
    public void delete(Sequence sequence) throws DataAccessException;
    /**
     * Throws GPIRException when no sequence has the id.
     */
    public Sequence getSequence(int id) throws DataAccessException, GPIRException;
    /**
     * Every stored sequence, with no filter or ordering.
     */
    public List getSequences() throws DataAccessException;
}
