/*
 * Holds one web page about a resource: its address, title and description, the resource it
 * describes and the UrlType it is filed under.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;

/**
 * A web page about a resource.
 */
public class Url extends Entity {
    private String url;
    private String title;
    private String description;
    private Resource resource;
    /**
     * Only this side of the link is set here; setting it does not add this page to the type's urls
     * list.
     */
    private UrlType urlType;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Resource getResource() { return resource; }
    public void setResource(Resource resource) { this.resource = resource; }
    public UrlType getUrlType() { return urlType; }
    public void setUrlType(UrlType urlType) { this.urlType = urlType; }
}
