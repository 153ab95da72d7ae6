/*
 * Stand-in for the GT3 (OGSA) GridServiceException, which no registry serves: a remote call to a
 * grid service failed.
 */
package org.globus.ogsa;

import java.rmi.RemoteException;

public class GridServiceException extends RemoteException {

    public GridServiceException(String message) {
        super(message);
    }
}
