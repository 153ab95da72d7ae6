/*
 * Submits sequences to the sequencer web service whose address comes from the sequencer.WSUrl
 * system property, then polls their status until they finish. setUp logs in with gsiLogin under a
 * session id taken from the clock; SequenceBuilder is given that id, and tearDown logs the proxy
 * out. One test chains a batch job, a GridFTP copy and an advanced transfer, then checks the
 * copied output on the local disk. The other test makes the first step fail and checks that the
 * later step never starts.
 */
package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.file.FileTransfer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Iterator;

import junit.framework.TestCase;

import org.globus.ftp.GridFTPClient;
import org.ietf.jgss.GSSCredential;

/**
 * Sequences run by the sequencer web service of the running program, built and followed with
 * SequenceBuilder, against the gatekeeper and GridFTP server of bin/services.
 */
public class SequencerServiceTestCase extends TestCase {

    static final String HOME = "/var/tmp/gridport/home/gptest";

    private String sessionId;
    private GSSCredential credential;
    /**
     * Null when the property is unset.
     */
    private String url = System.getProperty("sequencer.WSUrl");

    protected void setUp() throws Exception {
        sessionId = "seq" + System.currentTimeMillis();
        credential = new Authentication().gsiLogin(System.getProperty("username"),
                                                   System.getProperty("passphrase"), sessionId);
    }

    protected void tearDown() {
        new Authentication(sessionId).logout();
    }

    /** Waits until the sequence leaves New and Running. */
    private Sequence finished(String id) throws Exception {
        // Polls at most 60 times every 500 ms, 30 seconds in all, and returns the last status even
        // if the sequence is still running, so the callers' assertions catch a timeout.
        Sequence sequence = new SequenceBuilder(url).getSequenceStatus(id);
        for (int i = 0; i < 60 && (sequence.getStatus().equals("New") || sequence.getStatus().equals("Running")); i++) {
            Thread.sleep(500);
            sequence = new SequenceBuilder(url).getSequenceStatus(id);
        }
        return sequence;
    }

    public void testBatchGridFtpAndAdvancedTransfer() throws Exception {
        // A per-run directory named after the session id receives the advanced transfer's files.
        String target = HOME + "/" + sessionId;
        GridFTPClient client = FileTransfer.connect("localhost", credential);
        client.makeDir(target);
        client.close();
        SequenceBuilder builder = new SequenceBuilder(url, sessionId);
        // The job's standard output, "hello\n", goes to sessionId.a in HOME.
        builder.addBatchJobStep("localhost:2119/jobmanager-fork", "/bin/echo", "hello", HOME, 1, null,
                               sessionId + ".a", sessionId + ".err");
        // Copies the job's output to sessionId.b on the same host.
        builder.addGridFtpStep("localhost", "localhost", HOME + "/" + sessionId + ".a", HOME + "/" + sessionId + ".b");
        builder.addAdvFileXferStep("localhost", "localhost",
                                   new String[] {HOME + "/" + sessionId + ".a", HOME + "/" + sessionId + ".b"},
                                   new int[] {6, 6}, new String[] {target + "/a", target + "/b"});
        Sequence sequence = finished(builder.submit());

        // The batch job, the copy and the transfer make three steps.
        assertEquals("Completed", sequence.getStatus());
        assertEquals(3, sequence.getSteps().size());
        for (Iterator i = sequence.getSteps().iterator(); i.hasNext();)
            assertEquals("Completed", ((Step) i.next()).getStatus());
        // the advanced transfer goes on in the background after its step completed
        for (int i = 0; i < 40 && !(arrived(target + "/a") && arrived(target + "/b")); i++)
            Thread.sleep(500);
        assertEquals("hello\n", read(target + "/a"));
        assertEquals("hello\n", read(target + "/b"));
    }

    public void testFailedBatchStepStopsTheSequence() throws Exception {
        SequenceBuilder builder = new SequenceBuilder(url, sessionId);
        // The executable doesn't exist, so the batch step fails.
        builder.addBatchJobStep("localhost:2119/jobmanager-fork", "/bin/none" + sessionId, "", HOME, 1, null,
                               sessionId + ".out", sessionId + ".err");
        // This copy step must never run.
        builder.addGridFtpStep("localhost", "localhost", HOME + "/none", HOME + "/" + sessionId + ".copy");
        Sequence sequence = finished(builder.submit());

        assertEquals("Error", sequence.getStatus());
        for (Iterator i = sequence.getSteps().iterator(); i.hasNext();) {
            Step step = (Step) i.next();
            // The batch step must end in Error and record a state named errorString; any other
            // step must still be New.
            if (step.getType().equals("BatchJob")) {
                assertEquals("Error", step.getStatus());
                boolean recorded = false;
                for (Iterator j = step.getStates().iterator(); j.hasNext();)
                    recorded |= ((State) j.next()).getName().equals("errorString");
                assertTrue("no error state", recorded);
            } else {
                assertEquals("later steps do not run", "New", step.getStatus());
            }
        }
    }

    private static boolean arrived(String name) {
        // Six bytes is the full length of "hello\n".
        return new File(name).length() == 6;
    }

    private static String read(String name) throws Exception {
        RandomAccessFile file = new RandomAccessFile(name, "r");
        byte[] data = new byte[(int) file.length()];
        file.readFully(data);
        file.close();
        return new String(data);
    }
}
