/*
 * Records the share one device had in one PC grid job: the CPU seconds it spent, with the job and
 * device named both by GUID strings and by object references.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;

/**
 * The part a device had in a PC grid job.
 */
public class PCGridJobDevice extends Entity {
    /**
     * The GUID strings and the references below are set separately; no setter keeps the pairs in
     * step.
     */
    private String jobGuid;
    private String deviceGuid;
    private long deviceCpuSeconds;
    private PCGridJob pcGridJob;
    private PCGridDevice pcGridDevice;

    public String getJobGuid() { return jobGuid; }
    public void setJobGuid(String jobGuid) { this.jobGuid = jobGuid; }
    public String getDeviceGuid() { return deviceGuid; }
    public void setDeviceGuid(String deviceGuid) { this.deviceGuid = deviceGuid; }
    public long getDeviceCpuSeconds() { return deviceCpuSeconds; }
    public void setDeviceCpuSeconds(long deviceCpuSeconds) { this.deviceCpuSeconds = deviceCpuSeconds; }
    public PCGridJob getPcGridJob() { return pcGridJob; }
    public void setPcGridJob(PCGridJob pcGridJob) { this.pcGridJob = pcGridJob; }
    public PCGridDevice getPcGridDevice() { return pcGridDevice; }
    public void setPcGridDevice(PCGridDevice pcGridDevice) { this.pcGridDevice = pcGridDevice; }
}
