/*
 * Names an operating system and keeps a set of its versions, of which hasOsVersion tells only
 * whether it is empty.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * An operating system.
 */
public class OS extends Entity {
    private String name;
    private Set osVersions = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public boolean hasOsVersion() {
        return !osVersions.isEmpty();
    }
}
