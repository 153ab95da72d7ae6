package edu.talrenex.gridport.gpir;

import java.util.ArrayList;
import java.util.Iterator;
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

    public String getType() { return "compute"; }

    public List getQueues() { return queues; }
    public List getCurrentLoads() { return current(loads); }
    public List getCurrentNodes() { return current(nodes); }
    public List getCurrentJobs() { return current(jobs); }

    /**
     * The rows of a Load, Node or Job list still marked current.
     */
    private static List current(List rows) {
        List result = new ArrayList();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object row = i.next();
            int flag = (row instanceof Load) ? ((Load) row).getCurrent()
                : (row instanceof Node) ? ((Node) row).getCurrent() : ((Job) row).getCurrent();
            if (flag == 1)
                result.add(row);
        }
        return result;
    }
}
