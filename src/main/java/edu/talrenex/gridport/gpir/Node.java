/*
 * Holds one report on a node of a compute resource: its name, status, CPU and memory load as text,
 * when it was taken and which compute resource it belongs to, through plain getters and setters
 * with no logic of their own.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * A node of a compute resource as last reported; only the latest report is current.
 */
public class Node extends Entity {
    private int current;
    /**
     * HibernateGPIRHistorical.getNodesByDate counts reports with equal timestamps as one sample,
     * so nodes reported together should share this exact value.
     */
    private Timestamp timestamp;
    private String name;
    private String status;
    private String cpuLoad;
    private String memoryLoad;
    private ComputeResource compute;

    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCpuLoad() { return cpuLoad; }
    public void setCpuLoad(String cpuLoad) { this.cpuLoad = cpuLoad; }
    public String getMemoryLoad() { return memoryLoad; }
    public void setMemoryLoad(String memoryLoad) { this.memoryLoad = memoryLoad; }
    public ComputeResource getCompute() { return compute; }
    public void setCompute(ComputeResource compute) { this.compute = compute; }
}
