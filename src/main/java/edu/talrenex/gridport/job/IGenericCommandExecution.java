package edu.talrenex.gridport.job;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * Interface of generic command execution object
 */
public interface IGenericCommandExecution {

    /**
     * Set credential to be used with the job 
     */
    public void setCredential(GSSCredential gssCredential);
    
    /**
     * Set the URL of the job service component used for creating the job 
     */
    public void setServiceUrl(String serviceUrl);
    
    /**
     * Set full path of the executable to be run 
     */
    public void setExecutable(String executable);    

    /**
     * Set command line arguments for the command to be executed 
     */
    public void setArguments(String arguments);
    
    /**
     * Execute the command 
     */
    public void execute() throws JobException, GSSException;
    
    /**
     * Return output stream contents of the command 
     */
	public String getStdout();

    /**
     * Return error stream contents of the command 
     */
	public String getStderr();

    /**
     * Return taskId associated with the command 
     */
	public long getTaskId();

    /**
     * Return status of the task
     */
	public String getStatus();
}
