package edu.talrenex.gridport.job;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;

import org.apache.log4j.Logger;
import org.globus.cog.core.impl.common.StatusEvent;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * Facade over one command-execution backend, chosen by submissionType or by the configuration when
 * that is null. The backend exists only after execute.
 */
public class CommandExecution
                implements ICommandExecution {

    static Logger         logger = Logger.getLogger(CommandExecution.class);
    private String        submissionType;
    private IGenericCommandExecution genericCommandExecution;
    private GSSCredential credential;
    private String        serviceUrl;
    private String        executable;
    private String        arguments;
    private String        stdout;
    private String        stderr;
    /**
     * Never read or written in this class.
     */
    private boolean       done    = false;


    /**
     * Constructor for the CommandExecution object
     * @param  credential  The credential used to run the command
     * @param  serviceUrl  The URL of the execution service
     */
    public CommandExecution(GSSCredential credential, String serviceUrl) {
        this.credential = credential;
        this.serviceUrl = serviceUrl;
    }


    /**
     * Sets the arguments attribute of the CommandExecution object
     * @param  argumentsIn  The new arguments value
     */
    public void setArguments(String argumentsIn) {
        arguments = argumentsIn;
    }


    /**
     * Sets the executable attribute of the CommandExecution object
     * @param  executableIn  The new executable value
     */
    public void setExecutable(String executableIn) {
        executable = executableIn;
    }


    /**
     * Sets the serviceUrl attribute of the CommandExecution object
     * @param  serviceUrlIn  The new serviceUrl value
     */
    public void setServiceUrl(String serviceUrlIn) {
        serviceUrl = serviceUrlIn;
    }


    /**
     * Sets the credential attribute of the CommandExecution object
     * @param  credIn  The new credential value
     */
    public void setCredential(GSSCredential credIn) {
        // Takes effect only on the next execute, because the backend captures the credential when
        // it is built.
        credential = credIn;
    }

    /**
     * Sets the submissionType attribute of the CommandExecution object
     * @param  submissionType  The new submissionType value
     */
    public void setSubmissionType(String submissionType) {
        this.submissionType = submissionType;
    }

    /**
     * Gets the submissionType attribute of the CommandExecution object
     * @return    The submissionType value
     */
    public String getSubmissionType() {
        return submissionType;
    }

    /**
     * Creates the command execution and starts it going
     * @exception  JobException  If the submission type is unknown or the execution fails
     */
    public void execute() throws JobException, GSSException {
		// read the job execution type from the configuration file
		// if it hasn't been set yet.
        if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(execute): " + submissionType );
			} catch (ConfigureException e) {
				e.printStackTrace();
				throw new JobException( e );
			}
        }

		// depending on the type of job execution method we use, create the
		// generic command execute object appropriately
        if ( submissionType.equalsIgnoreCase( "preogsi" ) ) {
        	genericCommandExecution = new GenericCommandExecutionPreOGSIImpl( credential, serviceUrl );
        } else if ( submissionType.equalsIgnoreCase( "ogsi" ) ) {
        	genericCommandExecution = new GenericCommandExecutionOGSIImpl( credential, serviceUrl );
        } else {
            throw new JobException( "unsupported submission type: " + submissionType );
        }
        
        // Executable and arguments must be set before this call; they are copied into the backend
        // just before it runs.
        genericCommandExecution.setExecutable( executable );
		genericCommandExecution.setArguments( arguments );
		genericCommandExecution.execute();
    }


    /**
     * Gets the stdout attribute of the CommandExecution object
     * @return    The stdout value
     */
    public String getStdout() {
    	if ( genericCommandExecution != null )
        	return genericCommandExecution.getStdout();
		else {
			return null;
		}
    }


    /**
     * Gets the stderr attribute of the CommandExecution object
     * @return    The stderr value
     */
    public String getStderr() {
    	if ( genericCommandExecution != null )
        	return genericCommandExecution.getStderr();
		else {
			return null;
		}
    }
    
    /**
     * Returns 0 when the configuration cannot be read, for preogsi, and for any unknown type. For
     * ogsi it needs execute to have run first, or genericCommandExecution is null.
     */
    public long getTaskId() {
    	if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(cancel): " + submissionType );
			} catch (ConfigureException e) {
				// The configuration error is only printed, and the null check below turns it into
				// 0.
				e.printStackTrace();
			}
        }
        
        if ( submissionType == null )
        	return 0;
        	
        if ( submissionType.equalsIgnoreCase( "preogsi" ) ) {
        	logger.warn( "called deprecated method CommandExecution.getTaskId() using preogsi" );
            return 0;
        } else if ( submissionType.equalsIgnoreCase( "ogsi" ) ) {
        	return genericCommandExecution.getTaskId();
        } else {
            return 0;
        }
    }
	
	
	/**
	 * Same rules as getTaskId, but returns null instead of 0. For ogsi, execute must have run
	 * first.
	 */
	public String getStatus() {
        if ( submissionType == null ) {
        	try {
				submissionType = Configure.getJobSubmissionType();
				logger.debug( "submissionType(cancel): " + submissionType );
			} catch (ConfigureException e) {
				e.printStackTrace();
			}
        }
        
        if ( submissionType == null )
        	return null;
        	
        if ( submissionType.equalsIgnoreCase( "preogsi" ) ) {
        	logger.warn( "called deprecated method CommandExecution.getStatus() using preogsi" );
            return null;
        } else if ( submissionType.equalsIgnoreCase( "ogsi" ) ) {
        	return genericCommandExecution.getStatus();
        } else {
            return null;
        }
	}


    /**
     * Deprecated.
     * @param  eventIn  The status event
     */
	public void statusChanged( StatusEvent eventIn ) {
		logger.warn( "called deprecated method CommandExecution.statusChanged(...)" );
	}
}
