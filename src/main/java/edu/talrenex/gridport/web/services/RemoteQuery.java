package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.gpir.GPIRException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the GPIR query web service. The query names are those of IGpirClient.
 */
public interface RemoteQuery extends Remote {

    /** The answer of the query over the resources of a VO. */
    public String getQuery(String strQuery, String strVo) throws RemoteException, GPIRException;

    /** The answer of the query for one resource; NWS figures are those towards the VO's resources. */
    public String getQueryByResource(String strQuery, String strVo, String strHostname)
        throws RemoteException, GPIRException;

    /** The history of load, jobs, nodes or status of a resource between two JDBC timestamps. */
    public String getQueryByResourceAndDate(String strQuery, String strHostname, String strFrom, String strTo)
        throws RemoteException, GPIRException;
}
