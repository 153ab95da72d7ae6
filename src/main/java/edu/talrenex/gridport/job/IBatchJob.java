package edu.talrenex.gridport.job;

/**
 * A batch job on a remote resource: set its attributes, submit it to a job service, then follow,
 * cancel or destroy it by its handle.
 */
public interface IBatchJob {

    /**
     * Attributes are read when submit builds the job description, so they must be set before it.
     */
    public void setArguments(String arguments);
    public void setCount(String count);
    public void setDirectory(String directory);
    public void setStdIn(String stdIn);
    public void setStdOut(String stdOut);
    public void setStdError(String stdError);
    public void setWallClock(String wallClock);
    public void setSubmissionType(String submissionType);

    /** Submits the executable to the job service; returns the job's handle. */
    public String submit(String factory, String executable) throws JobException;

    /**
     * The handle returned by submit; status, cancel and destroy act on it.
     */
    public String getHandle();
    public String getStatus() throws JobException;
    public void cancelJob() throws JobException;
    public void destroyJobService() throws JobException;
    public String getStdOut();
    public String getStdError();
}
