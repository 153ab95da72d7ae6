package edu.talrenex.gridport.job;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;

import org.apache.log4j.Logger;
import org.globus.cog.core.impl.common.StatusEvent;
import org.globus.ogsa.impl.base.gram.client.GramJob;
import org.ietf.jgss.GSSCredential;

/**
 * Facade over one submission backend. The backend is picked from submissionType, or from the
 * configuration when that is null, and it is rebuilt on every submit, status, and cancel call.
 */
public class BatchJob
                implements IBatchJob {

    public static Logger      logger = Logger.getLogger(BatchJob.class);
    private String            submissionType;
    /**
     * Null until submit, getStatus or cancelJob runs. The stdout/stderr getters and
     * destroyJobService read it, so it is empty before one of those calls.
     */
    private IGenericBatchJob     genericBatchJob;
    private GSSCredential     credential;
    private String            handle;
    private String            status;
    private String            executable;
    private String            arguments;
    private String            directory;
    /**
     * Only passed to the backend at submit time. getStdOut does not return this field.
     */
    private String            stdOut;
    private String            stdError;
    private String            stdIn;
    private String            count;
    private String            wallClock;

    /**
     * Constructor for the BatchJob object
     * @param  credential  The credential used to submit the job
     */
    public BatchJob(GSSCredential credential) {
        this.credential = credential;
    }


    /**
     * Constructor for the BatchJob object
     * @param  credential  The credential used to access the job
     * @param  jobHandle   The handle of an existing job
     */
    public BatchJob(GSSCredential credential, String jobHandle) {
        this.credential = credential;
        this.handle = jobHandle;
    }

    /**
     * Sets the arguments attribute of the BatchJob object
     * @param  arguments  The new arguments value
     */
    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * Gets the arguments attribute of the BatchJob object
     * @return    The arguments value
     */
    public String getArguments() {
        return arguments;
    }

    /**
     * Sets the count attribute of the BatchJob object
     * @param  count  The new count value
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Gets the count attribute of the BatchJob object
     * @return    The count value
     */
    public String getCount() {
        return count;
    }

    /**
     * Sets the directory attribute of the BatchJob object
     * @param  directory  The new directory value
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Gets the directory attribute of the BatchJob object
     * @return    The directory value
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Gets the executable attribute of the BatchJob object
     * @return    The executable value
     */
    public String getExecutable() {
        return executable;
    }

    /**
     * Gets the handle attribute of the BatchJob object
     * @return    The jobHandle value
     */
    public String getHandle() {
        return handle;
    }

    /**
     * Sets the stdError attribute of the BatchJob object
     * @param  stdError  The new stdError value
     */
    public void setStdError(String stdError) {
        this.stdError = stdError;
    }

    /**
     * Gets the stdError attribute of the BatchJob object
     * @return    The stdError value
     */
    public String getStdError() {
        if ( genericBatchJob != null )
        	return genericBatchJob.getStdError();
		else {
			return null;
		}
    }


    /**
     * Sets the stdIn attribute of the BatchJob object
     * @param  stdIn  The new stdIn value
     */
    public void setStdIn(String stdIn) {
        this.stdIn = stdIn;
    }

    /**
     * Gets the stdIn attribute of the BatchJob object
     * @return    The stdIn value
     */
    public String getStdIn() {
        return stdIn;
    }

    /**
     * Sets the stdOut attribute of the BatchJob object
     * @param  stdOut  The new stdOut value
     */
    public void setStdOut(String stdOut) {
        this.stdOut = stdOut;
    }

    /**
     * Gets the stdOut attribute of the BatchJob object
     * @return    The stdOut value
     */
    public String getStdOut() {
    	if ( genericBatchJob != null )
        	return genericBatchJob.getStdOut();
		else {
			return null;
		}
    }

    /**
     * Sets the submissionType attribute of the BatchJob object
     * @param  submissionType  The new submissionType value
     */
    public void setSubmissionType(String submissionType) {
        this.submissionType = submissionType;
    }

    /**
     * Gets the submissionType attribute of the BatchJob object
     * @return    The submissionType value
     */
    public String getSubmissionType() {
        return submissionType;
    }

    /**
     * Sets the wallClock attribute of the BatchJob object
     * @param  wallClock  The new wallClock value
     */
    public void setWallClock(String wallClock) {
        this.wallClock = wallClock;
    }

    /**
     * Gets the wallClock attribute of the BatchJob object
     * @return    The wallClock value
     */
    public String getWallClock() {
        return wallClock;
    }

    /**
     * Submits the job to the given factory
     * @param  factory     The factory to submit to
     * @param  executable  The executable to run
     * @return             The handle of the submitted job
     * @exception  JobException  If the submission type is unknown or the submission fails
     */
    public String submit(String factory, String executable) throws JobException {
        this.executable = executable;

		// read the job submission type from the configuration file
		// if it hasn't been set yet.
        if ( submissionType == null ) {
        	try {
				// The configured type is cached in the field, so later calls reuse it even if the
				// configuration changes.
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(submit): " + submissionType );
			} catch (ConfigureException e) {
				e.printStackTrace();
				throw new JobException( e );
			}
        }

		// depending on the type of job submission method we use, create the
		// generic batch job object appropriately
        if ( submissionType.equals( "preogsi" ) ) { 
        	genericBatchJob = new GenericBatchJobPreOGSIImpl( credential );
        }
        else if ( submissionType.equals( "ogsi" ) )
        	genericBatchJob = new GenericBatchJobOGSIImpl( credential );
        else {
        	// unsupported submission type
            throw new JobException( "unsupported submission type: " + submissionType );
        }
        
        // set the job's stdout, stderr, arguments, count, directory, wallclock, stdin, etc.
        // parameters
		genericBatchJob.setStdOut( stdOut );
		genericBatchJob.setStdError( stdError );
        genericBatchJob.setArguments( arguments );
        genericBatchJob.setCount( count );
        genericBatchJob.setDirectory( directory );
        genericBatchJob.setWallClock( wallClock );
        genericBatchJob.setStdIn( stdIn );
        
        String jobHandle = genericBatchJob.submit( factory, executable );
       
		return jobHandle;
    }
    
    
    /**
     * A fresh backend is built from the handle on each call. The check order means a configuration
     * error is reported before a missing handle.
     */
    public String getStatus() throws JobException {
    	if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(status): " + submissionType );
			} catch (ConfigureException e) {
				e.printStackTrace();
				throw new JobException( e );
			}
        }
    	
    	// Without a handle the backend cannot locate the job, so this fails early.
    	if ( handle == null )
    		throw new JobException( "job handle null; you must instantiate a BatchJob with a jobHandle in order to get the job's status" );
    	
    	if ( submissionType.equals( "preogsi" ) ) {
            genericBatchJob = new GenericBatchJobPreOGSIImpl( credential, handle );
        } else if ( submissionType.equals( "ogsi" ) ) {
        	genericBatchJob = new GenericBatchJobOGSIImpl( credential, handle );
        }	
		else {
            throw new JobException( "unsupported submission type: " + submissionType );
        }
		
		String status = genericBatchJob.getStatus();
        
        return status;
    }
    
    
    /**
     * Unlike getStatus, the handle is checked before the configuration is read.
     */
    public void cancelJob() throws JobException {
    	if ( handle == null )
    		throw new JobException( "job handle null; you must instantiate a BatchJob with a jobHandle in order to get the job's status" );
    	
        if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(cancel): " + submissionType );
			} catch (ConfigureException e) {
				e.printStackTrace();
				throw new JobException( e );
			}
        }
        
        if ( submissionType.equals( "preogsi" ) ) {
            genericBatchJob = new GenericBatchJobPreOGSIImpl( credential, handle );
        } else if ( submissionType.equals( "ogsi" ) ) {
        	genericBatchJob = new GenericBatchJobOGSIImpl( credential, handle );
        } else {
            throw new JobException( "unsupported submission type: " + submissionType );
        }
        
        genericBatchJob.cancelJob();
    }
    
    
    /**
     * Acts only for "ogsi", ignoring case. It uses whichever backend the last submit, getStatus or
     * cancelJob built, or one for the job's handle if none of those ran first.
     */
    public void destroyJobService() throws JobException {
    	if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(cancel): " + submissionType );
			} catch (ConfigureException e) {
				e.printStackTrace();
				throw new JobException( e );
			}
        }
        
        // The preogsi test is redundant given the ogsi test, but the net effect is that only ogsi
        // reaches the backend.
        if ( ( submissionType != null ) && !submissionType.equalsIgnoreCase( "preogsi" ) && 
        		submissionType.equalsIgnoreCase( "ogsi" ) ) {
        	if ( genericBatchJob == null )
        		genericBatchJob = new GenericBatchJobOGSIImpl( credential, handle );
        	genericBatchJob.destroyJobService();
        }
    }
    
    

    /**
     * Deprecated.
     */
	public String submit()
			throws JobException {
		logger.warn( "called deprecated method BatchJob.submit()" );
		return null;
	}
	

    /**
     * Deprecated.
     */
	public void statusChanged( StatusEvent eventIn ) {
		logger.warn( "called deprecated method BatchJob.statusChanged(...)" );
	}
	
	
	/**
	 * Returns null when no backend exists yet, when the configuration cannot be read, for preogsi,
	 * and for any unknown type. A GramJob comes only from an ogsi backend.
	 */
	public GramJob getGramJob() {
		if ( genericBatchJob == null )
			return null;
		
		if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(cancel): " + submissionType );
			} catch (ConfigureException e) {
				// The error is swallowed here, unlike submit, so the caller only sees null.
				e.printStackTrace();
			}
        }
        
        if ( submissionType == null )
        	return null;
        	
        if ( submissionType.equalsIgnoreCase( "preogsi" ) ) {
        	logger.warn( "called BatchJob.getGramJob() using preogsi" );
            return null;
        } else if ( submissionType.equalsIgnoreCase( "ogsi" ) ) {
        	return genericBatchJob.getGramJob();
        } else {
            return null;
        }
	}
}
