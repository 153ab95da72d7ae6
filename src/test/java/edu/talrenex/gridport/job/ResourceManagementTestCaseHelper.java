/*
 * Holds the job checks that the ResourceManagement test cases call with a credential, a session id
 * and a submission type; service turns that type into a job contact. Batch checks submit echo or
 * sleep jobs through BatchJob, then poll a second BatchJob built from the returned handle. Command
 * checks run CommandExecution and compare its captured output. Output goes under the test user's
 * home with the session id in file names. Extending Assert gives the helper assert and fail
 * without it being a TestCase.
 */
package edu.talrenex.gridport.job;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import junit.framework.Assert;

import org.globus.ftp.exception.ClientException;
import org.globus.ftp.exception.ServerException;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * The job checks of the ResourceManagement test cases: the job service of each submission type
 * is the gatekeeper of bin/services (preogsi) or a GT3 job factory (ogsi, a stand-in that runs
 * the job here); jobs write into the test user's home.
 */
public class ResourceManagementTestCaseHelper extends Assert {

    public static final String GATEKEEPER = "localhost:2119/jobmanager-fork";
    public static final String FACTORY = "http://localhost:8080/ogsa/services/base/gram/ForkManagedJobFactoryService";
    public static final String HOME = "/var/tmp/gridport/home/gptest";

    private static String service(String submissionType) {
        // Only the exact type ogsi maps to the factory URL; any other value, null and gt4
        // included, maps to the gatekeeper.
        return "ogsi".equals(submissionType) ? FACTORY : GATEKEEPER;
    }

    /** An echo job reaches Completed in the configured status map and writes its output. */
    public void doBatchSubmission(GSSCredential credential, String sessionId, String submissionType)
        throws Exception {
        BatchJob job = new BatchJob(credential);
        job.setSubmissionType(submissionType);
        job.setArguments("batch " + sessionId);
        job.setStdOut(HOME + "/batch" + sessionId + ".out");
        String handle = job.submit(service(submissionType), "/bin/echo");
        assertNotNull(handle);

        // The batch entry of the configured status map turns raw job states into names such as
        // Completed; polling stops there or after 120 tries 250 ms apart, about 30 seconds.
        Map statusMap = (Map) Configure.getSequenceJobStatusMap().get("batch");
        // Status is read through a BatchJob rebuilt from the handle alone, as a separate client
        // would.
        BatchJob status = new BatchJob(credential, handle);
        status.setSubmissionType(submissionType);
        String state = status.getStatus();
        for (int i = 0; i < 120 && !"Completed".equals(statusMap.get(state)); i++) {
            Thread.sleep(250);
            state = status.getStatus();
        }
        assertEquals("Completed", statusMap.get(state));
        // echo writes its arguments as one line, so the first line of the output file must equal
        // them.
        assertEquals("batch " + sessionId, firstLine(HOME + "/batch" + sessionId + ".out"));
    }

    /** A long job is cancelled while it runs; a job without handle cannot be. */
    public void doBatchCancellation(GSSCredential credential, String sessionId, String submissionType)
        throws InterruptedException, JobException {
        try {
            // With no handle, cancelJob must throw JobException.
            new BatchJob(credential).cancelJob();
            fail("cancelled a job without handle");
        } catch (JobException expected) {
        }
        BatchJob job = new BatchJob(credential);
        job.setSubmissionType(submissionType);
        // The job sleeps 60 seconds, longer than either 30-second polling window, so it is still
        // running when cancelled.
        job.setArguments("60");
        String handle = job.submit(service(submissionType), "/bin/sleep");
        BatchJob other = new BatchJob(credential, handle);
        other.setSubmissionType(submissionType);
        // Here the raw states ACTIVE and FAILED are compared directly, not through the status map;
        // a cancelled job must end as FAILED.
        for (int i = 0; i < 120 && !other.getStatus().equals("ACTIVE"); i++)
            Thread.sleep(250);
        assertEquals("ACTIVE", other.getStatus());
        other.cancelJob();
        for (int i = 0; i < 120 && !other.getStatus().equals("FAILED"); i++)
            Thread.sleep(250);
        assertEquals("FAILED", other.getStatus());
        // the job service of a handle alone
        other = new BatchJob(credential, handle);
        other.setSubmissionType(submissionType);
        // destroyJobService must work on a BatchJob built from only the handle and the submission
        // type.
        other.destroyJobService();
    }

    /** Without a submission type the one of gridport.xml is used. */
    public void doDefaultSubmissionTypeBatch(GSSCredential credential, String sessionId) throws Exception {
        // Passes the type configured in gridport.xml, so the batch check runs against whichever
        // service it names.
        doBatchSubmission(credential, sessionId, Configure.getJobSubmissionType());
    }

    public void doDefaultSubmissionTypeCmdExec(GSSCredential credential, String sessionId) throws Exception {
        // The submission type is never set on the command, so only the contact comes from the
        // configured type.
        CommandExecution command = new CommandExecution(credential, service(Configure.getJobSubmissionType()));
        command.setExecutable("/bin/echo");
        command.setArguments("default " + sessionId);
        command.execute();
        // echo ends its output with a newline, which the expected text includes.
        assertEquals("default " + sessionId + "\n", command.getStdout());
    }

    public void doCmdExecWithArgs(GSSCredential credential, String sessionId, String submissionType)
        throws ServerException, ClientException, JobException, GSSException, IOException, ConfigureException {
        CommandExecution command = new CommandExecution(credential, service(submissionType));
        command.setSubmissionType(submissionType);
        command.setExecutable("/bin/echo");
        command.setArguments("hello " + sessionId);
        command.execute();
        assertEquals("hello " + sessionId + "\n", command.getStdout());
        // Standard error must come back as an empty string, not null.
        assertEquals("", command.getStderr());
    }

    public void doCmdExecWithoutArgs(GSSCredential credential, String sessionId, String submissionType)
        throws ServerException, ClientException, JobException, GSSException, IOException, ConfigureException {
        CommandExecution command = new CommandExecution(credential, service(submissionType));
        command.setSubmissionType(submissionType);
        command.setExecutable("/bin/pwd");
        command.execute();
        // pwd runs with no arguments set, and must print an absolute path.
        assertTrue(command.getStdout(), command.getStdout().startsWith("/"));
    }

    /** A failing command's error output comes back; a missing one is a JobException. */
    public void doCmdExecWithError(GSSCredential credential, String sessionId, String submissionType)
        throws JobException, GSSException {
        CommandExecution command = new CommandExecution(credential, service(submissionType));
        command.setSubmissionType(submissionType);
        command.setExecutable("/bin/ls");
        command.setArguments("/none" + sessionId);
        // execute returns normally even though ls fails, and the failure shows only in the
        // captured error output.
        command.execute();
        assertEquals("", command.getStdout());
        assertTrue(command.getStderr(), command.getStderr().indexOf("/none" + sessionId) >= 0);
        // The same command object is reused, so only the executable changes; a path that does not
        // exist must throw JobException.
        command.setExecutable("/bin/none" + sessionId);
        try {
            command.execute();
            fail("a missing executable ran");
        } catch (JobException expected) {
        }
        // An unknown submission type must be refused with JobException, though the contact was set
        // when the command was built.
        command.setSubmissionType("gt4");
        try {
            command.execute();
            fail("an unknown submission type ran");
        } catch (JobException expected) {
        }
    }

    /**
     * Returns the first line, or null for an empty file, and closes the reader in finally even
     * when reading throws.
     */
    private static String firstLine(String file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            return in.readLine();
        } finally {
            in.close();
        }
    }
}
