/*
 * Names one kind of resource web page and keeps a list of pages of that kind, of which hasUrls
 * tells only whether it is empty.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.ArrayList;
import java.util.List;

/**
 * A kind of resource web page.
 */
public class UrlType extends Entity {
    private String name;
    private List urls = new ArrayList();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public boolean hasUrls() {
        return !urls.isEmpty();
    }
}
