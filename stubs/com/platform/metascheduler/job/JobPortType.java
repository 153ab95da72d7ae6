/*
 * Stand-in for the port of a Platform CSF metascheduler job service, which no registry serves:
 * the operations the project calls.
 */
package com.platform.metascheduler.job;

import java.rmi.RemoteException;

public interface JobPortType {

    /** Submits the job to the queue; returns its handle. */
    public String submit(String queue) throws RemoteException;

    public String getStatus() throws RemoteException;

    public JobDataType getJobDataType() throws RemoteException;

    /** Whether a running job was cancelled. */
    public boolean cancel() throws RemoteException;

    public void destroy() throws RemoteException;
}
