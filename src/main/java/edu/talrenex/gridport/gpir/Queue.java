/*
 * Holds one queue of a compute resource: its type, status, number of jobs and the compute resource
 * it belongs to.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;

/**
 * A queue of a compute resource.
 */
public class Queue extends Entity {
    private String queueType;
    private String status;
    /**
     * An int left at 0 until set; no check keeps it non-negative.
     */
    private int numJobs;
    private ComputeResource compute;

    public String getQueueType() { return queueType; }
    public void setQueueType(String queueType) { this.queueType = queueType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getNumJobs() { return numJobs; }
    public void setNumJobs(int numJobs) { this.numJobs = numJobs; }
    public ComputeResource getCompute() { return compute; }
    public void setCompute(ComputeResource compute) { this.compute = compute; }
}
