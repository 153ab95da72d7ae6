/*
 * A department with names and a web address, owned by an institution. Its sets of sites and
 * resources are never changed here and are only tested for emptiness.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * A department of an institution, owner of sites and resources.
 */
public class Department extends Entity {
    private String name;
    private String shortName;
    private String url;
    private Institution institution;
    private Set sites = new HashSet();
    private Set resources = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Institution getInstitution() { return institution; }
    /**
     * Sets only this side; the institution's department set is not updated.
     */
    public void setInstitution(Institution institution) { this.institution = institution; }

    public boolean hasSites() {
        return !sites.isEmpty();
    }

    public boolean hasResources() {
        return !resources.isEmpty();
    }
}
