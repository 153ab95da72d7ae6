package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.gpir.GPIRException;

import java.io.IOException;
import java.rmi.Remote;
import java.sql.SQLException;

import org.jdom.JDOMException;

/**
 * Remote interface of the advanced file transfer web service.
 */
public interface RemoteAdvFileTransfer extends Remote {

    /** Starts the transfer of an AdvFileTransfer document (or the http URL of one); returns its id. */
    public int runTransfer(String strXMLSource) throws JDOMException, IOException, SQLException, ConfigureException;

    /** The same with the credential of the given web session. */
    public int runTransfer(String strXMLSource, String strSessionId)
        throws ConfigureException, JDOMException, IOException, SQLException;

    /** The state of the transfer and its files, as an AdvFileTransfer document. */
    public String getTransfer(int intTransferId) throws GPIRException;
}
