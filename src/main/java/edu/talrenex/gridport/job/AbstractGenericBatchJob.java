/*
 * Holds the settings of a batch job, with a GSS credential and handle fixed at construction and
 * protected fields for the rest, and turns them into one RSL string. The instance rsl() passes its
 * fields to the static rsl, which writes each set attribute in a fixed order through attribute.
 */
package edu.talrenex.gridport.job;

import org.ietf.jgss.GSSCredential;

/**
 * The attributes of a generic batch job, which its backends share.
 */
public abstract class AbstractGenericBatchJob implements IGenericBatchJob {

    /**
     * Set only by the constructor in this class; no getter or setter exposes it here.
     */
    protected GSSCredential credential;
    protected String handle;
    /**
     * Has a getter but no setter here; being protected, it can be set by subclasses or code in
     * this package.
     */
    protected String executable;
    protected String arguments;
    protected String directory;
    protected String stdIn;
    protected String stdOut;
    protected String stdError;
    protected String count;
    protected String wallClock;

    protected AbstractGenericBatchJob(GSSCredential credential, String handle) {
        this.credential = credential;
        this.handle = handle;
    }

    /**
     * The job's RSL (GT2) from its attributes; attributes left null are left out, arguments are
     * split at blanks.
     */
    protected String rsl() {
        return rsl(executable, arguments, directory, stdIn, stdOut, stdError, count, wallClock);
    }

    static String rsl(String executable, String arguments, String directory, String stdIn, String stdOut,
                      String stdError, String count, String wallClock) {
        // The executable is always written, unlike every other attribute, e.g. executable
        // /bin/date with directory /tmp and the rest null gives
        // &(executable="/bin/date")(directory="/tmp").
        StringBuffer rsl = new StringBuffer("&(executable=\"").append(executable).append("\")");
        // Arguments go unquoted and are skipped when only blanks, because of trim, while attribute
        // skips a value only when null or empty, so a blank directory still appears.
        if (arguments != null && arguments.trim().length() > 0)
            rsl.append("(arguments=").append(arguments).append(")");
        attribute(rsl, "directory", directory);
        attribute(rsl, "stdin", stdIn);
        attribute(rsl, "stdout", stdOut);
        attribute(rsl, "stderr", stdError);
        attribute(rsl, "count", count);
        // The wall clock value goes out under the name maxWallTime.
        attribute(rsl, "maxWallTime", wallClock);
        return rsl.toString();
    }

    private static void attribute(StringBuffer rsl, String name, String value) {
        if (value != null && value.length() > 0)
            rsl.append("(").append(name).append("=\"").append(value).append("\")");
    }

    public String getHandle() { return handle; }
    public String getExecutable() { return executable; }
    public void setArguments(String arguments) { this.arguments = arguments; }
    public String getArguments() { return arguments; }
    public void setDirectory(String directory) { this.directory = directory; }
    public String getDirectory() { return directory; }
    public void setStdIn(String stdIn) { this.stdIn = stdIn; }
    public String getStdIn() { return stdIn; }
    public void setStdOut(String stdOut) { this.stdOut = stdOut; }
    public String getStdOut() { return stdOut; }
    public void setStdError(String stdError) { this.stdError = stdError; }
    public String getStdError() { return stdError; }
    public void setCount(String count) { this.count = count; }
    public String getCount() { return count; }
    public String getWallClock() { return wallClock; }
    public void setWallClock(String wallClock) { this.wallClock = wallClock; }
}
