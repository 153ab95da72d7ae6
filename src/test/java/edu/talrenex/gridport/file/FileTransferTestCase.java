/*
 * Checks FileTransfer, AdvancedFileTransfer and FileListing against the local GridFTP server as
 * the fixture's logged-in user. An upload, a third-party copy and a download are compared byte for
 * byte. The static advanced transfers are checked for open descriptors and for refusing missing
 * local files, and the class also tests directory listings and transfer-time estimates from a
 * network document.
 */
package edu.talrenex.gridport.file;

import java.io.File;
import java.util.Arrays;

import org.globus.ftp.FileInfo;

/**
 * GridFTP transfers and listings as the test user, against the GridFTP server of bin/services.
 */
public class FileTransferTestCase extends GridFtpFixture {

    public void testPutGetAndThirdParty() throws Exception {
        File local = localFile("put", 100000);
        String remote = HOME + "/put" + key;
        FileTransfer.put("localhost", local.getPath(), remote, credential);
        FileTransfer.thirdPartyTransfer("localhost", remote, "localhost", remote + ".copy", credential);
        File back = File.createTempFile("get", ".dat");
        FileTransfer.get("localhost", remote + ".copy", back.getPath(), credential);
        assertTrue(Arrays.equals(read(local.getPath()), read(back.getPath())));
        // Timed so a third-party copy of a missing source must fail within 10 seconds instead of
        // waiting for a transfer.
        long start = System.currentTimeMillis();
        try {
            FileTransfer.thirdPartyTransfer("localhost", remote + ".none", "localhost", remote + ".none.copy", credential);
            fail("third-party copy of a missing file");
        } catch (Exception expected) {
        }
        assertTrue("a missing source fails at once", System.currentTimeMillis() - start < 10000);
    }

    /** The static transfers of AdvancedFileTransfer close their connections and upload only what exists. */
    public void testAdvancedTransfers() throws Exception {
        String remote = HOME + "/adv" + key;
        FileTransfer.put("localhost", localFile("adv", 1000).getPath(), remote, credential);
        String[] from = {remote};
        // One transfer runs before counting, so descriptors opened once on first use are already
        // in the count.
        AdvancedFileTransfer.thirdPartyTransfer("localhost", from, "localhost", new String[] {remote + ".1"}, credential);
        // Counts this process's open file descriptors through /proc/self/fd, so this test needs
        // Linux.
        int open = new File("/proc/self/fd").list().length;
        AdvancedFileTransfer.thirdPartyTransfer("localhost", from, "localhost", new String[] {remote + ".2"}, credential);
        assertEquals("open files", open, new File("/proc/self/fd").list().length);
        File missing = new File(System.getProperty("java.io.tmpdir"), "none" + key);
        try {
            AdvancedFileTransfer.put("localhost", new String[] {missing.getPath()}, new String[] {remote + ".none"}, credential);
            fail("uploaded a missing file");
        } catch (java.io.FileNotFoundException expected) {
        }
        // The refused upload must not leave the local file behind.
        assertFalse(missing.exists());
    }

    public void testListings() throws Exception {
        FileTransfer.put("localhost", localFile("list", 10).getPath(), HOME + "/list" + key, credential);
        FileListing home = new FileListing("localhost", credential);
        assertEquals(HOME, home.getCurrentDir());
        // names pads every name with spaces on both sides, so the search matches a whole name and
        // not part of a longer one.
        assertTrue(names(home.listFiles()).indexOf(" list" + key + " ") >= 0);
        home.closeConnection();
        FileListing above = new FileListing("localhost", HOME, credential);
        // listAboveDir lists the parent of HOME, which holds gptest, and also moves the current
        // directory there.
        assertTrue(names(above.listAboveDir()).indexOf(" gptest ") >= 0);
        assertEquals(new File(HOME).getParent(), above.getCurrentDir());
        above.closeConnection();
    }

    public void testEstimatedTimes() throws Exception {
        String nws = "<ResourceNWS><FromHost hostname=\"a\"><ToHost hostname=\"b\"><Bandwidth>8</Bandwidth>"
            + "<Latency>0.1</Latency></ToHost><ToHost hostname=\"c\"><Latency>0.1</Latency></ToHost></FromHost></ResourceNWS>";
        // Host b has bandwidth 8 and latency 0.1, and a 1048576-byte file must be estimated as
        // 5.88 secs; host c has only a latency and gets N/A.
        String[] times = AdvancedFileTransfer.estFileXferTime(nws, "a", "b", new long[] {1048576, 0});
        assertEquals("5.88 secs", times[0]);
        assertEquals("N/A", AdvancedFileTransfer.estFileXferTime(nws, "a", "c", new long[] {1})[0]);
    }

    private static String names(FileInfo[] files) {
        StringBuffer names = new StringBuffer(" ");
        for (int i = 0; i < files.length; i++)
            names.append(files[i].getName()).append(' ');
        return names.toString();
    }
}
