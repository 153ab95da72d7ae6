package edu.talrenex.gridport.job;

import org.apache.log4j.Logger;
import org.globus.ogsa.impl.base.gram.client.GramJob;
import org.ietf.jgss.GSSCredential;

/**
 * IGenericBatchJob through the GT3 managed job service client: the job goes to the job factory
 * given to submit, and its handle is the GT3 job handle.
 */
public class GenericBatchJobOGSIImpl extends AbstractGenericBatchJob {

    public static Logger logger = Logger.getLogger(GenericBatchJobOGSIImpl.class);

    /**
     * Set by submit, or built from the handle on first use by job(), so an object made with only a
     * handle works without submit.
     */
    private GramJob gramJob;

    public GenericBatchJobOGSIImpl(GSSCredential credential) {
        super(credential, null);
    }

    public GenericBatchJobOGSIImpl(GSSCredential credential, String handle) {
        super(credential, handle);
    }

    public String submit(String factory, String executable) throws JobException {
        this.executable = executable;
        gramJob = new GramJob(credential, rsl());
        try {
            gramJob.request(factory);
        } catch (Exception e) {
            throw new JobException(e);
        }
        // The handle changes only after the request succeeded; a failed submit keeps the previous
        // one.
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
            // No job description is given because the job already exists; the handle alone binds
            // the client to it.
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
}
