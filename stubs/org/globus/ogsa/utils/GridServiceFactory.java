/*
 * Stand-in for the GT3 grid service factory client, which no registry serves. No hosting
 * environment is rebuilt: creating a service records its creation parameters in this JVM under a
 * new handle, the factory's handle followed by an instance id, for the service's stand-in port.
 */
package org.globus.ogsa.utils;

import java.util.Hashtable;
import java.util.Map;

import javax.xml.rpc.Stub;

import org.globus.ogsa.GridServiceException;
import org.gridforum.ogsi.ExtensibilityType;
import org.gridforum.ogsi.Factory;
import org.gridforum.ogsi.HandleType;
import org.gridforum.ogsi.LocatorType;

public class GridServiceFactory {

    /** Creation parameters of the services created in this JVM, by handle. */
    private static Map services = new Hashtable();
    private static int next = 0;

    private Factory factory;
    private Stub stub = new org.apache.axis.client.Stub() {
    };

    public GridServiceFactory(Factory factory) {
        this.factory = factory;
    }

    public Stub getStub() {
        return stub;
    }

    public LocatorType createService(Object terminationTime, String instanceId, ExtensibilityType parameters)
        throws GridServiceException {
        String handle;
        synchronized (services) {
            handle = factory.getHandle() + "/" + ((instanceId == null) ? String.valueOf(++next) : instanceId);
            services.put(handle, parameters.toString());
        }
        return new LocatorType(new HandleType(handle));
    }

    /** The creation parameters of the service with the handle, or null. */
    public static String getCreationParameters(String handle) {
        return (String) services.get(handle);
    }
}
