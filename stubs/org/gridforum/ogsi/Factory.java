/*
 * Stand-in for the OGSI Factory port, which no registry serves: the handle of a factory service.
 */
package org.gridforum.ogsi;

public class Factory {
    private HandleType handle;

    public Factory(HandleType handle) {
        this.handle = handle;
    }

    public HandleType getHandle() {
        return handle;
    }
}
