/*
 * Stand-in for the data of a Platform CSF metascheduler job, which no registry serves.
 */
package com.platform.metascheduler.job;

public class JobDataType {
    private String clusterName;
    private String rmJobId;
    private String rsl;

    public JobDataType(String clusterName, String rmJobId, String rsl) {
        this.clusterName = clusterName;
        this.rmJobId = rmJobId;
        this.rsl = rsl;
    }

    public String getClusterName() { return clusterName; }
    public String getRmJobId() { return rmJobId; }
    public String getRsl() { return rsl; }
}
