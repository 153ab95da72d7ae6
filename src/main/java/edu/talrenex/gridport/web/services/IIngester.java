package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.gpir.GPIRException;

import org.jdom.Element;

/**
 * Stores the resource elements of the ingested documents in GPIR. Each element carries the data
 * of one resource, named by hostname; timestamp is the time the data was taken.
 */
public interface IIngester {

    /**
     * Whether ip is the address of a client registered for the resource.
     */
    public boolean validateClientIP(String hostname, String ip) throws GPIRException;

    /**
     * Every ingest method stores the element's data under the resource named by hostname, with
     * timestamp as the time of the data.
     */
    public void ingestMOTD(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestResourceStatus(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestLoad(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestNodes(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestJobs(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestNWS(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestRoundupDevices(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestRoundupJobs(Element el, String hostname, String timestamp) throws GPIRException;

    public void ingestRoundupDeviceGroups(Element el, String hostname, String timestamp) throws GPIRException;
}
