/*
 * Runs a stored sequence of grid steps one after another on its own thread, saving each status
 * change through the sequence DAO. runSequence stores the sequence, registers it for credentials
 * and starts a fresh Sequencer. That instance's run orders the steps by their stepNum parameter
 * and sends each to a batch-job, GridFTP or advanced-file-transfer handler. Batch steps submit a
 * job, then poll it through monitorBatchJob, mapping raw statuses through the configured batch map
 * until completion, error or timeout. Failures go through setError, which marks step and sequence
 * Error so run stops, then the sequence is logged out.
 */
package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.authentication.AuthenticationException;
import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.file.AdvancedFileTransfer;
import edu.talrenex.gridport.file.AdvancedFileTransferState;
import edu.talrenex.gridport.file.AdvancedFilesTransferState;
import edu.talrenex.gridport.file.FileTransfer;
import edu.talrenex.gridport.file.hibernate.IHibernateAdvancedFileTransfer;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.job.BatchJob;
import edu.talrenex.gridport.job.JobException;
import edu.talrenex.gridport.sequencer.hibernate.IHibernateSequencer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Sequencer: an implementation of a job and file transfer sequencer. It is capable
 * of running a single sequence of jobs and file transfers in serial order.
 */
public class Sequencer extends HibernateDaoSupport implements Runnable, ISequencer
{
    /**
     * Milliseconds slept between batch status polls; each sleep adds lngInterval/60000 minutes to
     * dblMinutes, so the default 30000 adds 0.5.
     */
    private long lngInterval = 30000;
    /**
     * Sequence run by this instance's thread; set only by the five-argument constructor, which
     * runSequence uses.
     */
    private Sequence seqSequence;
    /**
     * Batch step timeout in minutes, compared against dblMinutes; with the defaults a step fails
     * after nine polls (4.5 minutes), because the loop keeps going while dblMinutes is exactly 4.
     */
    private int intTimeout = 4;
    /**
     * Minutes elapsed while polling the current batch step, summed from sleep intervals only.
     */
    private double dblMinutes;
    /**
     * Host used when a GridFTP step's fromHost is "[Previous]": the host of the last batch step's
     * contact.
     */
    private String previousClusterName;
    /**
     * Persists sequences, steps, states and parameters; every status change in this class is
     * stored through it.
     */
    private IHibernateSequencer gpir;
    /**
     * Handed to AdvancedFileTransfer for AdvFileXfer steps only.
     */
    private IHibernateAdvancedFileTransfer fileTransGpir;

    static Logger logger = Logger.getLogger(Sequencer.class.getName());

    /**
     * Leaves both DAOs null and keeps the default interval and timeout; setGpir and
     * setFileTransGpir must be called before runSequence or any store method.
     */
    public Sequencer() {

    }

    /**
     * Builds the per-run instance started by runSequence; dblMinutes starts at zero and
     * previousClusterName at null.
     */
    public Sequencer(IHibernateSequencer myGpir, IHibernateAdvancedFileTransfer myFileTransGpir, Sequence sequence, long interval, int timeout) {
        gpir = myGpir;
        fileTransGpir = myFileTransGpir;
        lngInterval = interval;
        seqSequence = sequence;
        intTimeout = timeout;
        dblMinutes = 0;
    }

    /**
     * setGpir: sets the gpir object for sequences
     *
     * @param gpir IHibernateSequencer
     */
    public void setGpir(IHibernateSequencer gpir) {
        this.gpir = gpir;
    }

    /**
     * setFileTransGpir: sets the gpir object for AdvancedFileTransfer
     *
     * @param fileTransGpir IHibernateAdvancedFileTransfer
     */
    public void setFileTransGpir(IHibernateAdvancedFileTransfer
                                 fileTransGpir) {
        this.fileTransGpir = fileTransGpir;
    }

    /**
     * runSequence: a wrapper function for starting the sequencer thread.
     *
     * @param sequence Sequence
     * @throws IOException
     * @throws ConfigureException
     * @return int
     */
    public int runSequence(Sequence sequence) throws IOException,
                                ConfigureException {
        // Storing first gives the id returned to the caller, and the sequence is saved even when
        // credential registration below fails.
        int sequenceId = storeSequence(sequence);

        try {
            Authentication auth = new Authentication(sequence.getSession());
            // Registers the sequence id so that the later getCredential(seqSequence.getId()) calls
            // in the step handlers can find a credential for this session.
            auth.registerSequence(sequence.getId());
        }
        catch (AuthenticationException e) {
            // An AuthenticationException is only logged; the status is unchanged and the thread
            // still starts.
            logger.error(e);
        }
        catch (IOException e) {
            logger.debug("IO Exception in run");
            logger.error(e);
            // IO and GSS failures are written to the sequence status, but the thread below is
            // still started.
            sequence.setStatus("IO Error");
            storeSequence(sequence);
        }
        catch (GSSException e) {
            logger.debug("GSS Exception in run");
            logger.error(e);
            sequence.setStatus("GSS Error");
            storeSequence(sequence);
        }
        // A new Sequencer runs each sequence so its timeout counter and sequence belong to that
        // thread alone, polling at this Sequencer's interval with its timeout (30000 ms and 4
        // minutes unless it was built with others).
        Thread sequencerThread = new Thread(new Sequencer(gpir,
                fileTransGpir, sequence, lngInterval, intTimeout));
        // Returns at once; the steps run asynchronously, so callers must read the stored sequence
        // to follow progress.
        sequencerThread.start();
        return sequenceId;
    }

    /**
     * These delegates forward to gpir unchanged, so gpir must be set before any of them is called.
     */
    public int storeSequence(Sequence sequence) {
        return gpir.storeSequence(sequence);
    }

    public void storeState(State state) {
        gpir.storeState(state);
    }

    public void storeStep(Step step) {
        gpir.storeStep(step);
    }

    public void storeParameter(Parameter parameter) {
        gpir.storeParameter(parameter);
    }

    public void delete(Sequence sequence) throws DataAccessException {
        gpir.delete(sequence);
    }

    public Sequence getSequence(int id) throws DataAccessException,
                                GPIRException {
        return gpir.getSequence(id);
    }

    public List getSequences() throws DataAccessException {
        return gpir.getSequences();
    }

    /**
     * run: Runs the steps of the sequence in order.
     */
    public void run() {
        logger.debug("Starting sequencer thread.");

        //Set up step array and place steps in order.
        Set steps = seqSequence.getSteps();
        // Slot index is the step's stepNum, so stepNum values must be distinct integers from 0 to
        // size-1; three steps numbered 0, 1 and 2 fill each slot once.
        Step[] arrSteps = new Step[steps.size()];

        try {
            Iterator stepIterator = steps.iterator();
            while (stepIterator.hasNext()) {
                Step myStep = (Step) stepIterator.next();
                // stepNum is kept as a string parameter and parsed as a decimal int;
                // Integer.parseInt throws NumberFormatException for non-numeric text.
                int stepNum = Integer.parseInt(myStep.getParameter("stepNum").
                                               getValue());
                arrSteps[stepNum] = myStep;
            }
            logger.debug("Looping through sequence steps.");
            logger.debug("number of steps: " + arrSteps.length);
            for (int curStep = 0; curStep < arrSteps.length; curStep++) {
                logger.debug("Found step " + curStep + ".");

                Step myStep = arrSteps[curStep];

                // Step handlers report failure through setError rather than by throwing, so the
                // loop reads the sequence status afterwards to decide whether to go on.
                runStep(myStep);

                logger.debug("Returned from step " + curStep + ".");
                logger.debug("sequence status: " +
                             seqSequence.getStatus().trim());
                // Trimmed, case-insensitive match against the status setError writes; every step
                // after the first failure is skipped.
                if (seqSequence.getStatus().trim().equalsIgnoreCase("Error")) {
                    break;
                }
            }

            // A sequence whose step failed keeps its "Error" status.
            if (!seqSequence.getStatus().trim().equalsIgnoreCase("Error")) {
                // A run with no failed step ends Completed; a step with an unknown type does not
                // count as a failure.
                seqSequence.setStatus("Completed");
            }
            // The final status, Completed or Error, is stored once here.
            gpir.storeSequence(seqSequence);
        }
        catch (JobException e) {
            logger.error(e);
        }
        catch (SequencerException e) {
            logger.error(e);
        }
        finally {
            try {
                Authentication auth = new Authentication();
                // Runs after success or failure, logging out the sequence id that runSequence
                // registered; a ConfigureException while doing so is ignored.
                auth.logoutSequence(seqSequence.getId());
            }
            catch (ConfigureException e) {}
        }
    }

    /**
     * runStep: Switches properly based on step type.
     *
     * @param step Step
     */
    private void runStep(Step step) throws JobException {
        logger.debug("In runStep");
        logger.debug("Step Type: " + step.getType());

        //Check step type and send to proper function to execute type of step.
        if (step.getType().trim().equalsIgnoreCase("BatchJob")) {
            logger.debug("Job is a Batch Job");

            runBatchSubmitStep(step);
        }
        else if (step.getType().trim().equalsIgnoreCase("GridFTP")) {
            // Passes the host of the most recent batch step's contact, used when fromHost is
            // "[Previous]".
            runGridFTPStep(step, previousClusterName);
        }
        else if (step.getType().trim().equalsIgnoreCase("AdvFileXfer")) {
            runAdvFileXferStep(step);
        }
        else {
            // An unknown type is only logged: the step keeps its status and the sequence moves to
            // the next step.
            logger.debug("Cant match step type...step type is: |" +
                         step.getType() + "|");
        }

        return;
    }

    /**
     * runBatchSubmitStep: Submits a batch job and monitors it.
     *
     * @param step Step
     */
    private void runBatchSubmitStep(Step step) throws JobException {
        logger.debug("Initializing \"states\" collection.");
        // Holds the remote job handle returned by submit; monitorBatchJob later finds it by the
        // name "jobHandle".
        State jobHandle = new State("jobHandle");
        jobHandle.setStep(step);
        // each batch step has the whole timeout
        dblMinutes = 0;

        try {
            logger.debug("Starting authentication with sessionID: " +
                         seqSequence.getSession());
            Authentication auth = new Authentication();

            logger.debug("Initializing new job.");
            logger.debug("Credential: " + auth.getCredential(seqSequence.getId()).toString());
            // A credential for the sequence id is fetched on every call; getCredential is called
            // once more here than needed for the job, for the log line above.
            BatchJob batchJob = new BatchJob(auth.getCredential(seqSequence.getId()));
            logger.debug("Out of BatchJob Constructor");

            logger.debug("Printing params:");
            String contact = step.getParameter("contact").getValue();
            String executable = step.getParameter("executable").getValue();
            String arguments = step.getParameter("arguments").getValue();
            String directory = step.getParameter("directory").getValue();
            // count must be an int string; parsing and re-stringifying normalizes it, so "04"
            // becomes "4", and non-numeric text ends in the generic catch and setError.
            int count = Integer.parseInt(step.getParameter("count").getValue());
            String stdIn = step.getParameter("stdIn").getValue();
            String stdOut = step.getParameter("stdOut").getValue();
            String stdError = step.getParameter("stdError").getValue();

            logger.debug("contact: " + contact);
            logger.debug("executable: " + executable);
            logger.debug("arguments: " + arguments);
            logger.debug("directory: " + directory);
            logger.debug("count: " + count);
            logger.debug("stdIn: " + stdIn);
            logger.debug("stdOut: " + stdOut);
            logger.debug("stdError: " + stdError);

            batchJob.setSubmissionType("preogsi");
            batchJob.setArguments(arguments);
            batchJob.setDirectory(directory);
            batchJob.setCount(String.valueOf(count));
            batchJob.setStdIn(stdIn);
            batchJob.setStdOut(stdOut);
            batchJob.setStdError(stdError);

            //Get jobHandle as a string and store in "jobHandle" state,
            //Then store in database.

            String handle = batchJob.submit(contact, executable);
            logger.debug("job submitted, handle: " + handle);
            // Keeps the host part of the contact, cut at the first ':' or '/':
            // "head:2119/jobmanager" gives "head". A later GridFTP step with fromHost "[Previous]"
            // transfers from this host.
            previousClusterName = contact.split("[:/]")[0];
            logger.debug("Setting job state.");
            jobHandle.setValue(handle);
            jobHandle.setStep(step);
            // The handle is stored before monitoring starts, so a failure while polling still
            // leaves the remote job id on record.
            gpir.storeState(jobHandle);

            Set states = new HashSet();
            states.add(jobHandle);
            // Replaces the step's states with a set holding only the job handle, which is the set
            // monitorBatchJob scans.
            step.setStates(states);
            gpir.storeStep(step);

            // Set in memory only; monitorBatchJob compares the mapped job status with it, so the
            // first poll returns as soon as the job leaves whatever the map calls Queued.
            step.setStatus("Queued");

            // Only the first step to start moves the sequence from New to Running.
            if (seqSequence.getStatus().equalsIgnoreCase("New")) {
                seqSequence.setStatus("Running");
                gpir.storeSequence(seqSequence);
            }

            logger.debug("Entering step monitoring loop unless batchJob is \"Completed\". Step Status: " +
                         step.getStatus());

            // Each monitorBatchJob call returns when the mapped job status changes, so this loop
            // calls it again after each transition until the step reaches Completed or Error;
            // dblMinutes carries over between calls.
            while (!step.getStatus().equalsIgnoreCase("Completed") &&
                           !step.getStatus().equalsIgnoreCase("Error")) {

                logger.debug("step status: " + step.getStatus());

                //Check step timeout.
                logger.debug("Going to monitoring loop. " + dblMinutes +
                             " minutes.");
                step = monitorBatchJob(step);
                logger.debug("Out of monitoring loop. " + dblMinutes +
                             " minutes.");
            }

        }
        catch (IOException e) {
            logger.error("IO Exception in runCSFSubmitStep", e);
            // A failure stores an errorString state and sets the sequence to Error, which makes
            // run stop after this step.
            setError(step, e.toString());
            return;
        }
        catch (GSSException e) {
            logger.error("GSS Exception in runCSFSubmitStep", e);
            setError(step, e.toString());
            return;
        }
        catch (Exception e) {
            logger.error("Unhandeled exception", e);
            setError(step, e.toString());
            return;
        }
        finally {
            logger.debug("in finally clause of runBatchSubmitStep");
        }

    }

    /**
     * Performs one third-party transfer between two hosts with the sequence's credential, then
     * marks the step Completed; every exception goes to setError.
     */
    private void runGridFTPStep(Step step, String strPreviousClusterName) {
        try {
            logger.debug("Starting authentication with sessionID: " +
                         seqSequence.getSession());
            Authentication auth = new Authentication();
            logger.debug("Retuned from Authentication constructor");
            logger.debug("Authentication object: " + auth);
            GSSCredential cred = auth.getCredential(seqSequence.getId());
            logger.debug("Retuned from getCredential");
            logger.debug("Credential: " + cred.toString());

            step.setStatus("Running");
            // Running is stored before the transfer starts, so the database shows the step in
            // progress while it runs.
            gpir.storeStep(step);

            if (seqSequence.getStatus().equalsIgnoreCase("New")) {
                seqSequence.setStatus("Running");
                gpir.storeSequence(seqSequence);
            }

            //The fromHost param determines if we use the value of the
            // previous cluster or the hardcoded value here.
            if (step.getParameter("fromHost").getValue().trim().
                equalsIgnoreCase("[Previous]")) {
                logger.debug(
                        "Initiating file transfer using previous cluster value");
                logger.debug("Using GFTP params:");
                logger.debug(strPreviousClusterName + ", " +
                             step.getParameter("fromFileFullName").getValue() +
                             ", " + step.getParameter("toHost").getValue() +
                             ", " +
                             step.getParameter("toFileFullName").getValue());
                FileTransfer.thirdPartyTransfer(strPreviousClusterName,
                        step.getParameter("fromFileFullName").getValue(),
                        step.getParameter("toHost").getValue(),
                        step.getParameter("toFileFullName").getValue(),
                                                cred);
            }
            else {
                logger.debug("Initiating file transfer using hardcoded value");
                logger.debug("Using GFTP params:");
                logger.debug(step.getParameter("fromHost").getValue() +
                             ", " +
                             step.getParameter("fromFileFullName").getValue() +
                             ", " + step.getParameter("toHost").getValue() +
                             ", " +
                             step.getParameter("toFileFullName").getValue());
                FileTransfer.thirdPartyTransfer(step.getParameter(
                        "fromHost").getValue(),
                        step.getParameter("fromFileFullName").getValue(),
                        step.getParameter("toHost").getValue(),
                        step.getParameter("toFileFullName").getValue(), cred);
            }

            // Reached only after thirdPartyTransfer returns without throwing.
            step.setStatus("Completed");
            gpir.storeStep(step);
        }
        catch (IOException e) {
            logger.error("IO Exception in runGridFTPStep", e);
            setError(step, e.toString());
            return;
        }
        catch (GSSException e) {
            logger.error("GSS Exception in runGridFTPStep", e);
            setError(step, e.toString());
            return;

        }
        catch (Exception e) {
            logger.error("Unknown Exception in runGridFTPStep", e);
            setError(step, e.toString());
            return;
        }
        finally {
            logger.debug("In finally of runGridFTPStep");
        }
    }

    /**
     * Builds one transfer request from a directory pair plus numbered file parameters, hands it to
     * AdvancedFileTransfer and links the saved transfer to the step.
     */
    private void runAdvFileXferStep(Step step) {
        try {
            logger.debug("Starting authentication with sessionID: " +
                         seqSequence.getSession());
            Authentication auth = new Authentication();
            logger.debug("Returned from Authentication constructor");
            logger.debug("Authentication object: " + auth);
            GSSCredential cred = auth.getCredential(seqSequence.getId());
            logger.debug("Retuned from getCredential");
            logger.debug("Credential: " + cred.toString());

            step.setStatus("Running");
            gpir.storeStep(step);

            if (seqSequence.getStatus().equalsIgnoreCase("New")) {
                seqSequence.setStatus("Running");
                gpir.storeSequence(seqSequence);
            }

            logger.debug("Initiating adv file transfer using hardcoded value");
            logger.debug("Using AdvFileXfer params:");
            AdvancedFilesTransferState transferState = new
                    AdvancedFilesTransferState();
            transferState.setSession(seqSequence.getSession());
            transferState.setSourcehost(step.getParameter("fromHost").getValue());
            transferState.
                    setSourcedirectory(step.getParameter("fromDirectory").getValue());
            transferState.setTargethost(step.getParameter("toHost").getValue());
            transferState.
                    setTargetdirectory(step.getParameter("toDirectory").getValue());

            logger.debug("fromHost: " + transferState.getSourcehost());
            logger.debug("fromDirectory: " + transferState.getSourcedirectory());
            logger.debug("toHost: " + transferState.getTargethost());
            logger.debug("toDirectory: " + transferState.getTargetdirectory());

            Set files = new HashSet();
            int fileIndex = 0;
            // Reads fromFileFullName0, fromFileFullName1, ... with the matching fromFileSize and
            // toFileFullName, stopping at the first index whose name is empty or whose lookup
            // throws; with names 0 and 1 set, two files are added and index 2 ends the loop.
            do {
                try {
                    if ((!step.getParameter("fromFileFullName" + fileIndex).getValue().equals(""))
                        && (step.getParameter("fromFileFullName" + fileIndex).getValue() != null)) {
                        AdvancedFileTransferState file = new
                                AdvancedFileTransferState();
                        file.setParent(transferState);
                        file.setSourcefilename(
                                step.getParameter("fromFileFullName" +
                                                  fileIndex).getValue());
                        long size = 0;
                        try {
                            // A missing or non-numeric size leaves 0 instead of failing the step.
                            size = Long.parseLong(step.getParameter("fromFileSize" + fileIndex).getValue());
                        }
                        catch (Exception e) {;}
                        file.setFilesize(size);
                        file.setTargetfilename(
                                step.getParameter("toFileFullName" +
                                                  fileIndex).getValue());
                        files.add(file);

                        // The index advances only after a file is accepted, so numbering must be
                        // contiguous from 0; a gap ends the list.
                        fileIndex++;

                        logger.debug("fromFileFullName: " +
                                     file.getSourcefilename());
                        logger.debug("fromFileSize: " + file.getFilesize());
                        logger.debug("toFileFullName: " +
                                     file.getTargetfilename());
                    }
                    else
                        break;
                }
                catch(Exception e) { break; }
            }
            while (true);

            transferState.setFilesInternal(files);
            AdvancedFileTransfer advFileXfer = new
                    AdvancedFileTransfer(fileTransGpir, transferState);
            // runTransfer returns the id under which the transfer was saved; the step is marked
            // Completed as soon as this call returns.
            int transferId = advFileXfer.runTransfer(transferState);

            logger.debug("AdvFileXfer ID: " +
                         transferId);

            transferState.setId(transferId);
            // Links the transfer state, now carrying its id, to the step so the stored step points
            // at its transfer.
            step.setAdvancedFilesTransfer(transferState);
            step.setStatus("Completed");
            gpir.storeStep(step);
        }
        catch (IOException e) {
            logger.error("IO Exception in runAdvFileXferStep", e);
            setError(step, e.toString());
            return;
        }
        catch (GSSException e) {
            logger.error("GSS Exception in runAdvFileXferStep", e);
            setError(step, e.toString());
            return;

        }
        catch (Exception e) {
            logger.error("Unknown Exception in runAdvFileXferStep", e);
            setError(step, e.toString());
            return;
        }
        finally {
            logger.debug("In finally of runAdvFileXferStep");
        }
    }

    /**
     * monitorBatchJob: checks the status of the batch job.
     *
     * @param step Step
     * @throws ConfigureException
     * @throws IOException
     * @throws GSSException
     * @return Step
     */
    private Step monitorBatchJob(Step step) throws ConfigureException, IOException,
                                GSSException {
        // Polls one batch job until its mapped status differs from the step's status, reaches
        // Completed, or dblMinutes passes intTimeout, then stores the new status. Timeout and a
        // mapped Error become a SequencerException caught below and recorded through setError, so
        // the caller gets back a step with status Error instead of an exception.
        try {
            logger.debug("Checking timeout and status.");
            logger.debug("dblMinutes=" + dblMinutes + " intTimeout: " +
                         intTimeout);

            //Iterate through states to find jobHandle
            String jobHandle = null;

            // If several states are named jobHandle the last one iterated wins; jobHandle stays
            // null if none is present.
            Iterator it = step.getStates().iterator();

            while (it.hasNext()) {
                State state = (State) it.next();
                logger.debug("state name: " + state.getName());

                if (state.getName().equals("jobHandle")) {
                    jobHandle = state.getValue();
                    logger.debug("jobHandle (w/in while loop): " + jobHandle);
                }
            }
            logger.debug("jobHandle: " + jobHandle);

            //Get status of job.
            Authentication auth = new Authentication();
            GSSCredential cred = auth.getCredential(seqSequence.getId());

            // A second BatchJob built from the stored handle only queries status and is reused for
            // every poll below.
            BatchJob bjStatus = new BatchJob(cred, jobHandle);
            bjStatus.setSubmissionType("preogsi");
            String jobStatus = bjStatus.getStatus();
            logger.debug("jobStatus: " + jobStatus);
            //Check status of job continually until Error, timeout, or Completed.
            logger.debug("step Status=" + step.getStatus());
            // Keeps sleeping while time remains and the mapped status equals the step's current
            // status. Example with a step at Queued: raw statuses mapping to Queued keep it here,
            // one mapping to Running exits, and that new status is stored below.
            while (dblMinutes <= intTimeout &&
                           batchStatusMap(jobStatus).equalsIgnoreCase(step.getStatus()) &&
                           !batchStatusMap(jobStatus).equalsIgnoreCase("Completed")) {

                logger.debug("jobStatus=" + jobStatus + " translated: " +
                             batchStatusMap(jobStatus));
                logger.debug("Sleeping...for " + lngInterval + " miliseconds.");
                Thread.sleep(lngInterval);
                logger.debug("dblMinutes=" + dblMinutes + " intTimeout: " +
                             intTimeout);
                logger.
                        debug("Increase value dblMinutes by: " + ((double)lngInterval /
                        1000) / 60);
                // Minutes are counted from sleeps only, so time spent in getStatus is not
                // included; 30000 ms adds 0.5.
                dblMinutes += ((double)lngInterval / 1000) / 60;
                jobStatus = bjStatus.getStatus();

            }

            logger.debug("Checking for timeout.");
            // Timeout example: interval 30000 ms and timeout 4 exit the loop after nine sleeps
            // with dblMinutes at 4.5.
            if (dblMinutes > intTimeout) {
                // Records "Step timed out."; the SequencerException thrown next is caught below,
                // which records its text as a second errorString state.
                setError(step, "Step timed out.");
                step.setStatus("Error");
                throw new SequencerException("Step" + step.getType() + " [" +
                        step.getId() + "] resulted in error.");
            }

            logger.debug("Writing new status value to strNewStatus");

            //At this point the loop has been broken by an Error, Timeout, or Completed.
            String strNewStatus = batchStatusMap(jobStatus);

            step.setStatus(strNewStatus);
            gpir.storeStep(step);

            logger.debug("Checking for Error status.");
            // A mapped Error records the job handle with the error so the remote job can be
            // identified.
            if (strNewStatus.equalsIgnoreCase("Error")) {
                setError(step, "Batch Error. Batch Remote Job ID: " + jobHandle);
                throw new SequencerException("Step" + step.getType() + " [" +
                        step.getId() + "] resulted in error.");
            }
        }
        catch (JobException e) {
            logger.error("Job Exception in monitorBatchJob", e);
            setError(step, e.toString());
            return step;
        }
        catch (InterruptedException e) {
            logger.error("Job Exception in InterruptedException", e);
            setError(step, e.toString());
            return step;
        }
        catch (SequencerException e) {
            logger.error("SequencerException", e);
            setError(step, e.toString());
            return step;
        }
        finally {
            logger.debug("Returning from Monitor");
        }

        return step;
    }

    /**
     * setError: Places an error in the database as a state, sets the job status,
     * and logs the error.
     *
     * @param step Step
     * @param error String
     */
    private void setError(Step step, String error) {
        // Shared failure path for every step type: step and sequence both become Error and are
        // stored, and the message is kept as an errorString state tied to the step.
        logger.debug("In setError");
        step.setStatus("Error");
        gpir.storeStep(step);
        State errorState = new State("errorString");
        errorState.setValue(error);
        errorState.setStep(step);
        gpir.storeState(errorState);
        // run checks this sequence status after each step to stop the remaining steps.
        seqSequence.setStatus("Error");
        gpir.storeSequence(seqSequence);
        logger.error(error);
    }

    /**
     * batchStatusMap: Uses the configured job status map to determine how to interpret job status.
     *
     * @param batchStatus String
     * @throws ConfigureException
     * @return String
     */
    private String batchStatusMap(String batchStatus) throws
            ConfigureException {
        // Reads the "batch" entry of the configured job status map, itself a map from upper-case
        // raw job status to a step status such as Queued, Completed or Error.
        Map batchStatusMap = (Map) Configure.getSequenceJobStatusMap().get(
                "batch");

        logger.debug("batchStatusMap: " + batchStatusMap);

        // The raw status is upper-cased before lookup, so the map's keys must be upper case; a
        // status with no entry returns null.
        return ((String) batchStatusMap.get(batchStatus.toUpperCase()));
    }

}
