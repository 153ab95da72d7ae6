/*
 * Stand-in for the port of Condor's collector SOAP service, which no registry serves.
 */
package condor;

import java.rmi.RemoteException;

public interface CondorCollectorPortType {

    /** The ads of the schedulers that match the constraint. */
    public ClassAdStructAttr[][] queryScheddAds(String constraint) throws RemoteException;
}
