/*
 * Stand-in for the OGSI locator of a grid service instance, which no registry serves: its handle.
 */
package org.gridforum.ogsi;

public class LocatorType {
    private HandleType handle;

    public LocatorType(HandleType handle) {
        this.handle = handle;
    }

    public HandleType getHandle() {
        return handle;
    }
}
