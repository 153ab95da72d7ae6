package edu.talrenex.gridport.gpir;

import java.sql.Timestamp;

/**
 * How many nodes of a compute resource were free, busy and down at one time.
 */
public class HistoricalNodeInfo {
    private Timestamp timeStamp;
    private int freeNodes;
    private int busyNodes;
    private int downNodes;

    /**
     * All three counts start at zero and grow only through count.
     */
    public HistoricalNodeInfo(Timestamp timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Counts a node by its status: "free", "down" or "offline", anything else is busy.
     */
    public void count(String status) {
        // Matching ignores case, so "FREE" counts as free. A null status matches nothing and
        // counts as busy.
        if ("free".equalsIgnoreCase(status))
            freeNodes++;
        else if ("down".equalsIgnoreCase(status) || "offline".equalsIgnoreCase(status))
            downNodes++;
        else
            busyNodes++;
    }

    public Timestamp getTimeStamp() { return timeStamp; }
    public int getFreeNodes() { return freeNodes; }
    public int getBusyNodes() { return busyNodes; }
    public int getDownNodes() { return downNodes; }
}
