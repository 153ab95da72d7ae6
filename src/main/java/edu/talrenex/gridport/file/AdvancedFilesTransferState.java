package edu.talrenex.gridport.file;

import edu.talrenex.gridport.common.Entity;

import java.util.HashSet;
import java.util.Set;

/**
 * An advanced file transfer: the files (AdvancedFileTransferState) sent from a directory of the
 * source host to a directory of the target host with the credential of a web session.
 */
public class AdvancedFilesTransferState extends Entity {
    private String session;
    private String sourcehost;
    private String sourcedirectory;
    private String targethost;
    private String targetdirectory;
    /**
     * The set starts empty rather than null, so files can be added to a new transfer at once. It
     * is a raw set, and duplicates are judged by the elements' equals and hashCode.
     */
    private Set filesInternal = new HashSet();

    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    public String getSourcehost() { return sourcehost; }
    public void setSourcehost(String sourcehost) { this.sourcehost = sourcehost; }
    public String getSourcedirectory() { return sourcedirectory; }
    public void setSourcedirectory(String sourcedirectory) { this.sourcedirectory = sourcedirectory; }
    public String getTargethost() { return targethost; }
    public void setTargethost(String targethost) { this.targethost = targethost; }
    public String getTargetdirectory() { return targetdirectory; }
    public void setTargetdirectory(String targetdirectory) { this.targetdirectory = targetdirectory; }
    /**
     * The getter and setter pass the set itself without copying, so changes made through either
     * reach this transfer.
     */
    public Set getFilesInternal() { return filesInternal; }
    public void setFilesInternal(Set filesInternal) { this.filesInternal = filesInternal; }
}
