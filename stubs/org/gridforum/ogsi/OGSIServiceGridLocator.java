/*
 * Stand-in for the OGSI service locator, which no registry serves: it resolves a handle to the
 * port of the service and its endpoint, which here is the handle itself.
 */
package org.gridforum.ogsi;

import java.net.MalformedURLException;
import java.net.URL;

import org.globus.ogsa.GridServiceException;

public class OGSIServiceGridLocator {
    private URL endpoint;

    public Factory getFactoryPort(HandleType handle) throws GridServiceException {
        return new Factory(handle);
    }

    public LocatorType getGridServicePort(HandleType handle) throws GridServiceException {
        try {
            endpoint = new URL(handle.toString());
        } catch (MalformedURLException e) {
            throw new GridServiceException(e.getMessage());
        }
        return new LocatorType(handle);
    }

    public URL getEndpoint() {
        return endpoint;
    }
}
