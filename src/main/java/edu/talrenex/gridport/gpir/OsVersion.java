/*
 * Holds one version string of an operating system, linked to that OS and to a set of resources;
 * hasResources tells only whether that set is non-empty.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * A version of an operating system.
 */
public class OsVersion extends Entity {
    private String version;
    private OS os;
    private Set resources = new HashSet();

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public OS getOs() { return os; }
    public void setOs(OS os) { this.os = os; }

    public boolean hasResources() {
        return !resources.isEmpty();
    }
}
