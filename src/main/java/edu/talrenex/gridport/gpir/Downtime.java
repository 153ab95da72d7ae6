/*
 * A planned outage of one resource. Its time and expiry are kept as the strings given and are
 * never parsed into dates, so nothing here compares or checks them.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;

/**
 * A scheduled downtime of a resource.
 */
public class Downtime extends Entity {
    private String time;
    private String title;
    private String description;
    private String expires;
    private Resource resource;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getExpires() { return expires; }
    public void setExpires(String expires) { this.expires = expires; }
    public Resource getResource() { return resource; }
    public void setResource(Resource resource) { this.resource = resource; }
}
