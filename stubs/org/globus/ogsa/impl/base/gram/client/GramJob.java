/*
 * Stand-in for the GT3 managed job client (org.globus.ogsa.impl.base.gram.client.GramJob), which
 * no registry serves: only the members the project calls. No GT3 job service is rebuilt; the job
 * runs as a local process of this JVM. The RSL is GT2 RSL, read with jglobus' RSL parser; the
 * handle is the factory URL given to request followed by a job number. Output goes to the stdout
 * and stderr files of the RSL, or is kept for getStdout and getStderr. As with GRAM, a job that
 * ran is DONE whatever its exit code; FAILED is a job that could not start or was cancelled.
 */
package org.globus.ogsa.impl.base.gram.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.globus.ogsa.GridServiceException;
import org.globus.rsl.NameOpValue;
import org.globus.rsl.RSLParser;
import org.globus.rsl.RslNode;
import org.ietf.jgss.GSSCredential;

public class GramJob {

    /** The jobs of this JVM, by handle. */
    private static Map jobs = new Hashtable();
    private static int next = 0;

    private String rsl;
    private String handle;
    private Process process;
    private String status = "UNSUBMITTED";
    private ByteArrayOutputStream stdout = new ByteArrayOutputStream();
    private ByteArrayOutputStream stderr = new ByteArrayOutputStream();

    public GramJob(GSSCredential credential, String rsl) {
        this.rsl = rsl;
    }

    /** Starts the job; the factory URL becomes the prefix of its handle. */
    public void request(String factoryUrl) throws GridServiceException {
        try {
            RslNode node = RSLParser.parse(rsl);
            List command = new ArrayList();
            command.add(value(node, "executable"));
            NameOpValue arguments = node.getParam("arguments");
            if (arguments != null)
                command.addAll(arguments.getValuesAsStrings(false));
            ProcessBuilder builder = new ProcessBuilder(command);
            if (value(node, "directory") != null)
                builder.directory(new File(value(node, "directory")));
            if (value(node, "stdin") != null)
                builder.redirectInput(new File(value(node, "stdin")));
            if (value(node, "stdout") != null)
                builder.redirectOutput(new File(value(node, "stdout")));
            if (value(node, "stderr") != null)
                builder.redirectError(new File(value(node, "stderr")));
            synchronized (jobs) {
                handle = factoryUrl + "/" + (++next);
                jobs.put(handle, this);
            }
            process = builder.start();
            status = "ACTIVE";
        } catch (Exception e) {
            status = "FAILED";
            throw new GridServiceException(e.getMessage());
        }
        final Thread out = copy(process.getInputStream(), stdout);
        final Thread err = copy(process.getErrorStream(), stderr);
        new Thread() {
            public void run() {
                try {
                    process.waitFor();
                    out.join();
                    err.join();
                    synchronized (GramJob.this) {
                        if (status.equals("ACTIVE"))
                            status = "DONE";
                    }
                } catch (InterruptedException e) {
                    status = "FAILED";
                }
            }
        }.start();
    }

    /** Binds this client to the job of this JVM with the handle. */
    public void setHandle(String handle) throws GridServiceException {
        GramJob job = (GramJob) jobs.get(handle);
        if (job == null)
            throw new GridServiceException("No job with handle " + handle);
        this.handle = handle;
        this.rsl = job.rsl;
        this.process = job.process;
        this.stdout = job.stdout;
        this.stderr = job.stderr;
    }

    public String getHandle() {
        return handle;
    }

    /** UNSUBMITTED, ACTIVE, DONE or FAILED (also when cancelled). */
    public String getStatusAsString() {
        GramJob job = (handle == null) ? this : (GramJob) jobs.get(handle);
        return (job == null) ? "UNSUBMITTED" : job.status;
    }

    public void cancel() throws GridServiceException {
        GramJob job = (GramJob) jobs.get(handle);
        if (job == null || job.process == null)
            throw new GridServiceException("No job to cancel");
        synchronized (job) {
            job.status = "FAILED";
        }
        job.process.destroy();
    }

    /** Forgets the job. */
    public void destroy() {
        jobs.remove(handle);
    }

    public String getStdout() {
        return stdout.toString();
    }

    public String getStderr() {
        return stderr.toString();
    }

    private static String value(RslNode node, String name) {
        NameOpValue param = node.getParam(name);
        return (param == null) ? null : (String) param.getValuesAsStrings(false).get(0);
    }

    private static Thread copy(final InputStream in, final ByteArrayOutputStream out) {
        Thread copier = new Thread() {
            public void run() {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                }
            }
        };
        copier.start();
        return copier;
    }
}
