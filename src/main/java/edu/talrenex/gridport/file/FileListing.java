/*
 * Browses directories of one GridFTP host over a single connection opened in the constructor by
 * FileTransfer.connect. The three-argument constructor then changes into the given directory.
 * listAboveDir moves the connection up before listing, so each call changes the directory the next
 * call sees. None of these methods closes the connection except closeConnection.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.common.ConfigureException;

import java.io.IOException;
import java.util.Vector;

import org.globus.ftp.FileInfo;
import org.globus.ftp.GridFTPClient;
import org.globus.ftp.exception.ClientException;
import org.globus.ftp.exception.ServerException;
import org.ietf.jgss.GSSCredential;

/**
 * A directory of a GridFTP host, listed over one connection: the user's home directory, or the
 * given one. closeConnection ends it.
 */
public class FileListing {

    private GridFTPClient client;

    public FileListing(String host, GSSCredential credential)
        throws IOException, ServerException, ConfigureException {
        client = FileTransfer.connect(host, credential);
    }

    public FileListing(String host, String directory, GSSCredential credential)
        throws IOException, ServerException, ConfigureException {
        this(host, credential);
        // Runs only after the chained constructor has authenticated, so the directory is reached
        // with the user's credential.
        client.changeDir(directory);
    }

    public FileInfo[] listFiles() throws IOException, ServerException, ClientException {
        // The server listens and the client connects to it, which the list call needs for its data
        // channel.
        client.setPassive();
        client.setLocalActive();
        Vector files = client.list();
        // Copies the Vector into a typed array; an empty directory gives a zero-length array.
        return (FileInfo[]) files.toArray(new FileInfo[files.size()]);
    }

    /**
     * Moves to the parent directory and lists it.
     */
    public FileInfo[] listAboveDir() throws IOException, ServerException, ClientException {
        client.goUpDir();
        return listFiles();
    }

    public String getCurrentDir() throws IOException, ServerException {
        return client.getCurrentDir();
    }

    public void closeConnection() throws IOException, ServerException {
        client.close();
    }
}
