/*
 * Declares a single operation for building a time-series graph from data.
 */
package edu.talrenex.gridport.util.graph;

public interface IDataGraph{
  
  public void createTimeSeriesGraph();

}
