/*
 * Serves GPIR queries as a JAX-RPC endpoint. Each call maps an IGpirClient query name onto one
 * IQuery method and turns the returned element into a string with XMLOutputter. That string is
 * memoized in IGpirCache under a key built from the kind of call and all its arguments, so
 * repeated calls skip the query. Both collaborators come from the web application context in
 * onInit, which must run before any query is served. An unknown query name raises GPIRException
 * and nothing is cached for it.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.util.cache.IGpirCache;
import edu.talrenex.gridport.web.services.IQuery;
import edu.talrenex.gridport.web.services.RemoteQuery;

import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.springframework.remoting.jaxrpc.ServletEndpointSupport;

/**
 * The GPIR query web service: runs the Query method named by an IGpirClient query name and
 * answers its XML, kept in the cache for the cache's default time.
 */
public class QueryService extends ServletEndpointSupport implements RemoteQuery {

    public static final Logger logger = Logger.getLogger(QueryService.class);

    private IQuery query;
    private IGpirCache cache;

    /**
     * Beans named query and gpirCache must exist in the Spring context. They are looked up once,
     * when the endpoint initializes.
     */
    protected void onInit() {
        this.query = (IQuery) getWebApplicationContext().getBean("query");
        this.cache = (IGpirCache) getWebApplicationContext().getBean("gpirCache");
    }

    public String getQuery(String strQuery, String strVo) throws GPIRException {
        // The vo: prefix keeps VO, resource and date answers apart in the shared cache. On a hit
        // the stored string is returned and IQuery is not called.
        String key = "vo:" + strQuery + ":" + strVo;
        String xml = (String) cache.getCached(key);
        if (xml == null) {
            Element el;
            // Eleven query names are accepted here. Each chooses the root element that wraps the
            // VO answer.
            if (IGpirClient.LOAD.equals(strQuery)) el = query.getLoadsByVo(strVo, "ComputeResourceLoad");
            else if (IGpirClient.JOBS.equals(strQuery)) el = query.getJobsByVo(strVo, "ComputeResourceJobs");
            else if (IGpirClient.MOTD.equals(strQuery)) el = query.getMOTDByVo(strVo, "ResourceMotd");
            else if (IGpirClient.NODES.equals(strQuery)) el = query.getNodesByVo(strVo, "ComputeResourceNodes");
            else if (IGpirClient.NWS.equals(strQuery)) el = query.getNwsByVo(strVo, "ResourceNWS");
            else if (IGpirClient.DOWNTIME.equals(strQuery)) el = query.getDowntimeByVo(strVo, "ResourceDowntimes");
            else if (IGpirClient.QUEUES.equals(strQuery)) el = query.getQueuesByVo(strVo, "ComputeResourceQueues");
            else if (IGpirClient.STATIC.equals(strQuery)) el = query.getStaticByVo(strVo, "ResourceStatic");
            else if (IGpirClient.SUMMARY.equals(strQuery)) el = query.getSummaryByVo(strVo, "ResourceSummary");
            else if (IGpirClient.STATS.equals(strQuery)) el = query.getStatsByVo(strVo, "ResourceStats");
            else if (IGpirClient.STATUS.equals(strQuery)) el = query.getResourceStatusByVo(strVo, "ResourceStatus");
            else throw new GPIRException("Unknown query " + strQuery + ".");
            xml = cache(key, el);
        }
        return xml;
    }

    public String getQueryByResource(String strQuery, String strVo, String strHostname) throws GPIRException {
        // The VO is part of the key because the NWS answer depends on it. For every other query,
        // the same host asked under two VOs is cached twice with identical text.
        String key = "resource:" + strQuery + ":" + strVo + ":" + strHostname;
        String xml = (String) cache.getCached(key);
        if (xml == null) {
            Element el;
            if (IGpirClient.LOAD.equals(strQuery)) el = query.getLoadsByComputeResource(strHostname);
            else if (IGpirClient.JOBS.equals(strQuery)) el = query.getJobsByComputeResource(strHostname);
            else if (IGpirClient.MOTD.equals(strQuery)) el = query.getMOTDByResource(strHostname);
            else if (IGpirClient.NODES.equals(strQuery)) el = query.getNodesByComputeResource(strHostname);
            else if (IGpirClient.NWS.equals(strQuery)) el = query.getNwsByResource(strHostname, strVo);
            else if (IGpirClient.DOWNTIME.equals(strQuery)) el = query.getDowntimeByResource(strHostname);
            else if (IGpirClient.QUEUES.equals(strQuery)) el = query.getQueuesByComputeResource(strHostname);
            else if (IGpirClient.STATIC.equals(strQuery)) el = query.getStaticByResource(strHostname);
            else if (IGpirClient.SUMMARY.equals(strQuery)) el = query.getSummaryByResource(strHostname);
            else if (IGpirClient.STATS.equals(strQuery)) el = query.getStatsByResource(strHostname);
            else if (IGpirClient.STATUS.equals(strQuery)) el = query.getResourceStatusByResource(strHostname);
            else throw new GPIRException("Unknown query " + strQuery + ".");
            xml = cache(key, el);
        }
        return xml;
    }

    public String getQueryByResourceAndDate(String strQuery, String strHostname, String strFrom, String strTo)
        throws GPIRException {
        String key = "date:" + strQuery + ":" + strHostname + ":" + strFrom + ":" + strTo;
        String xml = (String) cache.getCached(key);
        if (xml == null) {
            // Both bounds are parsed only on a cache miss and must be JDBC escape text. Any other
            // format makes Timestamp.valueOf throw IllegalArgumentException before any query runs.
            Timestamp from = Timestamp.valueOf(strFrom);
            Timestamp to = Timestamp.valueOf(strTo);
            Element el;
            // Only load, jobs, nodes and status have a date-range form. Every other name is
            // rejected with its own message.
            if (IGpirClient.LOAD.equals(strQuery)) el = query.getLoadsByResourceAndDate(strHostname, from, to, "ComputeResourceLoad");
            else if (IGpirClient.JOBS.equals(strQuery)) el = query.getJobsByResourceAndDate(strHostname, from, to, "ComputeResourceJobs");
            else if (IGpirClient.NODES.equals(strQuery)) el = query.getNodesByResourceAndDate(strHostname, from, to, "ComputeResourceNodes");
            else if (IGpirClient.STATUS.equals(strQuery)) el = query.getStatusByResourceAndDate(strHostname, from, to, "ResourceStatus");
            else throw new GPIRException("Unknown query " + strQuery + " by date.");
            xml = cache(key, el);
        }
        return xml;
    }

    /**
     * The serialized text is what gets cached, not the element, so a hit needs no further output
     * work. Expiry is left to the cache's default.
     */
    private String cache(String key, Element el) {
        String xml = new XMLOutputter().outputString(el);
        cache.cacheObj(key, xml);
        return xml;
    }
}
