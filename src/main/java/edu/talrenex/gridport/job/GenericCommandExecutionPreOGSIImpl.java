/*
 * Runs one command through a GT2 gatekeeper and collects its output. execute names two files in
 * the remote home directory after the current time in milliseconds and adds them to the RSL as
 * stdout and stderr. It then polls every 200 ms until GRAM reports DONE or FAILED, and calls fetch
 * once for each file. The output, error and status are held in fields, so each getter returns null
 * until execute has reached the step that sets it.
 */
package edu.talrenex.gridport.job;

import edu.talrenex.gridport.file.FileTransfer;

import java.io.File;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;
import org.globus.ftp.GridFTPClient;
import org.globus.gram.GramJob;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * IGenericCommandExecution through GT2 GRAM: the command runs at the gatekeeper contact (the
 * service URL) with its standard output and error in files of the user's home directory, which
 * are then fetched from the same host with GridFTP and removed.
 */
public class GenericCommandExecutionPreOGSIImpl implements IGenericCommandExecution {

    public static Logger logger = Logger.getLogger(GenericCommandExecutionPreOGSIImpl.class);

    private GSSCredential credential;
    private String serviceUrl;
    private String executable;
    private String arguments;
    private String stdout;
    private String stderr;
    private String status;

    public GenericCommandExecutionPreOGSIImpl(GSSCredential credential, String serviceUrl) {
        this.credential = credential;
        this.serviceUrl = serviceUrl;
    }

    public void execute() throws JobException, GSSException {
        // The millisecond stamp keeps the files of successive commands apart, e.g.
        // .gridport-command-1000.out and .gridport-command-1000.err.
        String name = ".gridport-command-" + System.currentTimeMillis();
        String rsl = AbstractGenericBatchJob.rsl(executable, arguments, null, null, null, null, null, null)
            + "(stdout=$(HOME)/" + name + ".out)(stderr=$(HOME)/" + name + ".err)";
        try {
            GramJob job = new GramJob(credential, rsl);
            job.request(serviceUrl);
            while (job.getStatus() != GramJob.STATUS_DONE && job.getStatus() != GramJob.STATUS_FAILED)
                Thread.sleep(200);
            // Recorded before the failure check, so getStatus reports FAILED after the exception
            // is thrown.
            status = job.getStatusAsString();
            if (job.getStatus() == GramJob.STATUS_FAILED)
                throw new JobException("Command " + executable + " failed, GRAM error " + job.getError());
            // The host is the text before the first colon or slash, so "gk:2119/jobmanager" gives
            // "gk", and GridFTP is then reached on that host.
            String host = serviceUrl.split("[:/]")[0];
            stdout = fetch(host, name + ".out");
            stderr = fetch(host, name + ".err");
        } catch (GSSException e) {
            throw e;
        } catch (JobException e) {
            throw e;
        } catch (Exception e) {
            throw new JobException(e);
        }
    }

    /**
     * The text of a file of the user's home directory on the host, which is then removed.
     */
    private String fetch(String host, String name) throws Exception {
        File local = File.createTempFile("gridport", ".txt");
        try {
            FileTransfer.get(host, name, local.getPath(), credential);
            RandomAccessFile in = new RandomAccessFile(local, "r");
            // Reads the whole downloaded file into one array sized from its length; the bytes
            // become a String in the platform's default charset.
            byte[] text = new byte[(int) in.length()];
            in.readFully(text);
            in.close();
            // The remote file is deleted over a separate connection only after its text has been
            // read, so a failed download leaves it on the host.
            GridFTPClient client = FileTransfer.connect(host, credential);
            client.deleteFile(name);
            client.close();
            return new String(text);
        } finally {
            local.delete();
        }
    }

    public void setCredential(GSSCredential gssCredential) { this.credential = gssCredential; }
    public void setServiceUrl(String serviceUrl) { this.serviceUrl = serviceUrl; }
    public void setExecutable(String executable) { this.executable = executable; }
    public void setArguments(String arguments) { this.arguments = arguments; }
    public String getStdout() { return stdout; }
    public String getStderr() { return stderr; }
    public String getStatus() { return status; }

    /**
     * GT2 commands have no task id.
     */
    public long getTaskId() {
        return 0;
    }
}
