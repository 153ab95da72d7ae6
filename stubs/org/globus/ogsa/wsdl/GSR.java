/*
 * Stand-in for the GT3 grid service reference, which no registry serves: the endpoint of a
 * service instance, which here is its handle.
 */
package org.globus.ogsa.wsdl;

import org.gridforum.ogsi.LocatorType;

public class GSR {
    private String endpoint;

    private GSR(String endpoint) {
        this.endpoint = endpoint;
    }

    public static GSR newInstance(LocatorType locator) {
        return new GSR(locator.getHandle().toString());
    }

    public String getEndpoint() {
        return endpoint;
    }
}
