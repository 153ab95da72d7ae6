/*
 * A named processor architecture; this class never changes its resources set and only tests it for
 * emptiness.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * A processor architecture of resources.
 */
public class Architecture extends Entity {
    private String name;
    private Set resources = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public boolean hasResources() {
        return !resources.isEmpty();
    }
}
