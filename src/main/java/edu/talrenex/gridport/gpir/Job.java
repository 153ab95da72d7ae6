/*
 * One job report of a compute resource, stored as an Entity. It holds the job's identifier, owner,
 * queue, node, times, and limits and usage of CPU, memory and processors. Every report value is
 * kept as the string received, so nothing here parses or compares them; only timestamp is a real
 * time. The current int is the flag the class comment ties to the latest report, and compute ties
 * the row back to its resource.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * A job on a compute resource as last reported; only the latest report is current.
 */
public class Job extends Entity {
    /**
     * An int flag, not a boolean; this class gives no meaning to its values and accepts any int.
     */
    private int current;
    /**
     * A java.sql.Timestamp, the type HistoricalJobInfo also holds, so a report time can be passed
     * on unchanged.
     */
    private Timestamp timestamp;
    /**
     * The job's own identifier as reported, separate from the Entity id that numbers this stored
     * row.
     */
    private String jobIdentifier;
    private String status;
    private String name;
    private String owner;
    /**
     * The queue's name as text, not a link to an entry of ComputeResource's queues list.
     */
    private String queue;
    private String runningOn;
    /**
     * Submission and start times stay as reported text, unlike timestamp.
     */
    private String submissionTime;
    private String startTime;
    private String project;
    private String executable;
    private String priority;
    /**
     * Limit, peak, current and average come in groups for CPU, memory and processors, and all are
     * kept as text, so any unit or format the report used stays in the value.
     */
    private String cpuTimeLimit;
    private String cpuDuration;
    private String memoryLimit;
    private String memoryPeak;
    private String memoryCurrent;
    private String memoryAverage;
    private String processorLimit;
    private String processorPeak;
    private String processorCurrent;
    private String processorAverage;
    /**
     * Setting this does not add the job to the resource's jobs list; only this side of the link is
     * set.
     */
    private ComputeResource compute;

    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
    public String getJobIdentifier() { return jobIdentifier; }
    public void setJobIdentifier(String jobIdentifier) { this.jobIdentifier = jobIdentifier; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getQueue() { return queue; }
    public void setQueue(String queue) { this.queue = queue; }
    public String getRunningOn() { return runningOn; }
    public void setRunningOn(String runningOn) { this.runningOn = runningOn; }
    public String getSubmissionTime() { return submissionTime; }
    public void setSubmissionTime(String submissionTime) { this.submissionTime = submissionTime; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getProject() { return project; }
    public void setProject(String project) { this.project = project; }
    public String getExecutable() { return executable; }
    public void setExecutable(String executable) { this.executable = executable; }
    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }
    public String getCpuTimeLimit() { return cpuTimeLimit; }
    public void setCpuTimeLimit(String cpuTimeLimit) { this.cpuTimeLimit = cpuTimeLimit; }
    public String getCpuDuration() { return cpuDuration; }
    public void setCpuDuration(String cpuDuration) { this.cpuDuration = cpuDuration; }
    public String getMemoryLimit() { return memoryLimit; }
    public void setMemoryLimit(String memoryLimit) { this.memoryLimit = memoryLimit; }
    public String getMemoryPeak() { return memoryPeak; }
    public void setMemoryPeak(String memoryPeak) { this.memoryPeak = memoryPeak; }
    public String getMemoryCurrent() { return memoryCurrent; }
    public void setMemoryCurrent(String memoryCurrent) { this.memoryCurrent = memoryCurrent; }
    public String getMemoryAverage() { return memoryAverage; }
    public void setMemoryAverage(String memoryAverage) { this.memoryAverage = memoryAverage; }
    public String getProcessorLimit() { return processorLimit; }
    public void setProcessorLimit(String processorLimit) { this.processorLimit = processorLimit; }
    public String getProcessorPeak() { return processorPeak; }
    public void setProcessorPeak(String processorPeak) { this.processorPeak = processorPeak; }
    public String getProcessorCurrent() { return processorCurrent; }
    public void setProcessorCurrent(String processorCurrent) { this.processorCurrent = processorCurrent; }
    public String getProcessorAverage() { return processorAverage; }
    public void setProcessorAverage(String processorAverage) { this.processorAverage = processorAverage; }
    public ComputeResource getCompute() { return compute; }
    public void setCompute(ComputeResource compute) { this.compute = compute; }
}
