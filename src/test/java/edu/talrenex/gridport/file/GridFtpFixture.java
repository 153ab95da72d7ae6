/*
 * Gives each GridFTP test a fresh key from the current time, a session id built from it, and a
 * credential from a GSI login with the username and passphrase system properties; tearDown logs
 * that session out. Its helpers write local temporary files of a chosen size and read files back
 * whole for byte comparison.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.authentication.Authentication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import junit.framework.TestCase;

import org.ietf.jgss.GSSCredential;

/**
 * The test user logged in for the GridFTP server of bin/services, and local test files.
 */
public abstract class GridFtpFixture extends TestCase {

    static final String HOME = "/var/tmp/gridport/home/gptest";

    protected String sessionId;
    protected GSSCredential credential;
    protected String key;

    protected void setUp() throws Exception {
        key = Long.toString(System.currentTimeMillis());
        sessionId = "file" + key;
        credential = new Authentication().gsiLogin(System.getProperty("username"),
                                                   System.getProperty("passphrase"), sessionId);
    }

    protected void tearDown() throws Exception {
        new Authentication(sessionId).logout();
    }

    /** A local file of the given size with varied bytes. */
    static File localFile(String name, int size) throws Exception {
        File file = File.createTempFile(name, ".dat");
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++)
            data[i] = (byte) (i * 31 + size);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    static byte[] read(String name) throws Exception {
        RandomAccessFile file = new RandomAccessFile(name, "r");
        // Reads the whole file into one array sized by its length cast to int, which suits the
        // small files these tests write.
        byte[] data = new byte[(int) file.length()];
        file.readFully(data);
        file.close();
        return data;
    }
}
