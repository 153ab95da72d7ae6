/*
 * Fulfils IDataGraph with an empty body, so creating a graph does nothing.
 */
package edu.talrenex.gridport.util.graph;

public class GpirDataGraph implements IDataGraph{
  
  public void createTimeSeriesGraph(){
}

}
