package edu.talrenex.gridport.gpir;

import java.sql.Timestamp;

/**
 * How many jobs a compute resource reported at one time.
 */
public class HistoricalJobInfo {
    private Timestamp timeStamp;
    private int numJobs;

    /**
     * Both values are fixed at construction. There are no setters.
     */
    public HistoricalJobInfo(Timestamp timeStamp, int numJobs) {
        this.timeStamp = timeStamp;
        this.numJobs = numJobs;
    }

    public Timestamp getTimeStamp() { return timeStamp; }
    public int getNumJobs() { return numJobs; }
}
