/*
 * A Resource whose type is compute, with its size figures as plain fields and lists of loads,
 * nodes, jobs and queues. The getters hand out the stored lists themselves, so a caller's changes
 * to them are kept.
 */
package edu.talrenex.gridport.gpir;

import java.util.ArrayList;
import java.util.List;

/**
 * A compute resource, with its loads, nodes, jobs and queues.
 */
public class ComputeResource extends Resource {
    private int numNodes;
    private int numProcessors;
    private String peakPerformance;
    private String memory;
    private String scratchDisk;
    private List loads = new ArrayList();
    private List nodes = new ArrayList();
    private List jobs = new ArrayList();
    private List queues = new ArrayList();

    public int getNumNodes() { return numNodes; }
    public void setNumNodes(int numNodes) { this.numNodes = numNodes; }
    public int getNumProcessors() { return numProcessors; }
    public void setNumProcessors(int numProcessors) { this.numProcessors = numProcessors; }
    public String getPeakPerformance() { return peakPerformance; }
    public void setPeakPerformance(String peakPerformance) { this.peakPerformance = peakPerformance; }
    public String getMemory() { return memory; }
    public void setMemory(String memory) { this.memory = memory; }
    public String getScratchDisk() { return scratchDisk; }
    public void setScratchDisk(String scratchDisk) { this.scratchDisk = scratchDisk; }

    /**
     * Constant whatever the fields hold.
     */
    public String getType() { return "compute"; }

    /**
     * The live list, not a copy.
     */
    public List getQueues() { return queues; }

    /** The loads, nodes and jobs still marked current. */
    public List getCurrentLoads() { return loads; }
    public List getCurrentNodes() { return nodes; }
    public List getCurrentJobs() { return jobs; }
}
