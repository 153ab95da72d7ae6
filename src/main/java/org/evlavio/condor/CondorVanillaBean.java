/*
 * Submits HTCondor vanilla-universe jobs through the birdbath SOAP client and keeps a per-session
 * list of the submitted jobs for a JSF page. Every remote operation first asks the collector at
 * collectorUrl for a schedd that has a SOAP interface, then talks to that schedd, so collectorUrl
 * must be set before any action runs. condorSubmit adds a CondorJobBean to condorJobBeanVector.
 * updateJobStatus refreshes each listed job's status label and downloads the spooled output once a
 * job shows "Completed". removeJobListener removes the job behind the clicked table row on the
 * schedd and from the list. Output files go under an outputDir folder in the web application's
 * real path.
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
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.faces.component.UIData;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class CondorVanillaBean  {

    /**
     * Bound to the page's data table; removeJobListener reads the clicked row's CondorJobBean from
     * it.
     */
    UIData jobTable;
    
    /**
     * Ids of the most recent submission, overwritten by every condorSubmit; the no-argument
     * retrieveJobOutput uses them.
     */
    int clusterId = 0;
    int jobId = 0;
    String userName = "test-user";
    String executable = "/bin/ls";
    String arguments = "-ltra /tmp/";
    String collectorUrl;
    String outputFileBaseName = "junk";
    String outputFile="";
    String status = "idle";
    
    /**
     * Maps the integer JobStatus attribute to a label by index, e.g. 4 gives "Completed"; index 0
     * is the empty label a new job bean gets before its first query.
     */
    String[] statusName = {"", "Idle", "Running","Removed","Completed","Held","Transferring Output","Suspended"};

    /**
     * Holds only jobs whose submit transaction committed; the page lists it and the status and
     * remove actions walk it.
     */
    Vector condorJobBeanVector = null;
    
    String webappBasePath;

    /**
     * Runs inside a faces request, so the user name and base path come from the current request
     * and context; userName keeps "test-user" when no remote user is found.
     */
    public CondorVanillaBean() {
        System.out.println("In the bean constructor");
        condorJobBeanVector = new Vector();
        userName = getUserName(userName);
        webappBasePath = getWebappBasePath();
    }

    
    
    /**
     * Makes one collector lookup and one schedd query per listed job, so cost grows with the list;
     * the outputDownloaded flag keeps a finished job's output from being fetched again on later
     * refreshes.
     */
    public String updateJobStatus() throws Exception {
        if (condorJobBeanVector != null && !condorJobBeanVector.isEmpty()) {
            for (int i=0; i<condorJobBeanVector.size(); i++) {
                CondorJobBean cjb = (CondorJobBean) condorJobBeanVector.get(i);
                // This local status shadows the field of the same name; only the job bean is
                // updated.
                String status = queryJobStatus(cjb.getClusterId(), cjb.getJobId());
                cjb.setStatus(status);
                System.out.println(status + " " + statusName[4]);
                // Compares the returned label with "Completed" rather than the raw number.
                if (status.equals(statusName[4])) {  // completed
                    if (!(cjb.getOutputDownloaded())) {
                       retrieveJobOutput(cjb.getClusterId(), cjb.getJobId());
                       cjb.setOutputDownloaded(true);
                    }
                }
                
            }
        }
        
        return "job-status-updated";
    }
    
    /**
     * Builds the output file name from the base name and the submission time in milliseconds, e.g.
     * base "junk" at 12345 ms gives "junk-12345", so repeated submissions do not share a name.
     */
    public String condorSubmit() throws Exception {
       
        CondorJobBean cjb = new CondorJobBean();
        
        Date date = new Date();
        long submissionTime = date.getTime();
        String readableSubmissionTime = date.toString();
        outputFile = outputFileBaseName + "-" + submissionTime;
        
        cjb.setExecutable(executable);
        cjb.setArguments(arguments);
        cjb.setOutputFile(outputFile);
        cjb.setStatus(statusName[0]);
        cjb.setSubmissionTime(submissionTime);
        cjb.setReadableSubmissionTime(readableSubmissionTime);
        cjb.setOutputDownloaded(false);
        System.out.println("Try to submit the job");
        String condorScheddUrl =getScheddUrl(collectorUrl);
        Schedd schedd =new Schedd(new URL(condorScheddUrl));
       
        UniverseType universeType = UniverseType.VANILLA; 
        Transaction xact =schedd.createTransaction();
        // Cluster creation, job creation and submit all run in one transaction; any exception
        // aborts it and is rethrown, so a failed job is never added to the list.
        xact.begin(30);
        try {
            clusterId=xact.createCluster();
            jobId=xact.createJob(clusterId);
            // The fields were just set from the transaction, so the job bean and this bean's
            // clusterId and jobId agree on the latest job.
            cjb.setClusterId(this.clusterId);
            cjb.setJobId(this.jobId);
      
            // TransferExecutable FALSE makes the job run the executable path as it exists on the
            // execute machine; Out sets the file the job's standard output is written to.
            ClassAdStructAttr[] extraAttributes = {
                    new ClassAdStructAttr("TransferExecutable",
                    ClassAdAttrType.value4,
                    "FALSE"),
                    new ClassAdStructAttr("Out",
                    ClassAdAttrType.value3,
                    outputFile)
                    }; 

            // The requirements expression "(TRUE)" lets the job match any machine.
            xact.submit(clusterId, jobId, userName, universeType,executable, arguments,
            "(TRUE)",extraAttributes 
            ,null);
            xact.commit();
        } catch (Exception e) {
            xact.abort();
            throw e;
        }
        // only a submitted job is listed
        condorJobBeanVector.add(cjb);
        // The status query runs after the job is listed, so if it throws, the job stays in the
        // list with the empty status label.
        cjb.setStatus(queryJobStatus(clusterId, jobId));
        
        return "condor-job-submitted";
        
    }
    
    private String getScheddUrl(String collectorUrl) throws Exception {
        String scheddLocationStr=null;
        URL collectorLocation = new URL(collectorUrl);
        CondorCollectorLocator collectorLocator = new CondorCollectorLocator();
        System.out.println(collectorLocator.toString());
        CondorCollectorPortType collector  = collectorLocator.getcondorCollector(collectorLocation);
        ClassAdStructAttr[][] casArray=collector.queryScheddAds("HasSOAPInterface=?=TRUE");
        for(int i=0;i < casArray.length ;i++) {
            for(int j=0; j < casArray[i].length;j++) {
                if (casArray[i][j].getName().equals("ScheddIpAddr")) 
                    scheddLocationStr=casArray[i][j].getValue();
            }
        }
        // drop the first and last character surrounding the schedd address
        String tmpStr = "http://" + scheddLocationStr.substring(1, scheddLocationStr.length() - 1);
        return tmpStr;
    }
    
    /**
     * Removes the job on the schedd before dropping it from the list, then refreshes the remaining
     * jobs; rows that are not CondorJobBean are ignored.
     */
    public void removeJobListener(ActionEvent actionEvent) throws Exception {
        if (jobTable.getRowData() instanceof CondorJobBean) {
            CondorJobBean cjb = (CondorJobBean) jobTable.getRowData();
            removeJob(cjb.getClusterId(), cjb.getJobId());
            condorJobBeanVector.remove(cjb);
            updateJobStatus();
        }
    }
    
    /**
     * Closes the job's spool before removing it; the returned flag is only printed, so a failed
     * removal does not stop the caller from dropping the job from the list.
     */
    public void removeJob(int clusterId, int jobId) throws Exception  {
        String condorScheddUrl =getScheddUrl(collectorUrl);
        Schedd schedd =new Schedd(new URL(condorScheddUrl));
        Transaction xact = schedd.createTransaction();
        
        xact.closeSpool(clusterId, jobId);
        
        boolean flag = xact.removeJob(clusterId, jobId, null);
        System.out.println("Remove job flag: " + flag);
        
    }
    
    /**
     * Reads the job ad's JobStatus attribute as an integer and maps it through statusName, e.g. 2
     * returns "Running".
     */
    public String queryJobStatus(int clusterId, int jobId) throws Exception {
        int status = 0;
        String condorScheddUrl =getScheddUrl(collectorUrl);
        Schedd schedd =new Schedd(new URL(condorScheddUrl));
        ClassAd ad= new ClassAd( schedd.getJobAd( clusterId, jobId ));
        status = Integer.parseInt(ad.get("JobStatus"));
         return statusName[status];
    }
    
    /**
     * Action variant that fetches output for the most recently submitted job only.
     */
    public String retrieveJobOutput() throws Exception {
        retrieveJobOutput(clusterId, jobId);
        return "job-output-retrieved";
    }
    
    /**
     * Lists the job's spooled files in a transaction and downloads each one by name and size
     * (narrowed to int) into outputDir; a null listing is treated as no files, and the transaction
     * is committed after all downloads.
     */
    public void retrieveJobOutput(int clusterId, int jobId) throws Exception {
        System.out.println("condor Collector URL is: "+collectorUrl);
        String condorScheddUrl =getScheddUrl(collectorUrl);
        Schedd schedd =new Schedd(new URL(condorScheddUrl));
        Transaction xact = schedd.createTransaction();
        xact.begin(30);
        if (xact == null ) {
            System.out.println("transaction is null");
        }
        FileInfo[] files = xact.listSpool(clusterId,jobId);
        if ( files  == null ) {
            System.out.println("files info array is null");
            files = new FileInfo[0];
        }
        for(int i = 0 ; i < files.length; i++ ) {
            xact.getFile(clusterId, jobId, files[i].getName(), (int) files[i].getSize(), new File(webappBasePath + File.separator + "outputDir" + File.separator + files[i].getName()));
        }
        
        xact.commit();
    }
   
    
    /**
     * Portlet requests try the USER_INFO "user.name" entry, then the remote user, then the
     * default; servlet requests try the remote user, then the default; any other request type, or
     * no faces context, yields the default.
     */
    public String getUserName(String defaultName) {
        String userName = defaultName;
        ExternalContext context = getContext();
        if (context == null) {
            return defaultName;
        }
        Object requestObj = context.getRequest();
        if (requestObj instanceof PortletRequest) {
            Map userInfo = (Map)((PortletRequest)requestObj).getAttribute(PortletRequest.USER_INFO);
            userName=(userInfo != null)? (String)userInfo.get("user.name") : null;
            if (userName == null) {
                userName= ((PortletRequest)requestObj).getRemoteUser();
            }
            if (userName == null) {
                userName = defaultName;
            }
            return userName;
        } else if (requestObj instanceof HttpServletRequest) {
            userName= ((HttpServletRequest)requestObj).getRemoteUser();
            if (userName == null) {
                userName = defaultName;
            }
            return userName;
        }
        return defaultName;
    }
    
    /**
     * Returns the empty string when the context is neither a servlet nor a portlet context.
     */
    private String getWebappBasePath() {
        ExternalContext ec=getContext();
        Object actualContext = ec.getContext();
        String retString="";
        if (actualContext instanceof ServletContext) {
            retString = ((ServletContext) actualContext).getRealPath("/");
        } else if (actualContext instanceof PortletContext) {
            retString = ((PortletContext) actualContext).getRealPath("/");
        }

        return retString;
    }
    
    /**
     * Returns null outside a faces request; an exception from getExternalContext is printed and
     * also yields null.
     */
    private ExternalContext getContext() {
        ExternalContext externalContext=null;
        FacesContext facesContext=FacesContext.getCurrentInstance();
        if (facesContext == null) {
            return null;
        }
        try {
            externalContext=facesContext.getExternalContext();
        } catch (Exception ex ){
            ex.printStackTrace();
        }
        return externalContext;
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

    /**
     * Hands out the live list, so changes made by callers affect what the actions iterate.
     */
    public Vector getCondorJobBeanVector() {
        return condorJobBeanVector;
    }

    public void setCondorJobBeanVector(Vector condorJobBeanVector) {
        this.condorJobBeanVector = condorJobBeanVector;
    }

    public String getOutputFileBaseName() {
        return outputFileBaseName;
    }

    public void setOutputFileBaseName(String outputFileBaseName) {
        this.outputFileBaseName = outputFileBaseName;
    }

    public UIData getJobTable() {
        return jobTable;
    }

    public void setJobTable(UIData jobTable) {
        this.jobTable = jobTable;
    }


}
