/*
 * Stand-in for the OGSI grid service handle type, which no registry serves: the handle URL.
 */
package org.gridforum.ogsi;

public class HandleType {
    private String handle;

    public HandleType(String handle) {
        this.handle = handle;
    }

    public String toString() {
        return handle;
    }
}
