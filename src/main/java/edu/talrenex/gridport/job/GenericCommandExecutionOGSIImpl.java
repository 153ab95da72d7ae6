/*
 * Runs one command through a GT3 job factory and waits for it. execute builds an RSL from only the
 * executable and arguments set beforehand, submits it to the service URL, and polls every 100 ms
 * while the job reports ACTIVE. The setters must therefore be called before execute. The getters
 * return null, and getTaskId returns 0, until execute has created the job; after that they read
 * the live job client.
 */
package edu.talrenex.gridport.job;

import org.apache.log4j.Logger;
import org.globus.ogsa.impl.base.gram.client.GramJob;
import org.ietf.jgss.GSSCredential;

/**
 * IGenericCommandExecution through the GT3 managed job service client: the command runs at the
 * job factory of the service URL and its standard output and error are read back from the job.
 */
public class GenericCommandExecutionOGSIImpl implements IGenericCommandExecution {

    public static Logger logger = Logger.getLogger(GenericCommandExecutionOGSIImpl.class);

    private GSSCredential credential;
    private String serviceUrl;
    private String executable;
    private String arguments;
    /**
     * Null until execute runs; each execute replaces it with a new job.
     */
    private GramJob job;

    public GenericCommandExecutionOGSIImpl(GSSCredential credential, String serviceUrl) {
        this.credential = credential;
        this.serviceUrl = serviceUrl;
    }

    public void execute() throws JobException {
        job = new GramJob(credential, AbstractGenericBatchJob.rsl(executable, arguments, null, null, null,
                                                                    null, null, null));
        try {
            job.request(serviceUrl);
            while (job.getStatusAsString().equals("ACTIVE"))
                Thread.sleep(100);
        } catch (Exception e) {
            throw new JobException(e);
        }
        // Any final status other than DONE becomes a JobException whose message carries the job's
        // standard error.
        if (!job.getStatusAsString().equals("DONE"))
            throw new JobException("Command " + executable + " failed: " + job.getStderr());
    }

    public void setCredential(GSSCredential gssCredential) { this.credential = gssCredential; }
    public void setServiceUrl(String serviceUrl) { this.serviceUrl = serviceUrl; }
    public void setExecutable(String executable) { this.executable = executable; }
    public void setArguments(String arguments) { this.arguments = arguments; }
    public String getStdout() { return (job == null) ? null : job.getStdout(); }
    public String getStderr() { return (job == null) ? null : job.getStderr(); }
    public String getStatus() { return (job == null) ? null : job.getStatusAsString(); }

    /**
     * The number that ends the job's handle.
     */
    public long getTaskId() {
        String handle = (job == null) ? null : job.getHandle();
        // Takes the text after the last slash, so a handle ending in "/1234" gives 1234; with no
        // slash, lastIndexOf gives -1 and the whole handle is parsed.
        return (handle == null) ? 0 : Long.parseLong(handle.substring(handle.lastIndexOf('/') + 1));
    }
}
