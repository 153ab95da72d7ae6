/*
 * A Resource whose getType answers "visualization", adding node and processor counts as ints and
 * peak performance, memory, scratch disk, peak polygons and graphics hardware as strings stored as
 * given.
 */
package edu.talrenex.gridport.gpir;



/**
 * A visualization resource.
 */
public class VisualizationResource extends Resource {
    /**
     * Ints left at 0 until set; nothing checks them against each other.
     */
    private int numNodes;
    private int numProcessors;
    /**
     * Kept as text, so units and format are whatever the setter is given.
     */
    private String peakPerformance;
    private String memory;
    private String scratchDisk;
    private String peakPolygons;
    private String graphicsHw;

    public int getNumNodes() { return numNodes; }
    public void setNumNodes(int numNodes) { this.numNodes = numNodes; }
    public int getNumProcessors() { return numProcessors; }
    public void setNumProcessors(int numProcessors) { this.numProcessors = numProcessors; }
    public String getPeakPerformance() { return peakPerformance; }
    public void setPeakPerformance(String peakPerformance) { this.peakPerformance = peakPerformance; }
    public String getMemory() { return memory; }
    public void setMemory(String memory) { this.memory = memory; }
    public String getScratchDisk() { return scratchDisk; }
    public void setScratchDisk(String scratchDisk) { this.scratchDisk = scratchDisk; }
    public String getPeakPolygons() { return peakPolygons; }
    public void setPeakPolygons(String peakPolygons) { this.peakPolygons = peakPolygons; }
    public String getGraphicsHw() { return graphicsHw; }
    public void setGraphicsHw(String graphicsHw) { this.graphicsHw = graphicsHw; }

    /**
     * One of the kinds named in the comment on Resource.getType.
     */
    public String getType() { return "visualization"; }
}
