/*
 * Holds one device group of a PC grid, with its GUID, name, description and state, the PCGrid it
 * belongs to, and sets of its platform data and its devices.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * A device group of a PC grid.
 */
public class PCGridGroup extends Entity {
    private String guid;
    private String name;
    private String description;
    private String state;
    private PCGrid pcGrid;
    private Set pcGridData = new HashSet();
    private Set pcGridDevice = new HashSet();

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public PCGrid getPcGrid() { return pcGrid; }
    public void setPcGrid(PCGrid pcGrid) { this.pcGrid = pcGrid; }

    /**
     * Both getters return the live sets, not copies, so a caller's add or remove changes the group
     * itself, unlike Resource.getVos.
     */
    public Set getPcGridData() { return pcGridData; }
    public Set getPcGridDevice() { return pcGridDevice; }
}
