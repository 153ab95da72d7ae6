/*
 * Holds one job row's ids, command line, output file, status, submission time and download flag as
 * plain bean properties; the setters store any value as given, with no checks.
 */
package org.evlavio.condor;

/**
 * A row of the Condor job table: a submitted vanilla job and what is known of it.
 */
public class CondorJobBean {
    private int clusterId;
    private int jobId;
    private String executable;
    private String arguments;
    private String outputFile;
    private String status;
    /**
     * Kept next to readableSubmissionTime, and neither setter derives one from the other, so a
     * caller that changes the time must set both.
     */
    private long submissionTime;
    private String readableSubmissionTime;
    private boolean outputDownloaded;

    public int getClusterId() { return clusterId; }
    public void setClusterId(int clusterId) { this.clusterId = clusterId; }
    public int getJobId() { return jobId; }
    public void setJobId(int jobId) { this.jobId = jobId; }
    public String getExecutable() { return executable; }
    public void setExecutable(String executable) { this.executable = executable; }
    public String getArguments() { return arguments; }
    public void setArguments(String arguments) { this.arguments = arguments; }
    public String getOutputFile() { return outputFile; }
    public void setOutputFile(String outputFile) { this.outputFile = outputFile; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public long getSubmissionTime() { return submissionTime; }
    public void setSubmissionTime(long submissionTime) { this.submissionTime = submissionTime; }
    public String getReadableSubmissionTime() { return readableSubmissionTime; }
    public void setReadableSubmissionTime(String readableSubmissionTime) {
        this.readableSubmissionTime = readableSubmissionTime;
    }
    /**
     * Uses the get prefix rather than is for a boolean, which JavaBeans introspection still
     * accepts for the outputDownloaded property.
     */
    public boolean getOutputDownloaded() { return outputDownloaded; }
    public void setOutputDownloaded(boolean outputDownloaded) { this.outputDownloaded = outputDownloaded; }
}
