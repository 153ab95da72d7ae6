/*
 * An institution with names and a web address. Its department set is never changed here, only
 * tested for emptiness by hasDepartments, and Department.setInstitution does not add to it.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * An institution, made of departments.
 */
public class Institution extends Entity {
    private String name;
    private String shortName;
    private String url;
    private Set departments = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public boolean hasDepartments() {
        return !departments.isEmpty();
    }
}
