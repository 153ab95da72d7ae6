/*
 * Holds the progress of one file within an advanced file transfer through plain getters and
 * setters that do no checks. AdvancedFileTransferBuilder creates one of these for each
 * FileTransfer element of a status reply and fills it from the parameters found there.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.common.Entity;

import java.sql.Timestamp;

public class AdvancedFileTransferState extends Entity 
{
    private AdvancedFilesTransferState parent;  // parent AdvancedFilesTransferState (advanced file transfer)
    private String sourcefilename;
    private String targetfilename;
    /**
     * Declared long, but the builder parses the text as int, so the builder only sets values in
     * int range, or 0.
     */
    private long filesize;
    private long bytestransfered; 
    /**
     * The builder sets this to 0 when the text is not an integer. Nothing here keeps the value
     * within 0 to 100.
     */
    private int percentcomplete;
    private String exceptionmessage;
    private String performancemarker;
    private String restartmarker;
    /**
     * Null when the status reply left the value blank, and also for the completed timestamp.
     */
    private Timestamp submitted;
    private Timestamp completed;
    /**
     * Free text copied from the reply without parsing.
     */
    private String rate;
    /**
     * Parsed as a float from the reply; the builder stores 0 when the text is not a number.
     */
    private float time;
    
    public AdvancedFileTransferState() {
    }
    
    public AdvancedFilesTransferState getParent() {
        return this.parent;
    }
    
    public void setParent(AdvancedFilesTransferState parent) {
        this.parent = parent;
    }
    
    public String getSourcefilename() {
        return this.sourcefilename;
    }
    
    public void setSourcefilename(String sourcefilename) {
        this.sourcefilename = sourcefilename;
    }
    
    public String getTargetfilename() {
        return this.targetfilename;
    }
    
    public void setTargetfilename(String targetfilename) {
        this.targetfilename = targetfilename;
    }
    
    public long getFilesize() {
        return this.filesize;
    }
    
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
    
    public long getBytestransfered() {
        return this.bytestransfered;
    }
    
    public void setBytestransfered(long bytestransfered) {
        this.bytestransfered = bytestransfered;
    }  
    
    public int getPercentcomplete() {
        return this.percentcomplete;
    }
    
    public void setPercentcomplete(int percentcomplete) {
        this.percentcomplete = percentcomplete;
    }  
    
    public String getExceptionmessage() {
        return this.exceptionmessage;
    }
    
    public void setExceptionmessage(String exceptionmessage) {
        this.exceptionmessage = exceptionmessage;
    }
    
    public String getPerformancemarker() {
        return this.performancemarker;
    }
    
    public void setPerformancemarker(String performancemarker) {
        this.performancemarker = performancemarker;
    }
    
    public String getRestartmarker() {
        return this.restartmarker;
    }
    
    public void setRestartmarker(String restartmarker) {
        this.restartmarker = restartmarker;
    }
    
   public Timestamp getSubmitted() {
        return this.submitted;
    }
    
    public void setSubmitted(Timestamp submitted) {
        this.submitted = submitted;
    }
    
    public Timestamp getCompleted() {
        return this.completed;
    }
    
    public void setCompleted(Timestamp completed) {
        this.completed = completed;
    }  
    
    public String getRate() {
        return this.rate;
    }
    
    public void setRate(String rate) {
        this.rate = rate;
    }
    
    public float getTime() {
        return this.time;
    }
    
    public void setTime(float time) {
        this.time = time;
    }
     
     
} // AdvancedFileTransferState
