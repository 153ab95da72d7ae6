/*
 * Answers history queries on a resource over a date range through Spring's HibernateTemplate. Each
 * public method runs one HQL query, sorted by timestamp, through the private find; load and status
 * rows come back as mapped objects, while job rows are counted and node rows grouped per timestamp
 * into summary objects.
 */
package edu.talrenex.gridport.gpir.hibernate;

import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.HistoricalJobInfo;
import edu.talrenex.gridport.gpir.HistoricalNodeInfo;
import edu.talrenex.gridport.gpir.IGpirHistorical;
import edu.talrenex.gridport.gpir.Node;
import edu.talrenex.gridport.gpir.Resource;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Hibernate implementation of IGpirHistorical, on the same tables as HibernateGPIR.
 */
public class HibernateGPIRHistorical extends HibernateDaoSupport implements IGpirHistorical {

    public List getLoadsByDate(ComputeResource compute, Date from, Date to) throws DataAccessException {
        return find("from Load as load where load.compute.id = ? and load.timestamp between ? and ? "
                    + "order by load.timestamp", compute, from, to);
    }

    /**
     * Counts Job rows per distinct timestamp, e.g. three jobs stamped t1 and one stamped t2 give
     * two HistoricalJobInfo entries, (t1, 3) then (t2, 1).
     */
    public List getJobsByDate(ComputeResource compute, Date from, Date to) throws DataAccessException {
        List rows = find("select job.timestamp, count(job.id) from Job as job where job.compute.id = ? "
                         + "and job.timestamp between ? and ? group by job.timestamp order by job.timestamp",
                         compute, from, to);
        List result = new ArrayList();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object[] row = (Object[]) i.next();
            // The count column comes back as some Number type, so intValue converts it whatever
            // its class.
            result.add(new HistoricalJobInfo((Timestamp) row[0], ((Number) row[1]).intValue()));
        }
        return result;
    }

    public List getNodesByDate(ComputeResource compute, Date from, Date to) throws DataAccessException {
        List nodes = find("from Node as node where node.compute.id = ? and node.timestamp between ? and ? "
                          + "order by node.timestamp", compute, from, to);
        List result = new ArrayList();
        HistoricalNodeInfo info = null;
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node) i.next();
            // Rows arrive sorted by timestamp, so equal stamps are adjacent and one
            // HistoricalNodeInfo is opened per run: up and down at t1, then up at t2, give two
            // entries, the first fed two statuses and the second one.
            if (info == null || !info.getTimeStamp().equals(node.getTimestamp())) {
                info = new HistoricalNodeInfo(node.getTimestamp());
                result.add(info);
            }
            info.count(node.getStatus());
        }
        return result;
    }

    public List getResourceStatusByDate(Resource resource, Date from, Date to) throws DataAccessException {
        return find("from ResourceStatus as status where status.resource.id = ? "
                    + "and status.timestamp between ? and ? order by status.timestamp", resource, from, to);
    }

    /**
     * Binds the resource's id and both dates as Timestamps in query order; the resource must not
     * be null since its id is read, and between includes both ends, so a row stamped exactly at to
     * is returned.
     */
    private List find(String query, Resource resource, Date from, Date to) {
        return getHibernateTemplate().find(query, new Object[] {new Integer(resource.getId()),
            new Timestamp(from.getTime()), new Timestamp(to.getTime())});
    }
}
