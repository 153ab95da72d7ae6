package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.gpir.GPIRException;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

import org.jdom.JDOMException;

/**
 * Remote interface of the GPIR ingest web service.
 */
public interface RemoteIngester extends Remote {

    /**
     * Stores the data of an XML document, or of the http URL of one, sent by a registered host.
     */
    public boolean ingest(String strXMLSource)
        throws RemoteException, JDOMException, IOException, GPIRException, SQLException;
}
