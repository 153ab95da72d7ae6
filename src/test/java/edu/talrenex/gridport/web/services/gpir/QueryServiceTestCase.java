/*
 * Fills the fixture's VO through ingest with two loads, two statuses, a motd, three nodes, two
 * jobs and an NWS row, and stores a storage downtime directly. Tests then call QueryService
 * operations and check the XML answers by prefixes, substrings and counts of a tag found with
 * count. The operations covered are getQuery over the VO, getQueryByResource for one host (also
 * for caching and missing static data), getQueryByResourceAndDate over time ranges, and faults for
 * unknown names. A last test checks that an Apache SOAP client gets the same answer as the Axis
 * call.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.VisualizationResource;
import edu.talrenex.gridport.web.services.ApacheWebServiceClient;

import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.soap.rpc.Parameter;

/**
 * The query web service, on data stored through the ingest web service.
 */
public class QueryServiceTestCase extends GpirFixture {

    protected void setUp() throws Exception {
        // Must run first so the key, the resources and the load type exist before anything is
        // ingested.
        super.setUp();
        String load = "<Load><Type>cpu" + key + "</Type><Value>%s</Value></Load>";
        ingest(doc("ComputeResourceLoad", "LoadInfo", compute, TS, load.replaceAll("%s", "10")));
        // The TS2 value becomes current and ages the TS one; date queries still return both.
        ingest(doc("ComputeResourceLoad", "LoadInfo", compute, TS2, load.replaceAll("%s", "20")));
        ingest(doc("ResourceStatus", "StatusInfo", compute, TS, "<Status>down</Status>"));
        ingest(doc("ResourceStatus", "StatusInfo", compute, TS2, "<Status>up</Status>"));
        ingest(doc("ResourceMotd", "Motd", compute, TS, "<Line>up</Line><Line>all day</Line>"));
        // One node in each of three states, which the date query later reports as one free, one
        // busy and one down.
        ingest(doc("ComputeResourceNodes", "Nodes", compute, TS, "<Node id=\"n1\"><Status>free</Status></Node>"
                   + "<Node id=\"n2\"><Status>job-exclusive</Status></Node><Node id=\"n3\"><Status>down</Status></Node>"));
        // Status R counts as Running in the summary, giving NumJobs 1 there, while the date query
        // counts both jobs.
        ingest(doc("ComputeResourceJobs", "Jobs", compute, TS, "<Job id=\"1\"><Status>R</Status></Job>"
                   + "<Job id=\"2\"><Status>Q</Status></Job>"));
        ingest(doc("ResourceNWS", "FromHost", compute, TS, "<ToHost hostname=\"" + storage.getHostname()
                   + "\"><Bandwidth>93.2</Bandwidth></ToHost>"));
        // Stored through gpir rather than ingest, on the storage resource.
        Downtime downtime = new Downtime();
        downtime.setResource(storage);
        downtime.setTime("noon");
        downtime.setTitle("disk swap");
        gpir.storeDowntime(downtime);
    }

    private String query(String name) throws Exception {
        // Arguments are the query name and the VO's name, and the answer is an XML string.
        return (String) call("QueryService", "getQuery", new Object[] {name, vo.getName()});
    }

    /** Each IGpirClient query over a VO, with its filter by resource type. */
    public void testQueriesByVo() throws Exception {
        String xml = query(IGpirClient.LOAD);
        // The LoadInfo carries the current status "up" and the TS2 timestamp of the latest load.
        assertTrue(xml, xml.startsWith("<ComputeResourceLoad><LoadInfo hostname=\"" + compute.getHostname()
                                       + "\" status=\"up\" timestamp=\"" + TS2 + "\">"));
        assertTrue("current loads only", xml.indexOf("<Value>20</Value>") > 0 && xml.indexOf("<Value>10</Value>") < 0);
        // Only the compute resource has loads, although the VO holds three resources.
        assertEquals("compute resources only", 1, count(xml, "<LoadInfo"));
        xml = query(IGpirClient.JOBS);
        assertEquals(2, count(xml, "<Job id="));
        xml = query(IGpirClient.MOTD);
        // One Motd per resource in the VO, though only the compute resource had one ingested.
        assertEquals(3, count(xml, "<Motd"));
        assertTrue(xml.indexOf("<Line>all day</Line>") > 0);
        assertEquals(3, count(query(IGpirClient.NODES), "<Node id="));
        xml = query(IGpirClient.NWS);
        // Compute and storage each have a FromHost; the PC grid has none.
        assertEquals("not the PC grid", 2, count(xml, "<FromHost"));
        assertTrue(xml.indexOf("<Bandwidth>93.2</Bandwidth>") > 0);
        assertTrue(query(IGpirClient.DOWNTIME).indexOf("<Title>disk swap</Title>") > 0);
        assertEquals(1, count(query(IGpirClient.QUEUES), "<Jobs "));
        xml = query(IGpirClient.STATIC);
        // Every resource in the VO gets a static element, and the OS is written as name and
        // version, "Linux 2.6".
        assertEquals(3, count(xml, "<ComputeResourceStatic"));
        assertTrue(xml.indexOf("<OS>Linux 2.6</OS>") > 0);
        xml = query(IGpirClient.SUMMARY);
        assertTrue(xml, xml.indexOf("<Name>Running</Name><NumJobs>1</NumJobs>") > 0);
        assertEquals(3, count(query(IGpirClient.STATS), "<ComputeResource "));
        assertEquals(1, count(query(IGpirClient.STATUS), "<Status>up</Status>"));
    }

    public void testQueryByResourceAndCache() throws Exception {
        // Argument order is query name, VO name, then hostname.
        Object[] args = {IGpirClient.NWS, vo.getName(), compute.getHostname()};
        String xml = (String) call("QueryService", "getQueryByResource", args);
        assertTrue(xml.startsWith("<FromHost hostname=\"" + compute.getHostname()));
        // An empty NWS document at TS2; an unchanged second answer shows it was served from the
        // cache.
        ingest(doc("ResourceNWS", "FromHost", compute, TS2, ""));
        assertEquals("served from the cache", xml, call("QueryService", "getQueryByResource", args));
    }

    /** A resource added without an OS version has no OS element in the static answers. */
    public void testStaticWithoutOsVersion() throws Exception {
        storage.setOsVersion(null);
        // Stores the storage resource again with no OS version, so one of the three static
        // elements lacks OS.
        gpir.storeResource(storage);
        String xml = query(IGpirClient.STATIC);
        assertEquals(3, count(xml, "<ComputeResourceStatic"));
        assertEquals(2, count(xml, "<OS>"));
        Object[] args = {IGpirClient.STATIC, vo.getName(), storage.getHostname()};
        xml = (String) call("QueryService", "getQueryByResource", args);
        assertTrue(xml, xml.indexOf(storage.getHostname()) > 0 && xml.indexOf("<OS>") < 0);
    }

    /** A visualization resource without memory has no Memory element in its summary. */
    public void testSummaryWithoutMemory() throws Exception {
        // Made through the fixture's resource(), so it shares the site, client and other static
        // data.
        Resource vis = resource(new VisualizationResource(), "vis");
        Object[] args = {IGpirClient.SUMMARY, vo.getName(), vis.getHostname()};
        String xml = (String) call("QueryService", "getQueryByResource", args);
        assertTrue(xml, xml.indexOf(vis.getHostname()) > 0 && xml.indexOf("<Memory>") < 0);
    }

    public void testQueriesByDate() throws Exception {
        // Hostname, start and end, in the order byDate passes them; the last two are overwritten
        // below.
        String[] range = {compute.getHostname(), "2006-05-04 00:00:00", "2006-05-05 00:00:00"};
        String xml = byDate(IGpirClient.LOAD, range);
        // Both loads fall on the same day, so the aged TS row is counted along with the current
        // one.
        assertEquals("aged rows too", 2, count(xml, "<LoadInfo timestamp"));
        assertTrue(xml.indexOf("<Units>percent</Units>") > 0);
        xml = byDate(IGpirClient.JOBS, range);
        assertTrue(xml, xml.indexOf("<NumJobs>2</NumJobs>") > 0);
        xml = byDate(IGpirClient.NODES, range);
        assertTrue(xml, xml.indexOf("<FreeNodes>1</FreeNodes><BusyNodes>1</BusyNodes><DownNodes>1</DownNodes>") > 0);
        xml = byDate(IGpirClient.STATUS, range);
        assertEquals(2, count(xml, "<StatusInfo hostname"));
        range[1] = "2007-01-01 00:00:00";
        range[2] = "2007-02-01 00:00:00";
        // A range a year later has no rows, and the answer is an empty LoadInfo inside the root
        // element.
        assertEquals("<ComputeResourceLoad><LoadInfo /></ComputeResourceLoad>", byDate(IGpirClient.LOAD, range));
    }

    public void testErrors() throws Exception {
        assertFault("The Virtual Organization no vo " + key + " does not exist in GPIR.",
                    "getQuery", new Object[] {IGpirClient.LOAD, "no vo " + key});
        // GMS is a known IGpirClient name, yet getQuery refuses it as unknown.
        assertFault("Unknown query gms.", "getQuery", new Object[] {IGpirClient.GMS, vo.getName()});
        assertFault("The Resource with hostname nohost" + key + " cannot be found.", "getQueryByResource",
                    new Object[] {IGpirClient.MOTD, vo.getName(), "nohost" + key});
    }

    /** A GPIR user's own SOAP client gets the same answer, also after a call that failed. */
    public void testApacheWebServiceClient() throws Exception {
        // Endpoint, namespace and method name, with the parameters named strQuery and strVo below.
        ApacheWebServiceClient client = new ApacheWebServiceClient(SERVICES + "QueryService", "urn:QueryService", "getQuery");
        Vector params = new Vector();
        params.add(new Parameter("strQuery", String.class, IGpirClient.MOTD, null));
        params.add(new Parameter("strVo", String.class, "no vo " + key, null));
        try {
            client.callWebService(params);
            fail("no fault");
        } catch (Exception e) {
            // indexOf > 0 also requires the message not to start with the expected text.
            assertTrue(e.getMessage(), e.getMessage().indexOf("does not exist") > 0);
        }
        // A fresh vector, so the second call carries only the valid VO name.
        params = new Vector();
        params.add(new Parameter("strQuery", String.class, IGpirClient.MOTD, null));
        params.add(new Parameter("strVo", String.class, vo.getName(), null));
        // Same client object as the failed call, and its answer must match the Axis answer
        // exactly.
        assertEquals(query(IGpirClient.MOTD), client.callWebService(params));
    }

    private String byDate(String name, String[] range) throws Exception {
        return (String) call("QueryService", "getQueryByResourceAndDate", new Object[] {name, range[0], range[1], range[2]});
    }

    /**
     * As in the ingest tests: fail's error is not an AxisFault, so it is not swallowed by the
     * catch.
     */
    private void assertFault(String message, String operation, Object[] args) throws Exception {
        try {
            call("QueryService", operation, args);
            fail("no fault");
        } catch (AxisFault fault) {
            assertTrue(fault.getFaultString(), fault.getFaultString().indexOf(message) >= 0);
        }
    }

    /**
     * Counts matches, overlapping ones too, since the search restarts one character after each
     * hit; for example count("aaa", "aa") finds indexes 0 and 1 and returns 2.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
            n++;
        return n;
    }
}
