package edu.talrenex.gridport.job;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * A command run on a remote resource, whose standard output and error come back.
 */
public interface ICommandExecution {

    /**
     * Values are taken when execute runs, so set them before calling it.
     */
    public void setCredential(GSSCredential credential);
    public void setServiceUrl(String serviceUrl);
    public void setExecutable(String executable);
    public void setArguments(String arguments);
    public void setSubmissionType(String submissionType);

    /** Runs the command and waits for it to end. */
    public void execute() throws JobException, GSSException;

    /**
     * Meaningful only after execute has returned.
     */
    public String getStdout();
    public String getStderr();
}
