/*
 * Holds one reported status string of a resource, with a current flag, the time of the report and
 * the resource it describes.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * A status of a resource as reported; only the latest report is current.
 */
public class ResourceStatus extends Entity {
    private int current;
    /**
     * HibernateGPIRHistorical.getResourceStatusByDate selects reports whose timestamp lies in a
     * range, both ends included, and sorts by it.
     */
    private Timestamp timestamp;
    private String status;
    private Resource resource;

    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Resource getResource() { return resource; }
    public void setResource(Resource resource) { this.resource = resource; }
}
