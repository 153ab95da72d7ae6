package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A host registered to send data about resources to GPIR.
 */
public class Client extends Entity {
    private String name;
    private String hostname;
    private String ipaddress;
    private String location;
    /**
     * A set, so linking a resource that is already linked (by equals) changes nothing.
     */
    private Set resources = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHostname() { return hostname; }
    public void setHostname(String hostname) { this.hostname = hostname; }
    public String getIpaddress() { return ipaddress; }
    public void setIpaddress(String ipaddress) { this.ipaddress = ipaddress; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }

    /**
     * A copy of the linked resources, so callers may add and remove while they iterate it.
     */
    public List getResources() {
        // The copy follows the set's iteration order, not the order in which resources were added.
        return new ArrayList(resources);
    }

    public void addResource(Resource resource) {
        resources.add(resource);
    }

    /**
     * Removing a resource that is not linked does nothing.
     */
    public void removeResource(Resource resource) {
        resources.remove(resource);
    }
}
