package edu.talrenex.gridport.gpir;

import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * What GPIR kept of a resource between two times, current rows and aged ones alike, oldest first.
 */
public interface IGpirHistorical {

    /** The Load rows. */
    public List getLoadsByDate(ComputeResource compute, Date from, Date to) throws DataAccessException;

    /** A HistoricalJobInfo for each time jobs were reported. */
    public List getJobsByDate(ComputeResource compute, Date from, Date to) throws DataAccessException;

    /** A HistoricalNodeInfo for each time nodes were reported. */
    public List getNodesByDate(ComputeResource compute, Date from, Date to) throws DataAccessException;

    /** The ResourceStatus rows. */
    public List getResourceStatusByDate(Resource resource, Date from, Date to) throws DataAccessException;
}
