/*
 * Stand-in for the OGSI extensibility (xsd:any) holder, which no registry serves: it holds the
 * creation parameters of a grid service as text.
 */
package org.gridforum.ogsi;

public class ExtensibilityType {
    private String content;

    public ExtensibilityType(String content) {
        this.content = content;
    }

    public String toString() {
        return content;
    }
}
