/*
 * Submits a single HTCondor vanilla-universe job through the birdbath SOAP client, queries its
 * status and downloads its spooled files, with no job list kept. Each call resolves the schedd
 * from the collector at collectorUrl, then acts on it. condorSubmit stores the new ids in
 * clusterId and jobId for the caller to read back and pass to queryingJob and retrievingJobInfo.
 * Downloaded files are written by bare name, relative to the process's working directory.
 */
package org.evlavio.condor;

import birdbath.ClassAd;
import birdbath.Schedd;
import birdbath.Transaction;

import condor.ClassAdAttrType;
import condor.ClassAdStructAttr;
import condor.CondorCollectorLocator;
import condor.CondorCollectorPortType;
import condor.FileInfo;
import condor.UniverseType;

import java.io.File;
import java.net.URL;

public class CondorVanillaPortlet {
    
    /**
     * Overwritten by each condorSubmit with the new cluster and job ids.
     */
    int clusterId = 0;
    int jobId = 0;
    String userName = "test";
    String executable = "/bin/ls";
    String arguments = "";
    String collectorUrl = "http://203.0.113.10:9618";
    String outputFile = "/tmp/junk";
    int[] jobInfo;

    public CondorVanillaPortlet() {
        System.out.println("In the bean constructor");
    }

    /**
     * Cluster creation, job creation and submit share one transaction that is aborted and rethrown
     * on any exception; nothing is returned, so callers read the ids through the getters.
     */
    public void condorSubmit() throws Exception {
        System.out.println("HI I am inside the process Action method");
        System.out.println("username is :" + userName);
        System.out.println("executable is :" + executable);
        System.out.println("condor Collector URL is: " + collectorUrl);
        System.out.println("Output is:" + outputFile);
        System.out.println("arguments is :" + arguments);
        String condorScheddUrl = getScheddUrl(collectorUrl);
        Schedd schedd = new Schedd(new URL(condorScheddUrl));
        System.out.println("I am after creating schedd ");

        UniverseType universeType = UniverseType.VANILLA;
        Transaction xact = schedd.createTransaction();
        xact.begin(30);
        try {
            clusterId = xact.createCluster();
            System.out.println("Cluster Number is: " + clusterId);
            jobId = xact.createJob(clusterId);
            System.out.println("Job Id is : " + jobId);

            // TransferExecutable FALSE runs the executable path found on the execute machine; Out
            // names the file that receives the job's standard output.
            ClassAdStructAttr[] extraAttributes = {
                    new ClassAdStructAttr("TransferExecutable",
                    ClassAdAttrType.value4,
                    "FALSE"),
                    new ClassAdStructAttr("Out",
                    ClassAdAttrType.value3,
                    outputFile)
                    };

            System.out.println("I am about to submit the job");
            // The "(TRUE)" requirements expression lets the job match any machine.
            xact.submit(clusterId, jobId, userName, universeType,
                    executable, arguments,
                    "(TRUE)", extraAttributes
                    , null);
            xact.commit();
        } catch (Exception e) {
            xact.abort();
            throw e;
        }
    }

    private String getScheddUrl(String collectorUrl) throws Exception {
        String scheddLocationStr = null;
        URL collectorLocation = new URL(collectorUrl);
        CondorCollectorLocator collectorLocator = new CondorCollectorLocator();
        CondorCollectorPortType collector = collectorLocator.getcondorCollector(collectorLocation);
        ClassAdStructAttr[][] casArray = collector.queryScheddAds("HasSOAPInterface=?=TRUE");
        for (int i = 0; i < casArray.length; i++) {
            for (int j = 0; j < casArray[i].length; j++) {
                if (casArray[i][j].getName().equals("ScheddIpAddr")) {
                    scheddLocationStr = casArray[i][j].getValue();
                }
            }
        }
        // drop the first and last character surrounding the schedd address
        String tmpStr = "http://" + scheddLocationStr.substring(1, scheddLocationStr.length() - 1);
        System.out.println("condorSchedd URL string :" + tmpStr);
        return tmpStr;
    }

    /**
     * Maps the ad's integer JobStatus to a label by index, e.g. 4 gives "Completed" and 5 gives
     * "Held".
     */
    public String queryingJob(int clusterId, int jobId) throws Exception {
        String[] statusName = {"", "Idle", "Running", "Removed", "Completed", "Held", "Transferring Output", "Suspended"};
        int status = 0;
        String condorScheddUrl = getScheddUrl(collectorUrl);
        Schedd schedd = new Schedd(new URL(condorScheddUrl));
        ClassAd ad = new ClassAd(schedd.getJobAd(clusterId, jobId));
        status = Integer.parseInt(ad.get("JobStatus"));
        System.out.println("Job is" + statusName[status]);
        return statusName[status];
    }

    /**
     * Lists the job's spool in a transaction, treating a null listing as empty, downloads every
     * file with its size narrowed to int, then commits.
     */
    public void retrievingJobInfo(int clusterId, int jobId) throws Exception {
        System.out.println("condor Collector URL is: " + collectorUrl);
        String condorScheddUrl = getScheddUrl(collectorUrl);
        Schedd schedd = new Schedd(new URL(condorScheddUrl));
        Transaction xact = schedd.createTransaction();
        System.out.println("I am after creating transaction");
        xact.begin(30);
        if (xact == null) {
            System.out.println("transaction is null");
        }
        FileInfo[] files = xact.listSpool(clusterId, jobId);
        if (files == null) {
            System.out.println("files info array is null");
            files = new FileInfo[0];
        }
        for (int i = 0; i < files.length; i++) {
            // A bare file name resolves against the JVM's working directory, not any configured
            // output folder.
            xact.getFile(clusterId, jobId, files[i].getName(), (int) files[i].getSize(), new File(files[i].getName()));
            System.out.println(files[i].getName());
        }
        xact.commit();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getCollectorUrl() {
        return collectorUrl;
    }

    public void setCollectorUrl(String collectorUrl) {
        this.collectorUrl = collectorUrl;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
}
