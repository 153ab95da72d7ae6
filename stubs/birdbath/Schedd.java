/*
 * Stand-in for birdbath's Schedd (Condor's SOAP client library), which no registry serves. The
 * Condor scheduler is not rebuilt: the scheduler at a URL is kept in this JVM and runs each
 * committed vanilla job as a local process, its standard output going to the spool file named by
 * the job's Out attribute. JobStatus follows Condor's codes: 1 idle, 2 running, 3 removed,
 * 4 completed, 5 held (the executable does not exist).
 */
package birdbath;

import condor.ClassAdAttrType;
import condor.ClassAdStructAttr;

import java.io.File;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

public class Schedd {

    /** The schedulers of this JVM, by URL. */
    private static Map schedds = new Hashtable();

    /** The jobs of this scheduler, by "cluster.job". */
    Map jobs = new Hashtable();
    int clusters = 0;

    private Schedd scheduler;

    public Schedd(URL url) {
        synchronized (schedds) {
            scheduler = (Schedd) schedds.get(url.toString());
            if (scheduler == null) {
                scheduler = this;
                schedds.put(url.toString(), this);
            }
        }
    }

    public Transaction createTransaction() {
        return new Transaction(scheduler);
    }

    public ClassAdStructAttr[] getJobAd(int clusterId, int jobId) throws RemoteException {
        Job job = scheduler.job(clusterId, jobId);
        return new ClassAdStructAttr[] {
            new ClassAdStructAttr("ClusterId", ClassAdAttrType.value3, String.valueOf(clusterId)),
            new ClassAdStructAttr("ProcId", ClassAdAttrType.value3, String.valueOf(jobId)),
            new ClassAdStructAttr("Owner", ClassAdAttrType.value3, job.owner),
            new ClassAdStructAttr("Cmd", ClassAdAttrType.value3, job.executable),
            new ClassAdStructAttr("Args", ClassAdAttrType.value3, job.arguments),
            new ClassAdStructAttr("JobStatus", ClassAdAttrType.value3, String.valueOf(job.status))};
    }

    Job job(int clusterId, int jobId) throws RemoteException {
        Job job = (Job) jobs.get(clusterId + "." + jobId);
        if (job == null)
            throw new RemoteException("No job " + clusterId + "." + jobId);
        return job;
    }

    /** A job of the queue. */
    static class Job {
        String owner;
        String executable;
        String arguments;
        String out;
        File spool;
        Process process;
        int status = 1;

        /** Starts the job; a missing executable holds it. */
        synchronized void start() {
            if (!new File(executable).canExecute()) {
                status = 5;
                return;
            }
            String[] args = (arguments == null || arguments.trim().length() == 0)
                ? new String[0] : arguments.trim().split("\\s+");
            String[] command = new String[args.length + 1];
            command[0] = executable;
            System.arraycopy(args, 0, command, 1, args.length);
            ProcessBuilder builder = new ProcessBuilder(command).directory(spool);
            if (out != null)
                builder.redirectOutput(new File(spool, new File(out).getName()));
            try {
                process = builder.start();
            } catch (Exception e) {
                status = 5;
                return;
            }
            status = 2;
            new Thread() {
                public void run() {
                    try {
                        process.waitFor();
                    } catch (InterruptedException e) {
                    }
                    synchronized (Job.this) {
                        if (status == 2)
                            status = 4;
                    }
                }
            }.start();
        }

        synchronized void remove() {
            status = 3;
            if (process != null)
                process.destroy();
        }
    }
}
