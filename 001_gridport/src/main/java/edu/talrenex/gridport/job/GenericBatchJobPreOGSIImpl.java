package edu.talrenex.gridport.job;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.globus.gram.Gram;
import org.globus.gram.GramJob;
import org.ietf.jgss.GSSCredential;

/**
 * IGenericBatchJob through GT2 GRAM: the job goes to the gatekeeper contact given to submit, its
 * handle is the GRAM job contact and its status the GRAM state name (PENDING, ACTIVE, DONE,
 * FAILED, ...). Jobs submitted from this JVM follow the job manager's callbacks; others are asked.
 */
public class GenericBatchJobPreOGSIImpl implements IGenericBatchJob {

    public static Logger logger = Logger.getLogger(GenericBatchJobPreOGSIImpl.class);

    /** The GRAM jobs submitted from this JVM, by handle. */
    private static Map jobs = new Hashtable();

    private GSSCredential credential;
    private String handle;
    private String executable;
    private String arguments;
    private String directory;
    private String stdIn;
    private String stdOut;
    private String stdError;
    private String count;
    private String wallClock;

    public GenericBatchJobPreOGSIImpl(GSSCredential credential) {
        this.credential = credential;
    }

    public GenericBatchJobPreOGSIImpl(GSSCredential credential, String handle) {
        this.credential = credential;
        this.handle = handle;
    }

    public String submit(String contact, String executable) throws JobException {
        this.executable = executable;
        GramJob job = new GramJob(credential, rsl(executable, arguments, directory, stdIn, stdOut, stdError,
                                                  count, wallClock));
        try {
            job.request(contact);
        } catch (Exception e) {
            throw new JobException(e);
        }
        handle = job.getIDAsString();
        jobs.put(handle, job);
        logger.debug("submitted " + handle);
        return handle;
    }

    public String getStatus() throws JobException {
        return job().getStatusAsString();
    }

    public void cancelJob() throws JobException {
        try {
            job().cancel();
        } catch (Exception e) {
            throw new JobException(e);
        }
    }

    /**
     * A GT2 job manager ends by itself, so there is nothing to destroy.
     */
    public void destroyJobService() {
    }

    /**
     * The job of this JVM with the handle, or one bound to the handle; the job manager is asked
     * for the status while no callback has told it.
     */
    private GramJob job() throws JobException {
        if (handle == null)
            throw new JobException("job handle null");
        GramJob job = (GramJob) jobs.get(handle);
        try {
            if (job == null) {
                job = new GramJob(credential, "");
                job.setID(handle);
            }
            if (job.getStatus() == 0)
                Gram.jobStatus(job);
        } catch (Exception e) {
            throw new JobException(e);
        }
        return job;
    }

    /**
     * The GT2 RSL of a job; attributes left null are left out, arguments are split at blanks.
     */
    static String rsl(String executable, String arguments, String directory, String stdIn, String stdOut,
                      String stdError, String count, String wallClock) {
        StringBuffer rsl = new StringBuffer("&(executable=\"").append(executable).append("\")");
        if (arguments != null && arguments.trim().length() > 0)
            rsl.append("(arguments=").append(arguments).append(")");
        attribute(rsl, "directory", directory);
        attribute(rsl, "stdin", stdIn);
        attribute(rsl, "stdout", stdOut);
        attribute(rsl, "stderr", stdError);
        attribute(rsl, "count", count);
        attribute(rsl, "maxWallTime", wallClock);
        return rsl.toString();
    }

    private static void attribute(StringBuffer rsl, String name, String value) {
        if (value != null && value.length() > 0)
            rsl.append("(").append(name).append("=\"").append(value).append("\")");
    }

    public String getHandle() { return handle; }
    public String getExecutable() { return executable; }
    public void setArguments(String arguments) { this.arguments = arguments; }
    public String getArguments() { return arguments; }
    public void setDirectory(String directory) { this.directory = directory; }
    public String getDirectory() { return directory; }
    public void setStdIn(String stdIn) { this.stdIn = stdIn; }
    public String getStdIn() { return stdIn; }
    public void setStdOut(String stdOut) { this.stdOut = stdOut; }
    public String getStdOut() { return stdOut; }
    public void setStdError(String stdError) { this.stdError = stdError; }
    public String getStdError() { return stdError; }
    public void setCount(String count) { this.count = count; }
    public String getCount() { return count; }
    public String getWallClock() { return wallClock; }
    public void setWallClock(String wallClock) { this.wallClock = wallClock; }

    /**
     * GT2 jobs have no GT3 job client.
     */
    public org.globus.ogsa.impl.base.gram.client.GramJob getGramJob() {
        return null;
    }
}
