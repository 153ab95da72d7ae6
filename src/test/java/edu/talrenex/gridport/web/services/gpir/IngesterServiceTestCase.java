/*
 * Sends ingest documents of each kind about the fixture's resources, then reads the stored result
 * back through gpir to check what landed. Resources are reloaded by id, or looked up by guid, so
 * assertions see what the service saved rather than the fixture's own objects. Refused documents
 * are checked with assertFault, which expects an AxisFault whose fault string contains given text.
 * Several tests then check that a refused document left the earlier current rows in place.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.Job;
import edu.talrenex.gridport.gpir.Load;
import edu.talrenex.gridport.gpir.Node;
import edu.talrenex.gridport.gpir.Nws;
import edu.talrenex.gridport.gpir.PCGrid;
import edu.talrenex.gridport.gpir.PCGridDevice;
import edu.talrenex.gridport.gpir.PCGridGroup;
import edu.talrenex.gridport.gpir.PCGridJob;
import edu.talrenex.gridport.gpir.PCGridJobDevice;

import java.util.List;

import org.apache.axis.AxisFault;

import com.sun.net.httpserver.HttpServer;

/**
 * The ingest web service, called from 127.0.0.1.
 */
public class IngesterServiceTestCase extends GpirFixture {

    /**
     * Reloads by id on each call, so every assertion sees the latest stored state.
     */
    private ComputeResource stored() throws Exception {
        return (ComputeResource) gpir.getResource(compute.getId());
    }

    public void testMotd() throws Exception {
        // The two Line elements are stored as one body joined by "~".
        assertEquals(Boolean.TRUE, ingest(doc("ResourceMotd", "Motd", compute, TS, "<Line>up</Line><Line>all day</Line>")));
        assertEquals("up~all day", stored().getMotd().getBody());
    }

    public void testResourceStatus() throws Exception {
        ingest(doc("ResourceStatus", "StatusInfo", compute, TS, "<Status>down</Status>"));
        // Sent after the TS document with a later timestamp, so this status replaces "down" as
        // current.
        ingest(doc("ResourceStatus", "StatusInfo", compute, TS2, "<Status>up</Status>"));
        assertEquals("up", stored().getCurrentStatus().getStatus());
        // The stored timestamp's string form must equal TS2 exactly, including the ".0".
        assertEquals(TS2, stored().getCurrentStatus().getTimestamp().toString());
    }

    public void testLoad() throws Exception {
        // The %s placeholder is swapped in by replaceAll for each value; the Type is the XML name
        // of the load type stored in setUp.
        String load = "<Load><Type>cpu" + key + "</Type><Value>%s</Value></Load>";
        ingest(doc("ComputeResourceLoad", "LoadInfo", compute, TS, load.replaceAll("%s", "10")));
        ingest(doc("ComputeResourceLoad", "LoadInfo", compute, TS2, load.replaceAll("%s", "20")));
        List loads = stored().getCurrentLoads();
        assertEquals("the second load ages the first", 1, loads.size());
        assertEquals("20", ((Load) loads.get(0)).getValue());
        assertEquals("CPU load " + key, ((Load) loads.get(0)).getLoadType().getName());
        // a document with an unknown load type is refused and leaves the current loads
        assertFault("does not exist in GPIR", doc("ComputeResourceLoad", "LoadInfo", compute, TS2,
                    load.replaceAll("%s", "30") + "<Load><Type>no" + key + "</Type><Value>1</Value></Load>"));
        assertEquals("20", ((Load) stored().getCurrentLoads().get(0)).getValue());
    }

    public void testNodes() throws Exception {
        // n2 is an empty element with no status or loads, yet it is still stored as a node.
        ingest(doc("ComputeResourceNodes", "Nodes", compute, TS, "<Node id=\"n1\"><Status>free</Status>"
                   + "<CpuLoadPercent>5</CpuLoadPercent><MemoryLoadPercent>7</MemoryLoadPercent></Node><Node id=\"n2\"/>"));
        List nodes = stored().getCurrentNodes();
        assertEquals(2, nodes.size());
        // Expects n1 first, whose MemoryLoadPercent of 7 is kept as a string.
        assertEquals("7", ((Node) nodes.get(0)).getMemoryLoad());
    }

    public void testJobs() throws Exception {
        ingest(doc("ComputeResourceJobs", "Jobs", compute, TS, "<Job id=\"42.host\"><Status>Running</Status>"
                   + "<Owner>ann</Owner><Memory><Peak>512</Peak></Memory></Job>"));
        Job job = (Job) stored().getCurrentJobs().get(0);
        assertEquals("42.host", job.getJobIdentifier());
        assertEquals("512", job.getMemoryPeak());
        // The document has no CPU duration element, so that field stays null.
        assertNull(job.getCpuDuration());
    }

    public void testNws() throws Exception {
        // The target is the storage resource's hostname, so the stored row's target is that
        // resource.
        ingest(doc("ResourceNWS", "FromHost", compute, TS, "<ToHost hostname=\"" + storage.getHostname()
                   + "\"><Bandwidth>93.2</Bandwidth><Latency>0.4</Latency></ToHost>"));
        // Current NWS rows are read for a VO reloaded from gpir.
        List nws = stored().getCurrentNws(gpir.getVo(vo.getId()));
        assertEquals(1, nws.size());
        assertEquals("93.2", ((Nws) nws.get(0)).getBandwidth());
        assertEquals(storage, ((Nws) nws.get(0)).getTo());
        // an unknown target host is refused and leaves the current rows
        assertFault("cannot be found", doc("ResourceNWS", "FromHost", compute, TS2, "<ToHost hostname=\"nohost"
                    + key + "\"><Bandwidth>1</Bandwidth></ToHost>"));
        assertEquals(1, stored().getCurrentNws(gpir.getVo(vo.getId())).size());
    }

    /** A device group with aggregate data, then a device in it, then a job on the device. */
    protected void ingestRoundup() throws Exception {
        ingest(doc("RoundupResourceDeviceGroups", "PCGridGroups", pcGrid, TS, "<PCGridGroup name=\"lab\">"
                   + "<Description>lab PCs</Description><State>on</State><Guid>g" + key + "</Guid><AggregateData>"
                   + "<Platform>win32</Platform><TotalPc>3</TotalPc><ActiveCpu>2</ActiveCpu></AggregateData></PCGridGroup>"));
        ingest(doc("RoundupResourceDevices", "PCGrid", pcGrid, TS, "<PCGroup guid=\"g" + key + "\"><Device>"
                   + "<Name>pc1</Name><NbrCpu>2</NbrCpu><DiskFree>1000</DiskFree><LastContact>" + TS
                   + "</LastContact><Guid>d" + key + "</Guid></Device></PCGroup>"));
        ingest(doc("RoundupResourceJobs", "PCGridJobs", pcGrid, TS, "<PCGridJob><AppName>blast</AppName>"
                   + "<UdJobId>7</UdJobId><StartTime>" + TS + "</StartTime><Guid>j" + key + "</Guid><DeviceUsed><Guid>d"
                   + key + "</Guid><CpuSeconds>99</CpuSeconds></DeviceUsed></PCGridJob>"));
    }

    public void testRoundupDeviceGroups() throws Exception {
        ingestRoundup();
        PCGridGroup group = (PCGridGroup) ((PCGrid) gpir.getResource(pcGrid.getId())).getPcGridGroups().get(0);
        assertEquals("lab", group.getName());
        // Aggregate data is looked up by group guid and platform; TotalPc 3 comes from the first
        // document.
        assertEquals(3, gpir.getPcGridData("g" + key, "win32").getTotalPc());
    }

    public void testRoundupDevices() throws Exception {
        ingestRoundup();
        PCGridDevice device = gpir.getPcGridDevice("d" + key);
        // A float compared with zero tolerance: NbrCpu 2 must be stored exactly.
        assertEquals(2.0f, device.getNbrCpu(), 0);
        assertEquals("g" + key, device.getPcGridGroup().getGuid());
    }

    public void testRoundupJobs() throws Exception {
        ingestRoundup();
        PCGridJob job = (PCGridJob) ((PCGrid) gpir.getResource(pcGrid.getId())).getPcGridJobs().get(0);
        assertEquals(7, job.getUdJobId());
        // Looked up by job guid "j"+key and device guid "d"+key from the third document, which
        // carries CpuSeconds 99.
        PCGridJobDevice used = gpir.getPcGridJobDevice("j" + key, "d" + key);
        assertEquals(99, used.getDeviceCpuSeconds());
    }

    public void testUnregisteredAndUnknown() throws Exception {
        ComputeResource other = new ComputeResource();
        other.setName("other " + key);
        other.setHostname("other" + key + ".local");
        gpir.storeResource(other);
        assertFault("Unregistered IP (127.0.0.1)", doc("ResourceMotd", "Motd", other, TS, ""));
        // The hostname was never stored, so no resource matches.
        assertFault("cannot be found", "<ResourceMotd><Motd hostname=\"nohost" + key + "\" timestamp=\"" + TS
                    + "\"/></ResourceMotd>");
        // The root name is not a document type the service knows.
        assertFault("Invalid XML document root element.", doc("ResourceMood", "Motd", compute, TS, ""));
    }

    /** A document named by its URL is read from the caller's own host only. */
    public void testDocumentByUrl() throws Exception {
        String motd = doc("ResourceMotd", "Motd", compute, TS, "<Line>by url</Line>");
        HttpServer own = serve("127.0.0.1", motd);
        HttpServer other = serve("127.0.0.2", motd);
        try {
            // The argument is a URL string rather than XML, and the service fetches the document
            // from it.
            assertEquals(Boolean.TRUE, ingest("http://127.0.0.1:" + own.getAddress().getPort() + "/motd.xml"));
            assertEquals("by url", stored().getMotd().getBody());
            assertFault("is not on the client's host", "http://127.0.0.2:" + other.getAddress().getPort() + "/motd.xml");
        } finally {
            // Runs even when an assertion fails, stopping both servers at once so their ports are
            // released.
            own.stop(0);
            other.stop(0);
        }
    }

    /**
     * The fail call sits inside the try, but its AssertionFailedError is not an AxisFault, so it
     * escapes the catch and fails the test.
     */
    private void assertFault(String message, String xml) throws Exception {
        try {
            ingest(xml);
            fail("no fault for " + xml);
        } catch (AxisFault fault) {
            assertTrue(fault.getFaultString(), fault.getFaultString().indexOf(message) >= 0);
        }
    }
}
