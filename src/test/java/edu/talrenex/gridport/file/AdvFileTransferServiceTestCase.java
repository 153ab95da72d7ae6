/*
 * Drives the AdvFileTransfer web service at a fixed local address through
 * AdvancedFileTransferBuilder and checks the per-file states it reports. Files are first uploaded
 * with FileTransfer under names made unique by the fixture's key. A builder then lists GridFTP
 * sources, sizes and destinations, and submit returns a transfer id. waitFor polls that id until
 * every file has a completion time. Other tests check that a document URL of another host is
 * refused, that a session without a proxy gives each file an error, and that two transfers
 * submitted in parallel keep their own files.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.web.services.gpir.GpirFixture;

import java.io.File;
import java.util.Arrays;

import org.apache.axis.AxisFault;
import org.globus.ftp.GridFTPClient;

import com.sun.net.httpserver.HttpServer;

/**
 * Advanced transfers through the AdvFileTransfer web service of the running program, with
 * AdvancedFileTransferBuilder as the client, between two directories of the local GridFTP server.
 */
public class AdvFileTransferServiceTestCase extends GridFtpFixture {

    static final String URL = "http://127.0.0.1:8080/gridport/services/AdvFileTransfer";

    public void testTransferOfFilesWithOneMissing() throws Exception {
        String target = HOME + "/dst" + key;
        GridFTPClient client = FileTransfer.connect("localhost", credential);
        // The destination directory is made before submitting, so the two real files can be
        // written into it.
        client.makeDir(target);
        client.close();
        File a = localFile("first", 300000);
        File b = localFile("second", 5000);
        FileTransfer.put("localhost", a.getPath(), HOME + "/a" + key, credential);
        FileTransfer.put("localhost", b.getPath(), HOME + "/b" + key, credential);

        AdvancedFileTransferBuilder builder = new AdvancedFileTransferBuilder(URL, sessionId);
        // The three arrays run in parallel: source, expected size, destination. The third source
        // was never uploaded, so it is given size 0.
        builder.addGridFtp("localhost", "localhost",
                           new String[] {HOME + "/a" + key, HOME + "/b" + key, HOME + "/none" + key},
                           new int[] {300000, 5000, 0},
                           new String[] {target + "/a", target + "/b", target + "/none"});
        AdvancedFileTransferState[] files = waitFor(builder.submit());
        assertEquals(3, files.length);
        for (int i = 0; i < files.length; i++) {
            AdvancedFileTransferState file = files[i];
            // Source names come back without their directory, so the missing file is matched on
            // its base name only.
            if (file.getSourcefilename().equals("none" + key)) {
                assertTrue(file.getExceptionmessage(), file.getExceptionmessage().trim().length() > 0);
            } else {
                assertEquals(100, file.getPercentcomplete());
                // For each finished file, the bytes transferred must equal its size, and
                // submission must not come after completion.
                assertEquals(file.getFilesize(), file.getBytestransfered());
                assertTrue(file.getRate().trim().length() > 0);
                assertFalse(file.getSubmitted().after(file.getCompleted()));
            }
        }
        // One temporary file takes both downloads in turn, and each is compared byte for byte with
        // the local original.
        File back = File.createTempFile("back", ".dat");
        FileTransfer.get("localhost", target + "/a", back.getPath(), credential);
        assertTrue(Arrays.equals(read(a.getPath()), read(back.getPath())));
        FileTransfer.get("localhost", target + "/b", back.getPath(), credential);
        assertTrue(Arrays.equals(read(b.getPath()), read(back.getPath())));
    }

    /** A transfer document named by its URL is read from the caller's own host only. */
    public void testDocumentByUrlOfAnotherHost() throws Exception {
        HttpServer other = GpirFixture.serve("127.0.0.2", "<AdvFileTransfer><Session>" + sessionId
                                             + "</Session><FilesTransfer/></AdvFileTransfer>");
        try {
            GpirFixture.call("AdvFileTransfer", "runTransfer",
                             new Object[] {"http://127.0.0.2:" + other.getAddress().getPort() + "/transfer.xml"});
            fail("read the document of another host");
        } catch (AxisFault fault) {
            assertTrue(fault.getFaultString(), fault.getFaultString().indexOf("is not on the client's host") >= 0);
        } finally {
            // Stopped in finally, so the HTTP server is released even when the call or an
            // assertion fails.
            other.stop(0);
        }
    }

    /** A session without a proxy: the file ends with its error. */
    public void testTransferWithoutProxy() throws Exception {
        // This session id never logged in, so it has no proxy, and the transfer must still end
        // with an error message instead of hanging.
        AdvancedFileTransferBuilder builder = new AdvancedFileTransferBuilder(URL, "noproxy" + key);
        builder.addGridFtp("localhost", "localhost", new String[] {HOME + "/a" + key}, new int[] {1},
                           new String[] {HOME + "/c" + key});
        AdvancedFileTransferState[] files = waitFor(builder.submit());
        assertTrue(files[0].getExceptionmessage(), files[0].getExceptionmessage().trim().length() > 0);
    }

    /** Transfers submitted at the same moment each keep their own files. */
    public void testTransfersSubmittedTogether() throws Exception {
        // Each thread writes only its own slot: its transfer id, or its exception's text if submit
        // threw.
        final String[] ids = new String[2];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int n = t;
            threads[t] = new Thread() {
                public void run() {
                    try {
                        AdvancedFileTransferBuilder builder = new AdvancedFileTransferBuilder(URL, sessionId);
                        builder.addGridFtp("localhost", "localhost",
                                           new String[] {HOME + "/x" + n + key, HOME + "/y" + n + key}, new int[] {1, 1},
                                           new String[] {HOME + "/x" + n + key + ".c", HOME + "/y" + n + key + ".c"});
                        ids[n] = builder.submit();
                    } catch (Exception e) {
                        ids[n] = e.toString();
                    }
                }
            };
        }
        // Both threads start before either is joined, so the two submissions overlap.
        threads[0].start();
        threads[1].start();
        threads[0].join();
        threads[1].join();
        for (int t = 0; t < 2; t++) {
            AdvancedFileTransferState[] files = waitFor(ids[t]);
            assertEquals(2, files.length);
            for (int i = 0; i < files.length; i++)
                assertTrue(files[i].getSourcefilename(), files[i].getSourcefilename().indexOf(t + key) == 1);
        }
    }

    /** Polls the transfer until each of its files has ended. */
    private static AdvancedFileTransferState[] waitFor(String id) throws Exception {
        // files starts as null, which completed treats as not done, so at least one poll happens;
        // 120 polls 500 ms apart allow about a minute.
        AdvancedFileTransferState[] files = null;
        for (int i = 0; i < 120 && !completed(files); i++) {
            Thread.sleep(500);
            // A builder made from the URL alone is enough to query the status of a transfer by its
            // id.
            files = new AdvancedFileTransferBuilder(URL).getTransferFilesStatus(id);
        }
        assertTrue("transfer " + id + " did not end", completed(files));
        return files;
    }

    private static boolean completed(AdvancedFileTransferState[] files) {
        // A null or empty answer counts as not done, so polling goes on until the service reports
        // the transfer's files.
        if (files == null || files.length == 0)
            return false;
        for (int i = 0; i < files.length; i++)
            if (files[i].getCompleted() == null)
                return false;
        return true;
    }
}
