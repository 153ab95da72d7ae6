/*
 * Turns the elements of an ingested document into GPIR rows through the injected IGpir. Each
 * method first looks up the resource by hostname and then builds one entity per matching child
 * element. For status, loads, nodes, jobs and NWS, the rows that were current are aged and the new
 * rows are stored with current set to 1. The MOTD and the Roundup devices, jobs, groups and
 * aggregates are instead fetched and overwritten, or created when the lookup throws GPIRException.
 * Missing numeric children read as zero, and timestamps are parsed from JDBC escape text.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.Job;
import edu.talrenex.gridport.gpir.Load;
import edu.talrenex.gridport.gpir.Motd;
import edu.talrenex.gridport.gpir.Node;
import edu.talrenex.gridport.gpir.Nws;
import edu.talrenex.gridport.gpir.PCGrid;
import edu.talrenex.gridport.gpir.PCGridData;
import edu.talrenex.gridport.gpir.PCGridDevice;
import edu.talrenex.gridport.gpir.PCGridGroup;
import edu.talrenex.gridport.gpir.PCGridJob;
import edu.talrenex.gridport.gpir.PCGridJobDevice;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.ResourceStatus;
import edu.talrenex.gridport.web.services.IIngester;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * IIngester on IGpir. The elements read are the ones Query writes for the same data, so that what
 * is ingested can be queried back: the new rows of loads, nodes, jobs, NWS and status become the
 * current ones and the ones before are aged.
 */
public class Ingester implements IIngester {

    public static final Logger logger = Logger.getLogger(Ingester.class);

    /**
     * All reads and writes go through this store. It stays null until setGpir is called, so every
     * ingest and validation needs the setter to have run first.
     */
    private IGpir gpir;

    public void setGpir(IGpir gpir) {
        this.gpir = gpir;
    }

    /**
     * Walks the resource's clients and returns true on the first whose stored address equals ip as
     * plain text. An address written differently, or a resource with no clients, gives false. ip
     * must not be null, since equals is called on it.
     */
    public boolean validateClientIP(String hostname, String ip) throws GPIRException {
        Resource resource = gpir.getResource(hostname);
        for (Iterator i = resource.getClients().iterator(); i.hasNext();) {
            if (ip.equals(((Client) i.next()).getIpaddress()))
                return true;
        }
        return false;
    }

    /**
     * The Line children become the body, joined by '~'.
     */
    public void ingestMOTD(Element el, String hostname, String timestamp) throws GPIRException {
        // The resource keeps a single Motd object. An existing one is overwritten in place; a new
        // one is created and linked only when the resource has none yet.
        Resource resource = gpir.getResource(hostname);
        Motd motd = resource.getMotd();
        if (motd == null) {
            motd = new Motd();
            motd.setResource(resource);
        }
        // Line texts are joined with '~' between them and not after the last. Lines "a" and "b"
        // give "a~b"; one Line gives its text alone; no Line children give an empty body. Line
        // text is taken untrimmed.
        StringBuffer body = new StringBuffer();
        for (Iterator i = el.getChildren("Line").iterator(); i.hasNext();) {
            body.append(((Element) i.next()).getText());
            if (i.hasNext())
                body.append('~');
        }
        motd.setBody(body.toString());
        motd.setTimestamp(timestamp(timestamp));
        gpir.storeMotd(motd);
    }

    public void ingestResourceStatus(Element el, String hostname, String timestamp) throws GPIRException {
        Resource resource = gpir.getResource(hostname);
        // The previous current status is aged before the new row is stored, so the new row becomes
        // the one marked current.
        if (resource.getCurrentStatus() != null)
            gpir.ageResourceStatus(resource.getCurrentStatus());
        ResourceStatus status = new ResourceStatus();
        status.setResource(resource);
        // getChildTextTrim gives null when there is no Status child, so the row is then stored
        // with a null status.
        status.setStatus(el.getChildTextTrim("Status"));
        status.setTimestamp(timestamp(timestamp));
        status.setCurrent(1);
        gpir.storeResourceStatus(status);
    }

    /**
     * Each Load names its LoadType by the type's xmlName.
     */
    public void ingestLoad(Element el, String hostname, String timestamp) throws GPIRException {
        // The cast requires the host to be a ComputeResource. Any other resource type throws
        // ClassCastException before anything is aged.
        ComputeResource compute = (ComputeResource) gpir.getResource(hostname);
        // Every Load is built with the document's timestamp before any store. A failed type lookup
        // therefore throws while the old loads are still untouched.
        List loads = new ArrayList();
        for (Iterator i = el.getChildren("Load").iterator(); i.hasNext();) {
            Element elLoad = (Element) i.next();
            Load load = new Load();
            load.setCompute(compute);
            load.setLoadType(gpir.getLoadType(elLoad.getChildTextTrim("Type")));
            load.setValue(elLoad.getChildTextTrim("Value"));
            load.setTimestamp(timestamp(timestamp));
            load.setCurrent(1);
            loads.add(load);
        }
        // the current loads are aged only once every load type is known
        gpir.ageLoads(compute);
        for (Iterator i = loads.iterator(); i.hasNext();)
            gpir.storeLoad((Load) i.next());
    }

    public void ingestNodes(Element el, String hostname, String timestamp) throws GPIRException {
        ComputeResource compute = (ComputeResource) gpir.getResource(hostname);
        // Nodes are aged before the children are read. Each Node is then stored as soon as it is
        // built, with its name taken from the id attribute and the two load percentages kept as
        // text.
        gpir.ageNodes(compute);
        for (Iterator i = el.getChildren("Node").iterator(); i.hasNext();) {
            Element elNode = (Element) i.next();
            Node node = new Node();
            node.setCompute(compute);
            node.setName(elNode.getAttributeValue("id"));
            node.setStatus(elNode.getChildTextTrim("Status"));
            node.setCpuLoad(elNode.getChildTextTrim("CpuLoadPercent"));
            node.setMemoryLoad(elNode.getChildTextTrim("MemoryLoadPercent"));
            node.setTimestamp(timestamp(timestamp));
            node.setCurrent(1);
            gpir.storeNode(node);
        }
    }

    public void ingestJobs(Element el, String hostname, String timestamp) throws GPIRException {
        ComputeResource compute = (ComputeResource) gpir.getResource(hostname);
        // Jobs follow the node pattern: the current jobs are aged first, then each Job child
        // becomes a new current row keyed by its id attribute.
        gpir.ageJobs(compute);
        for (Iterator i = el.getChildren("Job").iterator(); i.hasNext();) {
            Element elJob = (Element) i.next();
            Job job = new Job();
            job.setCompute(compute);
            job.setJobIdentifier(elJob.getAttributeValue("id"));
            job.setStatus(elJob.getChildTextTrim("Status"));
            job.setName(elJob.getChildTextTrim("Name"));
            job.setOwner(elJob.getChildTextTrim("Owner"));
            job.setQueue(elJob.getChildTextTrim("QueueInfo"));
            job.setRunningOn(elJob.getChildTextTrim("RunningOn"));
            job.setSubmissionTime(elJob.getChildTextTrim("SubmissionTime"));
            job.setStartTime(elJob.getChildTextTrim("StartTime"));
            job.setProject(elJob.getChildTextTrim("Project"));
            job.setExecutable(elJob.getChildTextTrim("Executable"));
            job.setPriority(elJob.getChildTextTrim("Priority"));
            // child() gives an empty element when CPUTime is missing. The Limit and Duration
            // lookups then yield null instead of throwing NullPointerException. The same holds for
            // Memory and Processors below.
            Element elGroup = child(elJob, "CPUTime");
            job.setCpuTimeLimit(elGroup.getChildTextTrim("Limit"));
            job.setCpuDuration(elGroup.getChildTextTrim("Duration"));
            elGroup = child(elJob, "Memory");
            job.setMemoryLimit(elGroup.getChildTextTrim("Limit"));
            job.setMemoryPeak(elGroup.getChildTextTrim("Peak"));
            job.setMemoryCurrent(elGroup.getChildTextTrim("Current"));
            job.setMemoryAverage(elGroup.getChildTextTrim("Average"));
            elGroup = child(elJob, "Processors");
            job.setProcessorLimit(elGroup.getChildTextTrim("Limit"));
            job.setProcessorPeak(elGroup.getChildTextTrim("Peak"));
            job.setProcessorCurrent(elGroup.getChildTextTrim("Current"));
            job.setProcessorAverage(elGroup.getChildTextTrim("Average"));
            job.setTimestamp(timestamp(timestamp));
            job.setCurrent(1);
            gpir.storeJob(job);
        }
    }

    /**
     * The element is the FromHost; each ToHost names a resource by its hostname.
     */
    public void ingestNWS(Element el, String hostname, String timestamp) throws GPIRException {
        // The host that sent the document is the source of every NWS row. The targets come from
        // the ToHost children.
        Resource from = gpir.getResource(hostname);
        List rows = new ArrayList();
        for (Iterator i = el.getChildren("ToHost").iterator(); i.hasNext();) {
            Element elTo = (Element) i.next();
            Nws nws = new Nws();
            nws.setFrom(from);
            // Each target is resolved here, before any aging. An unknown hostname therefore fails
            // while the current rows are still in place.
            nws.setTo(gpir.getResource(elTo.getAttributeValue("hostname")));
            nws.setBandwidth(elTo.getChildTextTrim("Bandwidth"));
            nws.setLatency(elTo.getChildTextTrim("Latency"));
            nws.setBwMaeForecast(elTo.getChildTextTrim("BW_MAEForecast"));
            nws.setBwMaeError(elTo.getChildTextTrim("BW_MAEError"));
            nws.setBwMseForecast(elTo.getChildTextTrim("BW_MSEForecast"));
            nws.setBwMseError(elTo.getChildTextTrim("BW_MSEError"));
            nws.setLtMaeForecast(elTo.getChildTextTrim("LT_MAEForecast"));
            nws.setLtMaeError(elTo.getChildTextTrim("LT_MAEError"));
            nws.setLtMseForecast(elTo.getChildTextTrim("LT_MSEForecast"));
            nws.setLtMseError(elTo.getChildTextTrim("LT_MSEError"));
            nws.setTimestamp(timestamp(timestamp));
            nws.setCurrent(1);
            rows.add(nws);
        }
        // the current rows are aged only once every target host is known
        gpir.ageNws(from);
        for (Iterator i = rows.iterator(); i.hasNext();)
            gpir.storeNws((Nws) i.next());
    }

    /**
     * Each PCGroup, named by guid, holds its devices; a device is updated by guid or added.
     */
    public void ingestRoundupDevices(Element el, String hostname, String timestamp) throws GPIRException {
        // Devices are grouped under PCGroup children, whose guid is an attribute, unlike the Guid
        // child used for groups in ingestRoundupDeviceGroups. The group lookup has no catch, so
        // its failure ends the whole ingest. The hostname and document timestamp are not read
        // here.
        for (Iterator g = el.getChildren("PCGroup").iterator(); g.hasNext();) {
            Element elGroup = (Element) g.next();
            PCGridGroup group = gpir.getPcGridGroup(elGroup.getAttributeValue("guid"));
            for (Iterator i = elGroup.getChildren("Device").iterator(); i.hasNext();) {
                Element elDevice = (Element) i.next();
                PCGridDevice device;
                // A GPIRException from the lookup is treated as "not stored yet". A new device is
                // made with the same guid, so a guid sent twice updates one device instead of
                // adding a second.
                try {
                    device = gpir.getPcGridDevice(elDevice.getChildTextTrim("Guid"));
                } catch (GPIRException e) {
                    device = new PCGridDevice();
                    device.setGuid(elDevice.getChildTextTrim("Guid"));
                }
                device.setPcGridGroup(group);
                device.setName(elDevice.getChildTextTrim("Name"));
                device.setState(elDevice.getChildTextTrim("State"));
                device.setStatus(elDevice.getChildTextTrim("Status"));
                device.setOsName(elDevice.getChildTextTrim("OsName"));
                device.setOsVersion(elDevice.getChildTextTrim("OsVersion"));
                // number() turns a missing or empty NbrCpu into "0", so parseFloat gives 0.0.
                // Non-numeric text still throws NumberFormatException, possibly after earlier
                // devices have been stored.
                device.setNbrCpu(Float.parseFloat(number(elDevice, "NbrCpu")));
                device.setCpuClockRate(Float.parseFloat(number(elDevice, "CpuClockRate")));
                device.setCpuVendor(elDevice.getChildTextTrim("CpuVendor"));
                device.setCpuModel(elDevice.getChildTextTrim("CpuModel"));
                device.setDiskFree(Long.parseLong(number(elDevice, "DiskFree")));
                device.setMemoryPhysical(Long.parseLong(number(elDevice, "MemoryPhysical")));
                device.setMemorySwap(Long.parseLong(number(elDevice, "MemorySwap")));
                device.setVendorName(elDevice.getChildTextTrim("VendorName"));
                device.setVendorModel(elDevice.getChildTextTrim("VendorModel"));
                device.setIpaddress(elDevice.getChildTextTrim("IpAddr"));
                // LastContact must be JDBC escape text. It is null when missing, and text in any
                // other format makes Timestamp.valueOf throw IllegalArgumentException.
                device.setLastContact(timestamp(elDevice.getChildTextTrim("LastContact")));
                gpir.storePcGridDevice(device);
            }
        }
    }

    /**
     * A job is updated by guid or added; each DeviceUsed names a known device by guid.
     */
    public void ingestRoundupJobs(Element el, String hostname, String timestamp) throws GPIRException {
        // The host must be a PCGrid resource, otherwise the cast throws before any job is read.
        PCGrid pcGrid = (PCGrid) gpir.getResource(hostname);
        for (Iterator i = el.getChildren("PCGridJob").iterator(); i.hasNext();) {
            Element elJob = (Element) i.next();
            PCGridJob job;
            try {
                job = gpir.getPcGridJob(elJob.getChildTextTrim("Guid"));
            } catch (GPIRException e) {
                job = new PCGridJob();
                job.setGuid(elJob.getChildTextTrim("Guid"));
            }
            job.setPcGrid(pcGrid);
            job.setAppName(elJob.getChildTextTrim("AppName"));
            job.setDescription(elJob.getChildTextTrim("Description"));
            job.setUdJobId(Integer.parseInt(number(elJob, "UdJobId")));
            job.setState(elJob.getChildTextTrim("State"));
            job.setStartTime(timestamp(elJob.getChildTextTrim("StartTime")));
            job.setEndTime(timestamp(elJob.getChildTextTrim("EndTime")));
            job.setCpuSeconds(Long.parseLong(number(elJob, "CpuSeconds")));
            job.setPercentComplete(Integer.parseInt(number(elJob, "PercentComplete")));
            // The job is stored before its DeviceUsed links are built, and that stored object is
            // what each link points to.
            gpir.storePcGridJob(job);
            for (Iterator d = elJob.getChildren("DeviceUsed").iterator(); d.hasNext();) {
                Element elDevice = (Element) d.next();
                String deviceGuid = elDevice.getChildTextTrim("Guid");
                PCGridJobDevice jobDevice;
                try {
                    // Links are keyed by the pair of job guid and device guid. Sending the same
                    // pair again updates the link's CPU seconds.
                    jobDevice = gpir.getPcGridJobDevice(job.getGuid(), deviceGuid);
                } catch (GPIRException e) {
                    jobDevice = new PCGridJobDevice();
                    jobDevice.setJobGuid(job.getGuid());
                    jobDevice.setDeviceGuid(deviceGuid);
                }
                jobDevice.setPcGridJob(job);
                // This device lookup has no catch. A DeviceUsed whose guid was never ingested as a
                // device ends the ingest, and the job itself has already been stored.
                jobDevice.setPcGridDevice(gpir.getPcGridDevice(deviceGuid));
                jobDevice.setDeviceCpuSeconds(Long.parseLong(number(elDevice, "CpuSeconds")));
                gpir.storePcGridJobDevice(jobDevice);
            }
        }
    }

    /**
     * A group is updated by guid or added, with its AggregateData per platform.
     */
    public void ingestRoundupDeviceGroups(Element el, String hostname, String timestamp) throws GPIRException {
        PCGrid pcGrid = (PCGrid) gpir.getResource(hostname);
        for (Iterator i = el.getChildren("PCGridGroup").iterator(); i.hasNext();) {
            Element elGroup = (Element) i.next();
            PCGridGroup group;
            try {
                // The group guid comes from the Guid child, while the group's name comes from the
                // name attribute.
                group = gpir.getPcGridGroup(elGroup.getChildTextTrim("Guid"));
            } catch (GPIRException e) {
                group = new PCGridGroup();
                group.setGuid(elGroup.getChildTextTrim("Guid"));
            }
            group.setPcGrid(pcGrid);
            group.setName(elGroup.getAttributeValue("name"));
            group.setDescription(elGroup.getChildTextTrim("Description"));
            group.setState(elGroup.getChildTextTrim("State"));
            gpir.storePcGridGroup(group);
            for (Iterator d = elGroup.getChildren("AggregateData").iterator(); d.hasNext();) {
                Element elData = (Element) d.next();
                String platform = elData.getChildTextTrim("Platform");
                PCGridData data;
                try {
                    // Aggregates are keyed by group guid and platform, so each group holds at most
                    // one PCGridData per Platform text.
                    data = gpir.getPcGridData(group.getGuid(), platform);
                } catch (GPIRException e) {
                    data = new PCGridData();
                    data.setPcGroupGuid(group.getGuid());
                    data.setPlatform(platform);
                }
                data.setPcGridGroup(group);
                // Counts parse as int and the CPU, memory and disk sizes as long. Each is zero
                // when missing and throws NumberFormatException on non-numeric text.
                data.setTotalPc(Integer.parseInt(number(elData, "TotalPc")));
                data.setActivePc(Integer.parseInt(number(elData, "ActivePc")));
                data.setTotalCpu(Integer.parseInt(number(elData, "TotalCpu")));
                data.setActiveCpu(Long.parseLong(number(elData, "ActiveCpu")));
                data.setTotalMemory(Long.parseLong(number(elData, "TotalMemory")));
                data.setDisk(Long.parseLong(number(elData, "Disk")));
                gpir.storePcGridData(data);
            }
        }
    }

    /**
     * The named child, or an empty element where it is missing.
     */
    private static Element child(Element el, String name) {
        // Returning a detached empty element lets callers chain getChildTextTrim without null
        // checks. Every lookup on it gives null.
        Element child = el.getChild(name);
        return (child == null) ? new Element(name) : child;
    }

    /**
     * The text of the named child, "0" where it is missing or empty.
     */
    private static String number(Element el, String name) {
        // getChildTextTrim already trims, so " 12 " gives "12". Missing or blank text gives "0",
        // which every parse in this class accepts.
        String text = el.getChildTextTrim(name);
        return (text == null || text.length() == 0) ? "0" : text;
    }

    /**
     * JDBC timestamp text (yyyy-mm-dd hh:mm:ss[.f...]), as Query writes it; null where missing.
     */
    private static Timestamp timestamp(String text) {
        // Leading and trailing spaces are trimmed before parsing. Null or blank text gives null,
        // and text not in yyyy-mm-dd hh:mm:ss form makes Timestamp.valueOf throw
        // IllegalArgumentException.
        return (text == null || text.trim().length() == 0) ? null : Timestamp.valueOf(text.trim());
    }
}
