/*
 * Moves single files over GridFTP, and each call opens its own connections through connect.
 * connect authenticates with the given credential and sets binary mode on the port read from
 * Configure. thirdPartyTransfer makes the source host listen and the target connect to it, so the
 * data goes between the two servers. get and put use one connection to pull or push a local file.
 * Each method closes its connections in a finally block, whether the transfer succeeds or throws.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.File;
import java.io.IOException;

import org.globus.ftp.GridFTPClient;
import org.globus.ftp.GridFTPSession;
import org.globus.ftp.exception.ClientException;
import org.globus.ftp.exception.ServerException;
import org.ietf.jgss.GSSCredential;

/**
 * Single file GridFTP transfers with the user's credential, on the GridFTP port of gridport.xml:
 * between two hosts, from a host to a local file and from a local file to a host.
 */
public class FileTransfer {

    public static void thirdPartyTransfer(String fromHost, String fromFileFullName, String toHost,
                                          String toFileFullName, GSSCredential credential)
        throws IOException, ServerException, ClientException, ConfigureException {
        GridFTPClient source = connect(fromHost, credential);
        GridFTPClient target = connect(toHost, credential);
        try {
            // The source's passive reply is the address the target connects to in active mode, so
            // this step must come before transfer.
            target.setActive(source.setPassive());
            // The false means the target file is not appended to, and the null listener means no
            // progress markers are reported.
            source.transfer(fromFileFullName, target, toFileFullName, false, null);
        } finally {
            source.close();
            target.close();
        }
    }

    public static void get(String fromHost, String remoteFileFullName, String localFileFullName,
                           GSSCredential credential)
        throws IOException, ServerException, ClientException, ConfigureException {
        GridFTPClient client = connect(fromHost, credential);
        try {
            client.setPassive();
            client.setLocalActive();
            client.get(remoteFileFullName, new File(localFileFullName));
        } finally {
            client.close();
        }
    }

    public static void put(String toHost, String localFileFullName, String remoteFileFullName,
                           GSSCredential credential)
        throws IOException, ServerException, ClientException, ConfigureException {
        GridFTPClient client = connect(toHost, credential);
        try {
            client.setPassive();
            client.setLocalActive();
            // The false means the remote file is written without appending.
            client.put(new File(localFileFullName), remoteFileFullName, false);
        } finally {
            client.close();
        }
    }

    /**
     * An authenticated binary mode connection to the host's GridFTP server.
     */
    public static GridFTPClient connect(String host, GSSCredential credential)
        throws IOException, ServerException, ConfigureException {
        // The port is read from configuration on every call as a string, so a non-numeric value
        // throws NumberFormatException.
        GridFTPClient client = new GridFTPClient(host, Integer.parseInt(Configure.getFileTransferPort()));
        client.authenticate(credential);
        // Image type, so files are sent byte for byte with no line-end conversion.
        client.setType(GridFTPSession.TYPE_IMAGE);
        return client;
    }
}
