/*
 * Describes one device of a PC grid as plain fields: GUID, name, status and state, OS, CPU, disk,
 * memory, vendor, IP address, last contact time and the device group it sits in. Getters and
 * setters store values as given with no checks.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * A device of a PC grid.
 */
public class PCGridDevice extends Entity {
    /**
     * Kept as a string, separate from the Entity id; PCGridJobDevice also names devices by a
     * deviceGuid string.
     */
    private String guid;
    private String name;
    /**
     * status and state are two independent strings; no code here ties one to the other.
     */
    private String status;
    private String state;
    /**
     * Plain strings, not links to the OS and OsVersion entities, so a device's OS is recorded
     * apart from them.
     */
    private String osName;
    private String osVersion;
    /**
     * A float, so a fractional value can be stored; nothing here rounds it to a whole count.
     */
    private float nbrCpu;
    private float cpuClockRate;
    private String cpuVendor;
    private String cpuModel;
    /**
     * The sizes are longs with no unit fixed in this class.
     */
    private long diskFree;
    private long memoryPhysical;
    private long memorySwap;
    private String vendorName;
    private String vendorModel;
    private String ipaddress;
    private Timestamp lastContact;
    /**
     * Only this side of the link is kept here; setting it does not add the device to the group's
     * pcGridDevice set.
     */
    private PCGridGroup pcGridGroup;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getOsName() { return osName; }
    public void setOsName(String osName) { this.osName = osName; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public float getNbrCpu() { return nbrCpu; }
    public void setNbrCpu(float nbrCpu) { this.nbrCpu = nbrCpu; }
    public float getCpuClockRate() { return cpuClockRate; }
    public void setCpuClockRate(float cpuClockRate) { this.cpuClockRate = cpuClockRate; }
    public String getCpuVendor() { return cpuVendor; }
    public void setCpuVendor(String cpuVendor) { this.cpuVendor = cpuVendor; }
    public String getCpuModel() { return cpuModel; }
    public void setCpuModel(String cpuModel) { this.cpuModel = cpuModel; }
    public long getDiskFree() { return diskFree; }
    public void setDiskFree(long diskFree) { this.diskFree = diskFree; }
    public long getMemoryPhysical() { return memoryPhysical; }
    public void setMemoryPhysical(long memoryPhysical) { this.memoryPhysical = memoryPhysical; }
    public long getMemorySwap() { return memorySwap; }
    public void setMemorySwap(long memorySwap) { this.memorySwap = memorySwap; }
    public String getVendorName() { return vendorName; }
    public void setVendorName(String vendorName) { this.vendorName = vendorName; }
    public String getVendorModel() { return vendorModel; }
    public void setVendorModel(String vendorModel) { this.vendorModel = vendorModel; }
    public String getIpaddress() { return ipaddress; }
    public void setIpaddress(String ipaddress) { this.ipaddress = ipaddress; }
    public Timestamp getLastContact() { return lastContact; }
    public void setLastContact(Timestamp lastContact) { this.lastContact = lastContact; }
    public PCGridGroup getPcGridGroup() { return pcGridGroup; }
    public void setPcGridGroup(PCGridGroup pcGridGroup) { this.pcGridGroup = pcGridGroup; }
}
