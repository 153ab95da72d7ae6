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
public class GenericBatchJobPreOGSIImpl extends AbstractGenericBatchJob {

    public static Logger logger = Logger.getLogger(GenericBatchJobPreOGSIImpl.class);

    /** The GRAM jobs submitted from this JVM, by handle. */
    private static Map jobs = new Hashtable();

    public GenericBatchJobPreOGSIImpl(GSSCredential credential) {
        super(credential, null);
    }

    public GenericBatchJobPreOGSIImpl(GSSCredential credential, String handle) {
        super(credential, handle);
    }

    public String submit(String contact, String executable) throws JobException {
        this.executable = executable;
        GramJob job = new GramJob(credential, rsl());
        try {
            job.request(contact);
        } catch (Exception e) {
            throw new JobException(e);
        }
        handle = job.getIDAsString();
        // Entries are only added, never removed, so every job submitted here stays in the static
        // map, reachable by its handle from any instance, for the life of the JVM.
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
        // A job not in the map is rebuilt on every call, since it is never put there.
        GramJob job = (GramJob) jobs.get(handle);
        try {
            if (job == null) {
                // An empty job description is enough because setID binds the object to the
                // existing job contact.
                job = new GramJob(credential, "");
                job.setID(handle);
            }
            // Only a status of 0 triggers the query, so a job whose status has been set is not
            // asked again.
            if (job.getStatus() == 0)
                Gram.jobStatus(job);
        } catch (Exception e) {
            throw new JobException(e);
        }
        return job;
    }

    /**
     * GT2 jobs have no GT3 job client.
     */
    public org.globus.ogsa.impl.base.gram.client.GramJob getGramJob() {
        return null;
    }
}
