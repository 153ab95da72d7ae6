/*
 * One reported load value of a compute resource, tagged with its LoadType and the time of the
 * report. The value stays a string, and its unit is the one named by the type's unitType. The
 * current flag is the one the class comment ties to the latest report.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * One load value of a compute resource as last reported; only the latest report is current.
 */
public class Load extends Entity {
    private int current;
    private Timestamp timestamp;
    private String value;
    private ComputeResource compute;
    private LoadType loadType;

    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public ComputeResource getCompute() { return compute; }
    /**
     * Sets only this side; the resource's loads list is not changed.
     */
    public void setCompute(ComputeResource compute) { this.compute = compute; }
    public LoadType getLoadType() { return loadType; }
    public void setLoadType(LoadType loadType) { this.loadType = loadType; }
}
