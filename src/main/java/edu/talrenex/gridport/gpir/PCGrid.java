package edu.talrenex.gridport.gpir;

import java.util.ArrayList;
import java.util.List;

/**
 * A PC grid resource, with its device groups and jobs.
 */
public class PCGrid extends Resource {
    private List pcGridGroups = new ArrayList();
    private List pcGridJobs = new ArrayList();


    /**
     * A fixed type tag, in the same way that ComputeResource returns "compute".
     */
    public String getType() { return "pcgrid"; }

    /**
     * Both getters return the live lists, so changes made by callers change this grid.
     */
    public List getPcGridGroups() { return pcGridGroups; }
    public List getPcGridJobs() { return pcGridJobs; }
}
