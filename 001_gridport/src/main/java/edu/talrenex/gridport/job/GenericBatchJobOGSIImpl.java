package edu.talrenex.gridport.job;

import org.apache.log4j.Logger;
import org.globus.ogsa.impl.base.gram.client.GramJob;
import org.ietf.jgss.GSSCredential;

/**
 * IGenericBatchJob through the GT3 managed job service client: the job goes to the job factory
 * given to submit, and its handle is the GT3 job handle.
 */
public class GenericBatchJobOGSIImpl implements IGenericBatchJob {

    public static Logger logger = Logger.getLogger(GenericBatchJobOGSIImpl.class);

    private GSSCredential credential;
    private GramJob gramJob;
    private String handle;
    private String executable;
    private String arguments;
    private String directory;
    private String stdIn;
    private String stdOut;
    private String stdError;
    private String count;
    private String wallClock;

    public GenericBatchJobOGSIImpl(GSSCredential credential) {
        this.credential = credential;
    }

    public GenericBatchJobOGSIImpl(GSSCredential credential, String handle) {
        this.credential = credential;
        this.handle = handle;
    }

    public String submit(String factory, String executable) throws JobException {
        this.executable = executable;
        gramJob = new GramJob(credential, GenericBatchJobPreOGSIImpl.rsl(executable, arguments, directory,
                                                                       stdIn, stdOut, stdError, count, wallClock));
        try {
            gramJob.request(factory);
        } catch (Exception e) {
            throw new JobException(e);
        }
        handle = gramJob.getHandle();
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

    public void destroyJobService() throws JobException {
        job().destroy();
    }

    /**
     * The client of the job this object submitted, or one bound to its handle.
     */
    private GramJob job() throws JobException {
        if (gramJob == null) {
            if (handle == null)
                throw new JobException("job handle null");
            gramJob = new GramJob(credential, null);
            try {
                gramJob.setHandle(handle);
            } catch (Exception e) {
                throw new JobException(e);
            }
        }
        return gramJob;
    }

    public GramJob getGramJob() { return gramJob; }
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
}
