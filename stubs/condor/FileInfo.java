/*
 * Stand-in for a spool file entry of Condor's SOAP client, which no registry serves.
 */
package condor;

public class FileInfo {
    private String name;
    private long size;

    public FileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() { return name; }
    public long getSize() { return size; }
}
