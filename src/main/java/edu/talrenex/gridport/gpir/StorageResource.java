/*
 * A Resource whose getType answers "storage", adding online and offline figures kept as plain
 * strings.
 */
package edu.talrenex.gridport.gpir;



/**
 * A storage resource.
 */
public class StorageResource extends Resource {
    private String online;
    private String offline;

    public String getOnline() { return online; }
    public void setOnline(String online) { this.online = online; }
    public String getOffline() { return offline; }
    public void setOffline(String offline) { this.offline = offline; }

    /**
     * One of the kinds named in the comment on Resource.getType.
     */
    public String getType() { return "storage"; }
}
