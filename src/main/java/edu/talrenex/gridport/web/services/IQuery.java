/*
 * Declares the read side of GPIR. Every query answers one JDOM Element, so callers such as
 * QueryService can serialize the result directly. There are three families of query: by VO, where
 * the caller names the root element that wraps the answer; by one resource, keyed by hostname; and
 * by resource over a date range. An implementation must build the same element layouts that
 * Ingester reads, so that ingested data can be read back in the shape it arrived in.
 */
package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.gpir.GPIRException;

import java.util.Date;

import org.jdom.Element;

/**
 * The GPIR queries: each answer is an XML element, by VO (with the root element named by root),
 * by resource, or by resource and date range.
 */
public interface IQuery {

    /**
     * The per-VO queries take the VO name and the root element name. QueryService passes roots
     * such as ComputeResourceLoad or ResourceMotd, so the wrapper tag is chosen by the caller
     * rather than by the implementation.
     */
    public Element getMOTDByVo(String strVo, String root) throws GPIRException;
    public Element getJobsByVo(String strVo, String root) throws GPIRException;
    public Element getLoadsByVo(String strVo, String root) throws GPIRException;
    public Element getNodesByVo(String strVo, String root) throws GPIRException;
    public Element getNwsByVo(String strVo, String root) throws GPIRException;
    public Element getResourceStatusByVo(String strVo, String root) throws GPIRException;
    public Element getRoundupDevicesByVo(String strVo, String root) throws GPIRException;
    public Element getRoundupJobsByVo(String strVo, String root) throws GPIRException;
    public Element getRoundupDeviceGroupByVo(String strVo, String root) throws GPIRException;
    public Element getDowntimeByVo(String strVo, String root) throws GPIRException;
    public Element getQueuesByVo(String strVo, String root) throws GPIRException;
    public Element getStaticByVo(String strVo, String root) throws GPIRException;
    public Element getSummaryByVo(String strVo, String root) throws GPIRException;
    public Element getStatsByVo(String strVo, String root) throws GPIRException;
    /**
     * The per-resource queries need only the hostname. The names with ComputeResource are meant
     * for compute hosts, where loads, nodes, queues and jobs are kept.
     */
    public Element getMOTDByResource(String hostname) throws GPIRException;
    public Element getLoadsByComputeResource(String hostname) throws GPIRException;
    public Element getNodesByComputeResource(String hostname) throws GPIRException;
    /**
     * This is the only per-resource query that also takes a VO. The NWS rows it answers are
     * measured from this host towards the VO's other resources.
     */
    public Element getNwsByResource(String hostname, String voname) throws GPIRException;
    public Element getResourceStatusByResource(String hostname) throws GPIRException;
    public Element getDowntimeByResource(String hostname) throws GPIRException;
    public Element getQueuesByComputeResource(String hostname) throws GPIRException;
    public Element getJobsByComputeResource(String hostname) throws GPIRException;
    public Element getStaticByResource(String hostname) throws GPIRException;
    public Element getSummaryByResource(String hostname) throws GPIRException;
    public Element getStatsByResource(String hostname) throws GPIRException;
    public Element getRoundupJobsByResource(String hostname) throws GPIRException;
    public Element getRoundupDeviceGroupsByResource(String hostname) throws GPIRException;
    public Element getRoundupDevicesByResource(String hostname) throws GPIRException;
    /**
     * The history queries return the rows of one host whose timestamps lie between from and to.
     * The root argument names the wrapper, as in the per-VO queries.
     */
    public Element getLoadsByResourceAndDate(String hostname, Date from, Date to, String root) throws GPIRException;
    public Element getJobsByResourceAndDate(String hostname, Date from, Date to, String root) throws GPIRException;
    public Element getNodesByResourceAndDate(String hostname, Date from, Date to, String root) throws GPIRException;
    public Element getStatusByResourceAndDate(String hostname, Date from, Date to, String root) throws GPIRException;
}
