/*
 * A named resource manufacturer with a web address. Its resources set is never changed here, only
 * tested for emptiness by hasResources.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * A manufacturer of resources.
 */
public class Manufacturer extends Entity {
    private String name;
    private String url;
    private Set resources = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public boolean hasResources() {
        return !resources.isEmpty();
    }
}
