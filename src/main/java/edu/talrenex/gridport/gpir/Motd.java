/*
 * The message of the day of one resource: its text, a Timestamp, and a link to the resource, which
 * setResource sets on this side only.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * The message of the day of a resource.
 */
public class Motd extends Entity {
    private String body;
    private Timestamp timestamp;
    private Resource resource;

    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
    public Resource getResource() { return resource; }
    public void setResource(Resource resource) { this.resource = resource; }
}
