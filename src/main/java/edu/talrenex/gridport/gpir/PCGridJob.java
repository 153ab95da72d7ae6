/*
 * Holds one job run on a PC grid: its GUID, application name, description, a numeric udJobId,
 * state, start and end times, total CPU seconds, percent complete, the owning PCGrid and a set of
 * per-device records.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 * A job of a PC grid.
 */
public class PCGridJob extends Entity {
    private String guid;
    private String appName;
    private String description;
    private int udJobId;
    private String state;
    /**
     * startTime and endTime are independent; nothing checks that endTime comes after startTime.
     */
    private Timestamp startTime;
    private Timestamp endTime;
    /**
     * PCGridJobDevice keeps each device's share in deviceCpuSeconds; nothing here sums those into
     * this total.
     */
    private long cpuSeconds;
    /**
     * Stored as given; nothing here holds it within 0 to 100.
     */
    private int percentComplete;
    private PCGrid pcGrid;
    private Set pcGridJobsDevices = new HashSet();

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getUdJobId() { return udJobId; }
    public void setUdJobId(int udJobId) { this.udJobId = udJobId; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public Timestamp getStartTime() { return startTime; }
    public void setStartTime(Timestamp startTime) { this.startTime = startTime; }
    public Timestamp getEndTime() { return endTime; }
    public void setEndTime(Timestamp endTime) { this.endTime = endTime; }
    public long getCpuSeconds() { return cpuSeconds; }
    public void setCpuSeconds(long cpuSeconds) { this.cpuSeconds = cpuSeconds; }
    public int getPercentComplete() { return percentComplete; }
    public void setPercentComplete(int percentComplete) { this.percentComplete = percentComplete; }
    public PCGrid getPcGrid() { return pcGrid; }
    public void setPcGrid(PCGrid pcGrid) { this.pcGrid = pcGrid; }

    /**
     * Returns the live set, so changes by a caller alter this job.
     */
    public Set getPcGridJobsDevices() { return pcGridJobsDevices; }
}
