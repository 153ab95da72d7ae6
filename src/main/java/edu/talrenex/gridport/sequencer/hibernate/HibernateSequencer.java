/*
 * Each store method hands its object to HibernateTemplate.saveOrUpdate, which inserts new objects
 * and updates ones already persisted. The reads load one sequence by id or query all of them with
 * HQL.
 */
package edu.talrenex.gridport.sequencer.hibernate;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.sequencer.Parameter;
import edu.talrenex.gridport.sequencer.Sequence;
import edu.talrenex.gridport.sequencer.State;
import edu.talrenex.gridport.sequencer.Step;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate.HibernateObjectRetrievalFailureException;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Hibernate implementation of IHibernateSequencer.
 */
public class HibernateSequencer extends HibernateDaoSupport implements IHibernateSequencer {

    public int storeSequence(Sequence sequence) throws DataAccessException {
        getHibernateTemplate().saveOrUpdate(sequence);
        // The id is read after saveOrUpdate, so for a new sequence it is the one just assigned.
        return sequence.getId();
    }

    public void storeStep(Step step) throws DataAccessException {
        getHibernateTemplate().saveOrUpdate(step);
    }

    public void storeState(State state) throws DataAccessException {
        getHibernateTemplate().saveOrUpdate(state);
    }

    public void storeParameter(Parameter parameter) throws DataAccessException {
        getHibernateTemplate().saveOrUpdate(parameter);
    }

    public void delete(Sequence sequence) throws DataAccessException {
        getHibernateTemplate().delete(sequence);
    }

    public Sequence getSequence(int id) throws DataAccessException, GPIRException {
        try {
            return (Sequence) getHibernateTemplate().load(Sequence.class, new Integer(id));
        } catch (HibernateObjectRetrievalFailureException ex) {
            throw new GPIRException("A Sequence with id " + id + " does not exist.");
        }
    }

    public List getSequences() throws DataAccessException {
        // "from Sequence" returns every stored sequence, in no order that the query sets.
        return getHibernateTemplate().find("from Sequence");
    }
}
