/*
 * Stand-in for birdbath's Transaction (Condor's SOAP client library), which no registry serves:
 * queue changes of the stand-in Schedd. Submitted jobs start when the transaction commits;
 * spool files are read from the job's spool folder.
 */
package birdbath;

import condor.ClassAdStructAttr;
import condor.FileInfo;
import condor.UniverseType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Transaction {
    private Schedd schedd;
    private List submitted = new ArrayList();

    Transaction(Schedd schedd) {
        this.schedd = schedd;
    }

    /**
     * The timeout is ignored and nothing is opened, whereas birdbath's begin starts a transaction
     * on the scheduler.
     */
    public void begin(int timeout) {
    }

    public int createCluster() {
        synchronized (schedd) {
            return ++schedd.clusters;
        }
    }

    public int createJob(int clusterId) {
        // Always 0, so each cluster holds one job, whereas birdbath asks the scheduler for a new
        // job number in the cluster.
        return 0;
    }

    public void submit(int clusterId, int jobId, String owner, UniverseType universe, String executable,
                       String arguments, String requirements, ClassAdStructAttr[] attributes, File[] files)
        throws IOException {
        Schedd.Job job = new Schedd.Job();
        job.owner = owner;
        job.executable = executable;
        job.arguments = arguments;
        job.out = new ClassAd(attributes).get("Out");
        job.spool = Files.createTempDirectory("condor-spool-" + clusterId + "." + jobId).toFile();
        schedd.jobs.put(clusterId + "." + jobId, job);
        submitted.add(job);
    }

    public void commit() {
        for (Iterator i = submitted.iterator(); i.hasNext();)
            ((Schedd.Job) i.next()).start();
        submitted.clear();
    }

    /** Drops the jobs submitted in this transaction from the queue. */
    public void abort() {
        schedd.jobs.values().removeAll(submitted);
        submitted.clear();
    }

    public void closeSpool(int clusterId, int jobId) {
    }

    public boolean removeJob(int clusterId, int jobId, String reason) throws RemoteException {
        schedd.job(clusterId, jobId).remove();
        return true;
    }

    public FileInfo[] listSpool(int clusterId, int jobId) throws RemoteException {
        File[] files = schedd.job(clusterId, jobId).spool.listFiles();
        if (files == null)
            return new FileInfo[0];
        FileInfo[] infos = new FileInfo[files.length];
        for (int i = 0; i < files.length; i++)
            infos[i] = new FileInfo(files[i].getName(), files[i].length());
        return infos;
    }

    public void getFile(int clusterId, int jobId, String name, int size, File local) throws Exception {
        FileInputStream in = new FileInputStream(new File(schedd.job(clusterId, jobId).spool, name));
        FileOutputStream out = new FileOutputStream(local);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        in.close();
        out.close();
    }
}
