/*
 * Holds aggregate figures for one platform within a PC grid device group: total and active PCs and
 * CPUs, total memory and disk, plus the group both as a GUID string and as a PCGridGroup
 * reference.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;

/**
 * Aggregate data of one platform in a PC grid device group.
 */
public class PCGridData extends Entity {
    /**
     * Set apart from pcGridGroup: neither setter updates the other, so keeping the GUID and the
     * reference in step falls to the caller.
     */
    private String pcGroupGuid;
    private String platform;
    private int totalPc;
    private int activePc;
    private int totalCpu;
    /**
     * A long while totalCpu is an int, so the two differ in range.
     */
    private long activeCpu;
    private long totalMemory;
    private long disk;
    private PCGridGroup pcGridGroup;

    public String getPcGroupGuid() { return pcGroupGuid; }
    public void setPcGroupGuid(String pcGroupGuid) { this.pcGroupGuid = pcGroupGuid; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public int getTotalPc() { return totalPc; }
    public void setTotalPc(int totalPc) { this.totalPc = totalPc; }
    public int getActivePc() { return activePc; }
    public void setActivePc(int activePc) { this.activePc = activePc; }
    public int getTotalCpu() { return totalCpu; }
    public void setTotalCpu(int totalCpu) { this.totalCpu = totalCpu; }
    public long getActiveCpu() { return activeCpu; }
    public void setActiveCpu(long activeCpu) { this.activeCpu = activeCpu; }
    public long getTotalMemory() { return totalMemory; }
    public void setTotalMemory(long totalMemory) { this.totalMemory = totalMemory; }
    public long getDisk() { return disk; }
    public void setDisk(long disk) { this.disk = disk; }
    public PCGridGroup getPcGridGroup() { return pcGridGroup; }
    public void setPcGridGroup(PCGridGroup pcGridGroup) { this.pcGridGroup = pcGridGroup; }
}
