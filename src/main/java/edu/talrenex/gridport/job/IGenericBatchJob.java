package edu.talrenex.gridport.job;

import org.globus.ogsa.impl.base.gram.client.GramJob;

/**
 * Interface of generic batch submission object
 */
public interface IGenericBatchJob {

    // Job status constants
	int STATUS_UNSUBMITTED = 0;
	/**
	 * Status codes are plain ints, so each value must stay unique; changing one breaks any stored
	 * or compared code.
	 */
	int STATUS_SUBMITTED = 1;
	int STATUS_ACTIVE = 2;
	int STATUS_SUSPENDED = 3;
	int STATUS_RESUMED = 4;
	int STATUS_FAILED = 5;
	int STATUS_CANCELLED = 6;
	int STATUS_COMPLETED = 7;
	int STATUS_PENDING = 8;
	int STATUS_STAGE_IN = 9;
	int STATUS_STAGE_OUT = 10;
	/**
	 * STATUS_ALL is a filter value for queries, not a state a single job reaches.
	 */
	int STATUS_ALL = 11;
	/**
	 * Used when a reported state matches none of the codes above.
	 */
	int STATUS_UNKNOWN = 12;
    
    /**
     * Submit the job
     */
    public String submit(String rsl, String contactString) throws JobException;

	/**
	 * Cancel a job
	 */
	public void cancelJob() throws JobException;
	
	/**
	 * Destroy job service
	 */
	public void destroyJobService() throws JobException;
    
    /**
     * Get the executable attribute
     */
    public String getExecutable();
    
    /**
     * Set/get the arguments attribute
     */
    public void setArguments(String arguments);
    public String getArguments();
    
    /**
     * Set/get the directory attribute
     */
    public void setDirectory(String directory);
    public String getDirectory();
    
    /**
     * Set/get the stdIn attribute
     */
    public void setStdIn(String stdIn);
    public String getStdIn();
    
    /**
     * Set/get the stdOut attribute
     */
    public void setStdOut(String stdOut);
    public String getStdOut();
    
    /**
     * Set/get the stdError attribute
     */
    public void setStdError(String stdError);
    public String getStdError();
    
    /**
     * Set/get the number of processors to use 
     */
    public void setCount(String count);
    /**
     * Count is a String, so no numeric range is checked at this level.
     */
    public String getCount();

    /**
     * Set/get the length of time alloted for a job 
     */    
    public String getWallClock();
    /**
     * Wall clock time is a String; any format check is left to the implementation.
     */
    public void setWallClock(String wallClock);
    
    /**
     * Returns the status of this batch job 
     */
    public String getStatus() throws JobException;
    
    /**
     * Returns the handle of this job 
     */
    public String getHandle();   
    
    /**
     * Returns the underlying gram job of this batch job
     */
    public GramJob getGramJob();
        
}
