/*
 * Answers portal information queries by loading resources and VOs through the gpir DAO for current
 * data and the historicalGpir DAO for time ranges, and turning the results into JDOM element
 * trees. Each ...ByVo method looks up the VO, walks its resources, keeps those of the kind the
 * matching single-resource method can handle, and appends that method's element under a root
 * element whose name the caller chooses. Most single-resource methods start from
 * buildResourceElement, which stamps the hostname and the current status, and then add children
 * through the two addElement overloads. Those overloads set the shared blnElementAdded flag
 * whenever they write an optional child, and getJobsByComputeResource reads and clears that flag
 * to decide whether its grouping elements are attached. Both DAO setters must be called before any
 * query method, since every query dereferences gpir and the date-range queries also dereference
 * historicalGpir.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.Contact;
import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.HistoricalJobInfo;
import edu.talrenex.gridport.gpir.HistoricalNodeInfo;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.IGpirHistorical;
import edu.talrenex.gridport.gpir.Job;
import edu.talrenex.gridport.gpir.Load;
import edu.talrenex.gridport.gpir.Motd;
import edu.talrenex.gridport.gpir.Node;
import edu.talrenex.gridport.gpir.Nws;
import edu.talrenex.gridport.gpir.PCGrid;
import edu.talrenex.gridport.gpir.PCGridData;
import edu.talrenex.gridport.gpir.PCGridDevice;
import edu.talrenex.gridport.gpir.PCGridGroup;
import edu.talrenex.gridport.gpir.PCGridJob;
import edu.talrenex.gridport.gpir.PCGridJobDevice;
import edu.talrenex.gridport.gpir.Queue;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.ResourceStatus;
import edu.talrenex.gridport.gpir.StorageResource;
import edu.talrenex.gridport.gpir.Url;
import edu.talrenex.gridport.gpir.VisualizationResource;
import edu.talrenex.gridport.gpir.Vo;
import edu.talrenex.gridport.web.services.IQuery;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Query interface implementation.
 * Retrieves the requested data through the GPIR DAO objects and builds
 * the result into XML elements that are returned to the request layer.
 *
 *
 * @see IQuery
 */
public class Query extends HibernateDaoSupport implements IQuery {
	public final static Logger logger = Logger.getLogger(Query.class);
	Vector vecQueries = new Vector();
	Vector vecRoots = new Vector();
	/**
	 * Instance-wide flag that the optional branches of both addElement overloads set to true and
	 * never clear themselves. Because it lives on the object, its value carries over between calls
	 * and between methods, so any code that reads it must first reset it to false, as
	 * getJobsByComputeResource does before each of its CPUTime, Memory and Processors groups.
	 */
	boolean blnElementAdded;
    /**
     * DAO for current data: every method here resolves hostnames and VO names through it, so it
     * must be set before any query runs.
     */
    private IGpir gpir;
    /**
     * DAO for time-ranged data, used only by the four ...ResourceAndDate methods; the other
     * queries work without it.
     */
    private IGpirHistorical historicalGpir;
	
	/**
	 * Sets the DAO object 
	 *
	 */
	public void setGpir(IGpir gpir) {
        this.gpir = gpir;
    }

	/**
	 * Sets the historical data DAO object 
	 *
	 */
	public void setHistoricalGpir(IGpirHistorical historicalGpir) {
        this.historicalGpir = historicalGpir;
    }
	
	/**
   * Returns the MOTDs of all resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getMOTDByVo(String, String)
   */
  public Element getMOTDByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    // No type filter here: every resource in the VO, whatever its kind, contributes one Motd
    // element, even when it has no message and the element carries only its attributes.
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      el.addContent(getMOTDByResource(resource.getHostname()));
    }
    return el;
  }
  
  
  /**
   * Returns a list of the most recent jobs for all Compute resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getJobsByVo(String, String)
   */
  public Element getJobsByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      // Only compute resources are passed on, because getJobsByComputeResource casts the looked-up
      // resource to ComputeResource and would throw a ClassCastException for any other kind.
      if(resource instanceof ComputeResource){
        el.addContent(getJobsByComputeResource(resource.getHostname()));
     }
	}
    	return el;
    
  }
   
  
  /**
   * Returns a list of the most recent load info for all Compute resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getLoadsByVo(String, String)
   */
  public Element getLoadsByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      // Same filter as for jobs: getLoadsByComputeResource casts to ComputeResource, so storage,
      // visualization and PC grid resources are left out of the result.
      if(resource instanceof ComputeResource){
        el.addContent(getLoadsByComputeResource(resource.getHostname()));
     }
	}
    	return el;
    
  }
  
  /**
   * Returns information about the nodes currently associated with all Compute resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getNodesByVo(String, String)
   */
    public Element getNodesByVo(String strVo, String root) throws GPIRException{
        Element el = new Element(root);

        Vo vo = gpir.getVo(strVo);

        List resourcesInVo = vo.getResources();
        Iterator i=resourcesInVo.iterator();

        Resource resource;
        while(i.hasNext()){
            resource = (Resource) i.next(); 
            // Restricted to compute resources because getNodesByComputeResource casts to
            // ComputeResource before reading its current nodes.
            if(resource instanceof ComputeResource){
                el.addContent(getNodesByComputeResource(resource.getHostname()));
     }
	}
    	return el;
    }
    
  
  /**
   * Returns the recent NWS data for all non PC grid resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getNwsByVo(String, String)
   */
  public Element getNwsByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
        resource = (Resource) i.next(); 
        // PC grid resources are skipped and all other kinds are kept. The VO's own name is passed
        // down so that getNwsByResource can look the VO up again and read only the measurements
        // recorded for this VO.
        if(!(resource instanceof PCGrid)) el.addContent(getNwsByResource(resource.getHostname(), vo.getName()));
     
    }
    	return el;
    
  }
  
  /**
   * Returns the current status of every Compute resource in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getResourceStatusByVo(String, String)
   */
  public Element getResourceStatusByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
	  // Only compute resources are reported here, even though getResourceStatusByResource itself
	  // accepts any Resource; other kinds simply get no StatusInfo child.
	  if(resource instanceof ComputeResource){
        el.addContent(getResourceStatusByResource(resource.getHostname()));
	  }
    }
   return el;
    
  }
  
  /**
   * Returns a list of devices associated with all PC grid resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getRoundupDevicesByVo(String, String)
   */
  public Element getRoundupDevicesByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      // Restricted to PCGrid resources because getRoundupDevicesByResource casts the looked-up
      // resource to PCGrid.
      if(resource instanceof PCGrid){
        el.addContent(getRoundupDevicesByResource(resource.getHostname()));
     }
	}
    	return el;
  }
  
  /**
   * Returns a list of jobs associated with all PC grid resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getRoundupJobsByVo(String, String)
   */
  public Element getRoundupJobsByVo(String strVo, String root) throws GPIRException { 
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

      List resourcesInVo = vo.getResources();
      Iterator i=resourcesInVo.iterator();
      
    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next();

      // Only PCGrid resources are passed on, since getRoundupJobsByResource casts to PCGrid to
      // read the PC grid jobs.
      if(resource instanceof PCGrid) el.addContent(getRoundupJobsByResource(resource.getHostname()));
	}
    return el;
  } 
  
  /**
   * Returns the device groups associated with all PC grid resources in a given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getRoundupDeviceGroupByVo(String, String)
   */
  public Element getRoundupDeviceGroupByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      // PCGrid filter again, matching the cast to PCGrid in getRoundupDeviceGroupsByResource; the
      // result holds one PCGridGroups element per PC grid resource.
      if(resource instanceof PCGrid){
        el.addContent(getRoundupDeviceGroupsByResource(resource.getHostname()));
     }
	}
    	return el;
    
  }
  
  /**
   * Returns a list of scheduled downtimes for given VO
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getDowntimeByVo(String, String)
   */
  public Element getDowntimeByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      // Every resource contributes a Downtimes element, including those with no scheduled
      // downtime, which come out with attributes only.
      el.addContent(getDowntimeByResource(resource.getHostname()));
	}
    	return el;
    
  }
  
  /**
   * Returns the queue type and queue information of all Compute resources in a given VO.
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getQueuesByVo(String, String)
   */
  public Element getQueuesByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i=resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource = (Resource) i.next(); 
      // Compute resources only, because getQueuesByComputeResource casts to ComputeResource to
      // read its queue list.
      if(resource instanceof ComputeResource){
        el.addContent(getQueuesByComputeResource(resource.getHostname()));
     }
	}
    	return el;
    
  }
  
  /**
   * Returns the static data of every resource in a given VO.  Serves as a complete list of data  
   * associated with a resource.
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getStaticByVo(String, String)
   */
  public Element getStaticByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i = resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource =  (Resource) i.next(); 
      // No filter: getStaticByResource handles every resource kind itself and adds the capacity
      // fields only for the compute, visualization and storage subtypes.
      el.addContent(getStaticByResource(resource.getHostname()));
	}
    	return el;
  }
  
  /**
   * Returns a summary of each resource's static data in a given VO.  This is useful for
   * items that would be displayed in a table view of a resource's data.  This 
   * returns only a small subset of data associated with a resource.
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getSummaryByVo(String, String)
   */
  public Element getSummaryByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i = resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource =  (Resource) i.next(); 
      // Each resource yields one ComputeResource summary element; load and job counts appear
      // inside it only when the resource is a ComputeResource.
      el.addContent(getSummaryByResource(resource.getHostname()));
	}
    	return el;
 
  }
  
  /**
   * Returns the capacity figures (nodes, processors, memory, storage) of
   * every resource in a given VO.
   * @param strVo
   * @param root
   * @return Element
   * @throws GPIRException
   * @see IQuery#getStatsByVo(String, String)
   */
  public Element getStatsByVo(String strVo, String root) throws GPIRException{
    Element el = new Element(root);

    Vo vo = gpir.getVo(strVo);

    List resourcesInVo = vo.getResources();
    Iterator i = resourcesInVo.iterator();

    Resource resource;
    while(i.hasNext()){
      resource =  (Resource) i.next(); 
      // Each resource yields one ComputeResource element holding only hostname and capacity
      // figures, without status attributes.
      el.addContent(getStatsByResource(resource.getHostname()));
	}
    	return el;
 
  }
  
  /* (non-Javadoc)
	 * @see edu.talrenex.gridport.web.services.IQuery#getMOTDByResource(java.lang.String)
	 */
  public Element getMOTDByResource(
  		String hostname)
  throws GPIRException {
	  Element elMOTD;
	  Resource resource = this.gpir.getResource(hostname);
    Motd motd = resource.getMotd();
    // Both branches start from the same element. A missing message leaves it with attributes only,
    // while a body such as "Down Friday~Back Monday" gives two Line children. StringTokenizer
    // skips empty tokens, so "a~~b" also gives exactly two lines, and a body of only "~" gives
    // none.
    if(motd == null){
    	elMOTD = buildResourceElement("Motd", resource, true);
    } else {
	    elMOTD = buildResourceElement("Motd", resource, true);
	    // the MOTD body separates its lines with '~'
	    StringTokenizer lines = new StringTokenizer(motd.getBody(), "~");
	    while (lines.hasMoreTokens()) addElement(elMOTD, "Line", lines.nextToken(), false);
    }
        
    return elMOTD;
  }
  
  /* (non-Javadoc)
   * @see edu.talrenex.gridport.web.services.IQuery#getLoadsByComputeResource(java.lang.String)
   */
  public Element getLoadsByComputeResource(String hostname) throws GPIRException {
    Element elLoadInfo;

    // Callers must pass the hostname of a compute resource; any other kind fails this cast with a
    // ClassCastException.
    ComputeResource resource = (ComputeResource) gpir.getResource(hostname);
    List loads = resource.getCurrentLoads();

    // With no current loads the element still carries hostname, status and timestamp, so callers
    // always receive one LoadInfo per resource.
    if(loads.size() == 0) {
        elLoadInfo = buildResourceElement("LoadInfo", resource, true);
    } 
    else {
        Load load = (Load) loads.get(0);

        elLoadInfo = buildResourceElement("LoadInfo", resource, true);
        // Each current load becomes a Load child whose Type and Value are both mandatory, so a
        // null value is written as empty text rather than being left out.
        for (int i = 0; i < loads.size(); i++) {
            load = (Load) loads.get(i);
            Element elLoad = new Element("Load");
            addElement(elLoad,"Type", load.getLoadType().getName(), false);
            addElement(elLoad, "Value", load.getValue(), false);
            
            elLoadInfo.addContent(elLoad);
        } //end for
    }
    return elLoadInfo;
  }
    
    /* (non-Javadoc)
     * @see edu.talrenex.gridport.web.services.IQuery#getNodesByComputeResource(java.lang.String)
     * retrieve information about the nodes currently associated with the given compute resource
     */
    public Element getNodesByComputeResource(String hostname) throws GPIRException {
        Element elNodeInfo;

        // Cast to ComputeResource, so this must only be reached with a compute resource's
        // hostname, as getNodesByVo ensures.
        ComputeResource resource = (ComputeResource) gpir.getResource(hostname);
        List nodes = resource.getCurrentNodes();

        if(nodes.size() == 0) {
            elNodeInfo = buildResourceElement("Nodes", resource, true);
        } 
        else {
            Node node = (Node) nodes.get(0);

            elNodeInfo = buildResourceElement("Nodes", resource, true);
            for (int i = 0; i < nodes.size(); i++) {
                node = (Node) nodes.get(i);
                Element elNode = new Element("Node");
                // The node name is written as the id attribute, and the three readings that follow
                // are mandatory children, empty when a reading is null.
                elNode.setAttribute("id", node.getName());
                addElement(elNode, "Status", node.getStatus(), false);
                addElement(elNode,"CpuLoadPercent", node.getCpuLoad(), false);
                addElement(elNode, "MemoryLoadPercent", node.getMemoryLoad(), false);
 
                elNodeInfo.addContent(elNode);
                
            } //end for
        }

        return elNodeInfo;
    }

  
  /* (non-Javadoc)
   * @see edu.talrenex.gridport.web.services.IQuery#getNwsByResource(java.lang.String, java.lang.String)
 	*/
	public Element getNwsByResource(
		String hostname,
		String voname)
		throws GPIRException {
		Element elNwsInfo;
			 
		// The VO is looked up by name so that getCurrentNws can return only the measurements
		// recorded within that VO for this source host.
		Resource resource = this.gpir.getResource(hostname);
		Vo vo = this.gpir.getVo(voname);
		
		List nwsObjs = resource.getCurrentNws(vo);
		Nws nws;
		if(nwsObjs.size() == 0){
            elNwsInfo = buildResourceElement("FromHost", resource, true);
            // The resourceType attribute is set in both branches, so consumers can tell the source
            // host's kind even when no measurements exist.
            elNwsInfo.setAttribute("resourceType", resource.getType());
		}//end if
		else {
			nws = (Nws) nwsObjs.get(0);

			elNwsInfo = buildResourceElement("FromHost", resource, true);
		    elNwsInfo.setAttribute("resourceType", resource.getType());
			// One ToHost child per measurement, named by the destination host and its type; the
			// bandwidth, latency and forecast/error figures are all mandatory children, empty when
			// null.
			for (int i = 0; i < nwsObjs.size(); i++) {
				 nws = (Nws) nwsObjs.get(i);
				 Resource toHost = nws.getTo();
				 
				 Element elNws = new Element("ToHost"); 
			     elNws.setAttribute("hostname", toHost.getHostname());
			     elNws.setAttribute("resourceType", toHost.getType());
 				 addElement(elNws,"Bandwidth", nws.getBandwidth(), false);
				 addElement(elNws,"Latency", nws.getLatency(), false);
				 addElement(elNws,"BW_MAEForecast", nws.getBwMaeForecast(), false);
				 addElement(elNws,"BW_MAEError", nws.getBwMaeError(), false);
				 addElement(elNws, "BW_MSEForecast", nws.getBwMseForecast(), false);
				 addElement(elNws, "BW_MSEError", nws.getBwMseError(), false);
				 addElement(elNws, "LT_MAEForecast", nws.getLtMaeForecast(), false);
				 addElement(elNws, "LT_MAEError", nws.getLtMaeError(), false);
				 addElement(elNws, "LT_MSEForecast", nws.getLtMseForecast(), false);
				 addElement(elNws, "LT_MSEError", nws.getLtMseError(), false);
				 elNwsInfo.addContent(elNws);
			} //end for
		}//end else
		return elNwsInfo;
	}
	
	  /*
	 * @see edu.talrenex.gridport.web.services.IQuery#getResourceStatusByResource(java.lang.String)
	 */
	public Element getResourceStatusByResource(String hostname) throws GPIRException {
		Element elStatusInfo;
		
		Resource resource = this.gpir.getResource(hostname);
		ResourceStatus status = resource.getCurrentStatus();

		// A resource without a current status still yields a StatusInfo element, whose status and
		// timestamp attributes are then empty strings set by buildResourceElement.
		if(status == null){
			elStatusInfo = buildResourceElement("StatusInfo",resource, true);
		}
		else {
		    elStatusInfo = buildResourceElement("StatusInfo", resource, true);
			addElement(elStatusInfo,"Status", status.getStatus(), false);		
		}
		return elStatusInfo;
	}
	
	 /*
	 * @see edu.talrenex.gridport.web.services.IQuery#getDowntimeByResource(java.lang.String)
	 */
	public Element getDowntimeByResource(String hostname) throws GPIRException {
		Element elDowntimes;
		
		Resource resource = this.gpir.getResource(hostname);
		List downtimes = resource.getDowntimes();
		Downtime downtime;
		
		// An empty downtime list produces just the Downtimes element with the resource attributes.
		if(downtimes.size() == 0){
			elDowntimes = buildResourceElement("Downtimes", resource, true);
		}// end if
		else {
			downtime = (Downtime) downtimes.get(0);

			elDowntimes = buildResourceElement("Downtimes", resource, true);

			for (int i = 0; i < downtimes.size(); i++) {
				downtime = (Downtime) downtimes.get(i);
				
				Element elDowntime = new Element("Downtime");
				 
				addElement(elDowntime,"Time", downtime.getTime(), false);
				addElement(elDowntime,"Title", downtime.getTitle(), false);
				// Description is optional and left out when null, blank or the text null, whereas
				// Time and Title are always written.
				addElement(elDowntime, "Description", downtime.getDescription(), true);
				// Expires is always present: a missing expiry is written as empty text so that
				// every Downtime has the same children.
				if (downtime.getExpires() == null) {
					addElement(elDowntime, "Expires", "", true);
				} else {
					addElement(elDowntime, "Expires", downtime.getExpires().toString(), true);
				}
				elDowntimes.addContent(elDowntime);
			} //end for
		}//end else
		return elDowntimes;
	}
	
	/* (non-Javadoc)
	 * @see edu.talrenex.gridport.web.services.IQuery#getQueuesByComputeResource(java.lang.String)
	 */
	public Element getQueuesByComputeResource(
		String hostname)
		throws GPIRException {
		Element elQueues;
		Element elQueue = null;
		Element elInfo;
		String currentQueue = null;
		Queue queue;
		
		ComputeResource resource = (ComputeResource) this.gpir.getResource(hostname);
		List queues = resource.getQueues();
		// The queue report reuses the element name Jobs for its container; empty queue lists give
		// that container with attributes only.
		if(queues.size() == 0){
			elQueues = buildResourceElement("Jobs", resource, true);
		}//end if
		else {
			elQueues = buildResourceElement("Jobs", resource, true);
			for (int i = 0; i < queues.size(); i++) {
				queue = (Queue) queues.get(i);
				
				// Queue entries are grouped by runs of the same type, compared without case. For
				// example types batch, BATCH, debug give two QueueInfo elements (batch with two
				// Info children, debug with one), while batch, debug, batch give three, since only
				// consecutive entries are merged.
				String queueName = queue.getQueueType();
				
				// consecutive entries of the same queue type share one QueueInfo element
				if(currentQueue == null){
					currentQueue = queueName;
					elQueue = new Element("QueueInfo");

					addElement(elQueue,"Name", queueName, false);
				} else if (!currentQueue.equalsIgnoreCase(queueName)){
					currentQueue = queueName;
					// A change of queue type closes the previous group by attaching it before a
					// new QueueInfo is started.
					elQueues.addContent(elQueue);
					elQueue = new Element("QueueInfo");
					addElement(elQueue,"Name", queueName, false);
				}

				elInfo = new Element("Info");
				addElement(elInfo,"Status", queue.getStatus(), false);			  	 
				// Each queue entry adds one Info child with its status and job count, written as
				// decimal text.
				addElement(elInfo,"NumJobs", (new Integer(queue.getNumJobs())).toString(), false);					
				elQueue.addContent(elInfo);
			} //end for
			// The last open group is only attached here after the loop; the list is non-empty in
			// this branch, so elQueue was set on the first pass.
			elQueues.addContent(elQueue);
		}//end else
		return elQueues;
	}
	 
	/* (non-Javadoc)
   * @see edu.talrenex.gridport.web.services.IQuery#getJobsByComputeResource(java.lang.String)
   */
  public Element getJobsByComputeResource(String hostname) throws GPIRException {
    Element elJobs;
    
    // Cast to ComputeResource, so only compute hostnames may be passed; getJobsByVo and
    // getSummaryByVo check the type before calling.
    ComputeResource resource = (ComputeResource) gpir.getResource(hostname);
    List jobs = resource.getCurrentJobs();
    
    if(jobs.size() == 0){
    	elJobs = buildResourceElement("Jobs", resource, true);
    } // end if
    else {
    	Job job = (Job) jobs.get(0);

    	elJobs = buildResourceElement("Jobs", resource, true);
		  
	    for (int i = 0; i < jobs.size(); i++) {
	    	job = (Job) jobs.get(i);
	    	Element elJob = new Element("Job");
		  
			// The job identifier becomes the id attribute; Status is the only mandatory child, and
			// all other job fields are optional and left out when they have no value.
			elJob.setAttribute("id", job.getJobIdentifier());

			addElement(elJob,"Status", job.getStatus(), false);
			addElement(elJob, "Name", job.getName(), true);
			addElement(elJob,"Owner", job.getOwner(), true);
			addElement(elJob,"QueueInfo", job.getQueue(), true);
			addElement(elJob,"RunningOn", job.getRunningOn(), true);
			addElement(elJob,"SubmissionTime", job.getSubmissionTime(), true);
			addElement(elJob,"StartTime", job.getStartTime(), true);
			addElement(elJob,"Project", job.getProject(), true);
			addElement(elJob,"Executable", job.getExecutable(), true);
			addElement(elJob,"Priority", job.getPriority(), true);
			
			// Added CPU Time Object
			blnElementAdded = false;
			// The optional Name, Owner and similar fields above may already have set
			// blnElementAdded, so it is cleared first; without that reset an empty CPUTime element
			// would be attached whenever any earlier optional field had a value.
			Element elCPUTime = new Element("CPUTime");
			addElement(elCPUTime,"Limit", job.getCpuTimeLimit(), true);
			addElement(elCPUTime,"Duration", job.getCpuDuration(), true);
			// CPUTime is attached only if Limit or Duration was written, then the flag is cleared
			// so the Memory group starts from false.
			if (blnElementAdded) {
				elJob.addContent(elCPUTime);
				blnElementAdded = false;
			}

			// Added Memory Object
			Element elMemory = new Element("Memory");
			addElement(elMemory,"Limit", job.getMemoryLimit(), true);
			addElement(elMemory,"Peak", job.getMemoryPeak(), true);
			addElement(elMemory,"Current", job.getMemoryCurrent(), true);
			addElement(elMemory,"Average", job.getMemoryAverage(), true);
			// Memory is attached only when at least one of its four figures was written; the flag
			// is cleared again for the Processors group.
			if (blnElementAdded) {
				elJob.addContent(elMemory);
				blnElementAdded = false;
			}
			
			// Added Processors Object
			Element elProcessors = new Element("Processors");
			addElement(elProcessors,"Limit", job.getProcessorLimit(), true);
			addElement(elProcessors,"Peak", job.getProcessorPeak(), true);
			addElement(elProcessors,"Current", job.getProcessorCurrent(), true);
			addElement(elProcessors,"Average", job.getProcessorAverage(), true);
			// Same rule for Processors: a job with no processor figures gets no Processors element
			// at all.
			if (blnElementAdded) {
				elJob.addContent(elProcessors);
				blnElementAdded = false;
			}
		  
		  elJobs.addContent(elJob);
	    } //end for
    }//end else
    return elJobs;
  }
	/**
	 * Returns a given resources static data.  Serves as a complete list of data  
		 * associated with a resource.
	 *
	 * @param hostname the resource hostname 
	 * @return Element
	 * @throws GPIRException
	 */
	 public Element getStaticByResource(String hostname) throws GPIRException{
	    
	    Resource resource = this.gpir.getResource(hostname);
	    // Unlike most builders this one does not use buildResourceElement, so the result carries
	    // only the hostname attribute and no status or timestamp.
	    Element elComputeResourceStatic = new Element("ComputeResourceStatic");
	    elComputeResourceStatic.setAttribute("hostname", resource.getHostname());
	    
	    addElement(elComputeResourceStatic, "ResourceName", resource.getName(), false);						
		addElement(elComputeResourceStatic, "IpAddress", resource.getIpaddress(), false);
	    addElement(elComputeResourceStatic, "Description", resource.getDescription(), true);	     	    
	    
	    // Each contact becomes a Contact child whose fields are all optional, so a contact with
	    // only a name yields just FirstName and LastName.
	    Iterator i = resource.getContacts().iterator();
	    while (i.hasNext()) {
			Contact contact = (Contact) i.next();
			Element elContact = new Element("Contact");
		  
			addElement(elContact, "FirstName", contact.getFirstName(), true);
			addElement(elContact, "LastName", contact.getLastName(), true);
			addElement(elContact, "Email", contact.getEmail(), true);
			addElement(elContact, "Address1", contact.getAddress1(), true);
			addElement(elContact, "Address2", contact.getAddress2(), true);
			addElement(elContact, "City", contact.getCity(), true);
			addElement(elContact, "State", contact.getState(), true);
			addElement(elContact, "Zip", contact.getZip(), true);
			addElement(elContact, "Country", contact.getCountry(), true);
			addElement(elContact, "Url", contact.getUrl(), true);
			
			elComputeResourceStatic.addContent(elContact);
		 } //end while()

	   //Getting Urls...
	   Iterator urlIterator = resource.getUrls().iterator();
	   // A URL whose type name is User Guide, compared without case, becomes a UserGuide child;
	   // every other URL becomes an InfoUrl element with its description, address and title.
	   while(urlIterator.hasNext()){
		   Url url = (Url) urlIterator.next();

		   //Getting User Guide...
		   if(url.getUrlType().getName().equalsIgnoreCase("User Guide")){
		    addElement(elComputeResourceStatic, "UserGuide", url.getUrl(), true);
		   }//end if
		   else {
		     Element infoUrl = new Element("InfoUrl");
		     addElement(infoUrl, "Description", url.getDescription(), true);
		     addElement(infoUrl, "Url", url.getUrl(), true);
		     addElement(infoUrl, "Title", url.getTitle(), true);

		     
		     elComputeResourceStatic.addContent(infoUrl);
            }//end else
	   }//end while()
	    
		// Getting scheduled downtimes...
	    Element elDowntimes = new Element("Downtimes");
	    // Downtimes are always wrapped in a Downtimes element, added even when the resource has
	    // none, and here Time and Title are optional as well.
	    Iterator downtimeIterator = resource.getDowntimes().iterator();
	    while (downtimeIterator.hasNext()) {
	    	Downtime downtime = (Downtime) downtimeIterator.next();		
	    	Element elDowntime = new Element("Downtime");
		  
	    	addElement(elDowntime, "Time", downtime.getTime(), true);
	    	addElement(elDowntime, "Title", downtime.getTitle(), true);
	    	addElement(elDowntime, "Description", downtime.getDescription(), true);
	    	if (downtime.getExpires() == null) {
				addElement(elDowntime, "Expires", "", true);
			} else {
				addElement(elDowntime, "Expires", downtime.getExpires().toString(), true);
			}
		  
	    	elDowntimes.addContent(elDowntime);
	    } //end while()
	    elComputeResourceStatic.addContent(elDowntimes);
	    
	    // The OS name and version are joined by a single space. For example, Linux and 2.6 give
	    // "Linux 2.6". A resource added without an OS version has no OS element.
	    if (resource.getOsVersion() != null)
	        addElement(elComputeResourceStatic, "OS",  resource.getOsVersion().getOs().getName() + " "  + resource.getOsVersion().getVersion(), true);
	    // Department, site, manufacturer, model and architecture are read without null checks, so
	    // each must be set on the resource; a missing one ends the method with a
	    // NullPointerException.
	    Element elDepartment = new Element("Department");
	    addElement(elDepartment, "Name" ,resource.getDepartment().getName(), false);
        addElement(elDepartment, "Url" ,resource.getDepartment().getUrl(), true);
	    elComputeResourceStatic.addContent(elDepartment);
	    
	    addElement(elComputeResourceStatic, "Site", resource.getSite().getName(), false);
	    
	    Element elManufacturer = new Element("Manufacturer");
	    addElement(elManufacturer, "Name", resource.getManufacturer().getName(), false);
                                
            addElement(elManufacturer, "Url", resource.getManufacturer().getUrl(), true);
	    elComputeResourceStatic.addContent(elManufacturer);
	    
	    Element elModel = new Element("Model");
	    addElement(elModel, "Name", resource.getModel().getName(), false);
            addElement(elModel, "Url", resource.getModel().getUrl(), true);
	    elComputeResourceStatic.addContent(elModel);
	    
	    addElement(elComputeResourceStatic, "Architecture", resource.getArchitecture().getName(), true);
	    addElement(elComputeResourceStatic, "ResourceType", resource.getType(), false);  
	    
	 	// The subtype checks run in order and only the first match adds capacity fields; a
	 	// resource of none of the three kinds gets no NumNodes, storage or graphics children.
	 	if(resource instanceof ComputeResource){
	 		ComputeResource computeResource = (ComputeResource) resource;

            // Node and processor counts are ints, so they are turned into text first; as optional
            // children they are then always written, because their text is never blank.
            addElement(elComputeResourceStatic, "NumNodes", nullSafeIntToString(computeResource.getNumNodes()), true);
                    addElement(elComputeResourceStatic, "NumProcessors", nullSafeIntToString(computeResource.getNumProcessors()), true);
                    addElement(elComputeResourceStatic, "PeakPerformance", computeResource.getPeakPerformance(), true);
                    addElement(elComputeResourceStatic, "Memory", computeResource.getMemory(), true);
                    addElement(elComputeResourceStatic, "ScratchDisk", computeResource.getScratchDisk(), true);

	 	 }//end if
	 	 else if (resource instanceof VisualizationResource){
                VisualizationResource visResource = (VisualizationResource) resource;

                addElement(elComputeResourceStatic, "NumNodes", nullSafeIntToString(visResource.getNumNodes()), true);
                addElement(elComputeResourceStatic, "NumProcessors", nullSafeIntToString(visResource.getNumProcessors()), true);
                addElement(elComputeResourceStatic, "PeakPerformance", visResource.getPeakPerformance(), true);
                addElement(elComputeResourceStatic, "Memory", visResource.getMemory(), true);
                addElement(elComputeResourceStatic, "ScratchDisk", visResource.getScratchDisk(), true);
                addElement(elComputeResourceStatic, "PeakPolygons", visResource.getPeakPolygons(), true);
                addElement(elComputeResourceStatic, "GraphicsHW", visResource.getGraphicsHw(), true);
	 	 }//end else if
	 	 else if (resource instanceof StorageResource){
                StorageResource storageResource = (StorageResource) resource;
                addElement(elComputeResourceStatic,"OnlineStorage", storageResource.getOnline(), true);
                addElement(elComputeResourceStatic, "OfflineStorage", storageResource.getOffline(), true);
	 	 }//end else if
    	return elComputeResourceStatic;
	  }//end getStaticByResource() 
	 
	 /**
	  * Builds a compact view for tabular display: the element carries hostname and status
	  * attributes, then name, system, department, institution, manufacturer, model, capacity and
	  * type, and for compute resources also their current loads and job counts by status.
	  */
	 public Element getSummaryByResource(String hostname) throws GPIRException{
		 
		 Resource resource = this.gpir.getResource(hostname);
		    Element elComputeResource = buildResourceElement("ComputeResource", resource, true);
		    addElement(elComputeResource, "Key", resource.getName(), false);
		    addElement(elComputeResource, "System", resource.getSystem(), false);
		    Element elDepartment = new Element("Department");
		    addElement(elDepartment, "Name" ,resource.getDepartment().getName(), false);
	        // Unlike getStaticByResource, these Url children are mandatory here, so a missing URL
	        // is written as empty text instead of being left out.
	        addElement(elDepartment, "Url" ,resource.getDepartment().getUrl(), false);
		    elComputeResource.addContent(elDepartment);
		    
		    Element elInstitution = new Element("Institution");
		    // The institution is reached through the department, so both must be set on the
		    // resource.
		    addElement(elInstitution, "Name" ,resource.getDepartment().getInstitution().getName(), false);
	        addElement(elInstitution, "Url" ,resource.getDepartment().getInstitution().getUrl(), false);
		    elComputeResource.addContent(elInstitution);
		    Element elManufacturer = new Element("Manufacturer");
		    addElement(elManufacturer, "Name", resource.getManufacturer().getName(), false);
	                                
	            addElement(elManufacturer, "Url", resource.getManufacturer().getUrl(), false);
		    elComputeResource.addContent(elManufacturer);
		    
		    Element elModel = new Element("Model");
		    addElement(elModel, "Name", resource.getModel().getName(), false);
	            addElement(elModel, "Url", resource.getModel().getUrl(), false);
		    elComputeResource.addContent(elModel);
		         	    
		 	if(resource instanceof ComputeResource){
		 		ComputeResource computeResource = (ComputeResource) resource;

	            addElement(elComputeResource, "NumNodes", nullSafeIntToString(computeResource.getNumNodes()), true);
	                    addElement(elComputeResource, "NumProcessors", nullSafeIntToString(computeResource.getNumProcessors()), true);
	                    addElement(elComputeResource, "PeakPerformance", computeResource.getPeakPerformance(), true);
	                    addElement(elComputeResource, "Memory", computeResource.getMemory(), true);
	                    addElement(elComputeResource, "ScratchDisk", computeResource.getScratchDisk(), true);
		 	 }//end if
		 	 else if (resource instanceof VisualizationResource){
	                VisualizationResource visResource = (VisualizationResource) resource;

	                addElement(elComputeResource, "NumNodes", nullSafeIntToString(visResource.getNumNodes()), true);
	                addElement(elComputeResource, "NumProcessors", nullSafeIntToString(visResource.getNumProcessors()), true);
	                addElement(elComputeResource, "PeakPerformance", visResource.getPeakPerformance(), true);
	                addElement(elComputeResource, "Memory", visResource.getMemory(), true);
	                addElement(elComputeResource, "ScratchDisk", visResource.getScratchDisk(), true);
	                addElement(elComputeResource, "PeakPolygons", visResource.getPeakPolygons(), true);
	                addElement(elComputeResource, "GraphicsHW", visResource.getGraphicsHw(), true);
		 	 }//end else if
		 	 else if (resource instanceof StorageResource){
	                StorageResource storageResource = (StorageResource) resource;
	                addElement(elComputeResource,"OnlineStorage", storageResource.getOnline(), true);
	                addElement(elComputeResource, "OfflineStorage", storageResource.getOffline(), true);
		 	 }//end else if
	 
		    addElement(elComputeResource, "ResourceType", resource.getType(), false);  
		 	
		 	// The second compute check adds live data after ResourceType: the load list is built
		 	// the same way as in getLoadsByComputeResource, so a compute resource without loads
		 	// still gets an attribute-only LoadInfo.
		 	if(resource instanceof ComputeResource){
		 		ComputeResource computeResource = (ComputeResource) resource;
		 		
		 		List loads = computeResource.getCurrentLoads();

		 	    Element elLoadInfo;
		 	    if(loads.size() == 0) {
		 	        elLoadInfo = buildResourceElement("LoadInfo", resource, true);
		 	    } 
		 	    else {
		 	        Load load = (Load) loads.get(0);

		 	        elLoadInfo = buildResourceElement("LoadInfo", resource, true);
		 	        for (int i = 0; i < loads.size(); i++) {
		 	            load = (Load) loads.get(i);
		 	            Element elLoad = new Element("Load");
		 	            addElement(elLoad,"Type", load.getLoadType().getName(), false);
		 	            addElement(elLoad, "Value", load.getValue(), false);
		 	            
		 	            elLoadInfo.addContent(elLoad);
		 	        } //end for
		 	    }
		 		elComputeResource.addContent(elLoadInfo);
		 		
		 		List jobs = computeResource.getCurrentJobs();
		 		List queued = new ArrayList();
		 		List running = new ArrayList();
		 		List other = new ArrayList();
			 	
		 		Element elJobs;
			    // With no current jobs, Jobs carries only the resource attributes and none of the
			    // three Status counts.
			    if(jobs.size() == 0){
					elJobs = buildResourceElement("Jobs", resource, true);
				}// end if
				else {
				    // sort jobs into running, queued and other by their status text
				    Iterator jobIter = jobs.listIterator();
				    while (jobIter.hasNext()) {
						Job job = (Job) jobIter.next();
						
						// A status counts as running if it is exactly Running or starts with R; as
						// queued if it is exactly Queued or Idle or starts with Q; anything else
						// is other. For example R and Running are running, Q and Idle are queued,
						// and H is other. Each job must have a non-null status for these checks.
						if (job.getStatus().matches("Running") || job.getStatus().indexOf("R") == 0) {
							running.add(job);
						}
						else if (job.getStatus().matches("Queued")|| job.getStatus().matches("Idle") || job.getStatus().indexOf("Q")==0) {
							queued.add(job);
						}
						else {
							other.add(job);
						}
					}
				    elJobs = buildResourceElement("Jobs", resource, true);

					// All three Status children are always written in the order Running, Queued,
					// Other, even when a count is zero, so consumers can rely on a fixed layout.
					Element  elRunningJobs = new Element("Status");
					addElement(elRunningJobs,"Name", "Running", false);
					addElement(elRunningJobs,"NumJobs", (new Integer(running.size())).toString(), false);			  	 
					elJobs.addContent(elRunningJobs);
					Element  elQueuedJobs = new Element("Status");
					addElement(elQueuedJobs,"Name", "Queued", false);
					addElement(elQueuedJobs,"NumJobs", (new Integer(queued.size())).toString(), false);			  	 
					elJobs.addContent(elQueuedJobs);
					Element  elOtherJobs = new Element("Status");
					addElement(elOtherJobs,"Name", "Other", false);
					addElement(elOtherJobs,"NumJobs", (new Integer(other.size())).toString(), false);			  	 
					elJobs.addContent(elOtherJobs);
				}//end else
			    elComputeResource.addContent(elJobs);
		 	}
		    
		    
		 	return elComputeResource;
	 }
		 
		
	 /**
	  * Builds the capacity-only view used by getStatsByVo: just hostname and the subtype's size
	  * figures. For visualization resources it includes PeakPolygons but no GraphicsHW, and
	  * resources of other kinds give an element with the hostname alone.
	  */
	 public Element getStatsByResource(String hostname) throws GPIRException{
			 
			 Resource resource = this.gpir.getResource(hostname);
			    Element elComputeResource = new Element("ComputeResource");
			    elComputeResource.setAttribute("hostname", resource.getHostname());
			    
			    if(resource instanceof ComputeResource){
			 		ComputeResource computeResource = (ComputeResource) resource;

		            addElement(elComputeResource, "NumNodes", nullSafeIntToString(computeResource.getNumNodes()), true);
		                    addElement(elComputeResource, "NumProcessors", nullSafeIntToString(computeResource.getNumProcessors()), true);
		                    addElement(elComputeResource, "PeakPerformance", computeResource.getPeakPerformance(), true);
		                    addElement(elComputeResource, "Memory", computeResource.getMemory(), true);
		                    addElement(elComputeResource, "ScratchDisk", computeResource.getScratchDisk(), true);
			 	 }//end if
			 	 else if (resource instanceof VisualizationResource){
		                VisualizationResource visResource = (VisualizationResource) resource;

		                addElement(elComputeResource, "NumNodes", nullSafeIntToString(visResource.getNumNodes()), true);
		                addElement(elComputeResource, "NumProcessors", nullSafeIntToString(visResource.getNumProcessors()), true);
		                addElement(elComputeResource, "PeakPerformance", visResource.getPeakPerformance(), true);
		                addElement(elComputeResource, "Memory", visResource.getMemory(), true);
		                addElement(elComputeResource, "ScratchDisk", visResource.getScratchDisk(), true);
		                addElement(elComputeResource, "PeakPolygons", visResource.getPeakPolygons(), true);
			 	 }//end else if
			 	 else if (resource instanceof StorageResource){
		                StorageResource storageResource = (StorageResource) resource;
		                addElement(elComputeResource,"OnlineStorage", storageResource.getOnline(), true);
		                addElement(elComputeResource, "OfflineStorage", storageResource.getOffline(), true);
			 	 }//end else if
				return elComputeResource;
		 }
	 
	 	/**
	 	 * Lists the jobs of one PC grid resource, each with its fields and the devices it ran on;
	 	 * the hostname must belong to a PCGrid, since the lookup result is cast to that type.
	 	 */
	 	public Element getRoundupJobsByResource (String hostname)
	 	throws GPIRException {
	 		Element elJobInfo;
			PCGrid pcGrid = (PCGrid) gpir.getResource(hostname);
			List jobs = pcGrid.getPcGridJobs();
	    
			if(jobs.size() == 0) {
				elJobInfo = buildResourceElement("PCGridJobs", pcGrid, true);
			} 
			else {
				elJobInfo = buildResourceElement("PCGridJobs", pcGrid, true);
				Iterator jobIterator = jobs.iterator();
				while(jobIterator.hasNext()) {
					PCGridJob job = (PCGridJob) jobIterator.next();
					Element elJob = new Element("PCGridJob");
					addElement(elJob,"AppName", job.getAppName(), false);
					addElement(elJob,"Description", job.getDescription(), false);
					addElement(elJob,"UdJobId", Integer.toString(job.getUdJobId()), false);
					addElement(elJob,"State", job.getState(), false);
					// Start and end times pass through formatTimeStamp, so a job that has not
					// started or ended shows a single blank instead of failing on null.
					addElement(elJob,"StartTime", formatTimeStamp(job.getStartTime()), false);
					addElement(elJob,"EndTime", formatTimeStamp(job.getEndTime()), false);
					addElement(elJob,"CpuSeconds", Long.toString(job.getCpuSeconds()), false);
					addElement(elJob,"PercentComplete", Integer.toString(job.getPercentComplete()), false);
					addElement(elJob,"Guid", job.getGuid(), false);
					// The job element is attached before its DeviceUsed children are added; JDOM
					// keeps it as a live child, so the later additions still appear in the output.
					elJobInfo.addContent(elJob);					
					//begin block to add device information
					Set jobDevices = job.getPcGridJobsDevices();
					// Each job-device link becomes a DeviceUsed child with the device's guid and
					// name and the CPU seconds this job used on that device.
					Iterator devicesUsed = jobDevices.iterator();
					while(devicesUsed.hasNext()) {
						PCGridJobDevice jobDevice = (PCGridJobDevice) devicesUsed.next();
						PCGridDevice device = jobDevice.getPcGridDevice();
						Element elDevice = new Element("DeviceUsed");
						elJob.addContent(elDevice);
						Element elDeviceGuid = new Element("Guid").setText(device.getGuid());
						elDevice.addContent(elDeviceGuid);
						Element elDeviceName = new Element("Name").setText(device.getName());
						elDevice.addContent(elDeviceName);
						Element elDeviceCpuSecs = new Element("CpuSeconds").setText(Long.toString(jobDevice.getDeviceCpuSeconds()));
						elDevice.addContent(elDeviceCpuSecs);
					}
					//end block to add device information
				}	
			}
			return elJobInfo;
		}
		 
		/**
		 * Returns the device groups and their aggregate data for a pc grid resource.
		 *
		 * @param hostname the pc grid resource hostname
		 * @return Element
		 * @throws GPIRException
		 */
		public Element getRoundupDeviceGroupsByResource(String hostname) throws GPIRException {
				Element elGroups = null;
				Set groupGridData = null;
				
		    	PCGrid pcGrid = (PCGrid) this.gpir.getResource(hostname);
		    	List groups = pcGrid.getPcGridGroups();
				// The container is built before the emptiness check, so a PC grid without groups
				// still yields a PCGridGroups element with its attributes.
				elGroups = buildResourceElement("PCGridGroups", pcGrid, true);
				if (groups.size() > 0) {
					Element[] elGroupInfo = new Element[groups.size()];
				  	for (int g = 0; g < groups.size(); g++) {
				  		//for each pc grid group
				        PCGridGroup group = (PCGridGroup) groups.get(g);
				        // Each group becomes a PCGridGroup element named by its name attribute,
				        // with description, state and guid as mandatory children.
				        elGroupInfo[g] = new Element("PCGridGroup");
				        groupGridData = group.getPcGridData();
				  		elGroupInfo[g].setAttribute("name", group.getName());
				  		
			  	    	addElement(elGroupInfo[g],"Description", group.getDescription(), false);
			  	      	addElement(elGroupInfo[g],"State", group.getState(), false);
			  	      	addElement(elGroupInfo[g],"Guid", group.getGuid(), false);
				  	      	
				  	    if (groupGridData.size() == 0) {
				  	    	new Element("AggregateData");
				  	    }
				  	    else {
				  	    	// Each aggregate-data record of the group becomes its own
				  	    	// AggregateData child, one per platform entry; d indexes the array in
				  	    	// step with the set iterator.
				  	    	Element[] elGroupDeviceInfo = new Element[groupGridData.size()];
				  	    	Iterator deviceIterator = groupGridData.iterator();
				  	    	int d = 0;
				  	    	while (deviceIterator.hasNext()) {
				  				PCGridData data = (PCGridData) deviceIterator.next();
				  				
				                elGroupDeviceInfo[d] = new Element("AggregateData");
				
				  				addElement(elGroupDeviceInfo[d],"Platform", data.getPlatform(), false);
				  				addElement(elGroupDeviceInfo[d],"TotalPc", Integer.toString(data.getTotalPc()), false);
				  				addElement(elGroupDeviceInfo[d],"ActivePc",  Integer.toString(data.getActivePc()), false);
				  				addElement(elGroupDeviceInfo[d],"TotalCpu", Integer.toString(data.getTotalCpu()), false);
				  				addElement(elGroupDeviceInfo[d],"ActiveCpu", Long.toString(data.getActiveCpu()), false);
				  				addElement(elGroupDeviceInfo[d],"TotalMemory", Long.toString(data.getTotalMemory()), false);
				  				addElement(elGroupDeviceInfo[d],"Disk", Long.toString(data.getDisk()), false);
				
				  				elGroupInfo[g].addContent(elGroupDeviceInfo[d]);
				  				d++;
				  	    	}
				  	    }
				  	    elGroups.addContent(elGroupInfo[g]);
				    
				        }
				}	
		    	return elGroups;
	 	}
		
   
   	/**
   	 *  Returns the devices of every group of the given PC grid resource.
   	 * @param hostname
   	 * @return Element
   	 * @throws GPIRException
   	 */
   	public Element getRoundupDevicesByResource(String hostname) throws GPIRException{
   		Element elPCGrid = null;
   		Set devices = new HashSet();
      	PCGrid pcGrid = (PCGrid) gpir.getResource(hostname);
      	List groups = pcGrid.getPcGridGroups();
        elPCGrid = buildResourceElement("PCGrid", pcGrid, true);
        // The array has one slot per group, but a slot is filled only for groups that have
        // devices.
        Element[] elPCGroup =  new Element[groups.size()];
        
      	for(int g=0; g<groups.size(); g++){
      		PCGridGroup group = (PCGridGroup) groups.get(g);
      		devices = group.getPcGridDevice();
      		// Groups without devices are left out entirely, so the number of PCGroup children can
      		// be smaller than the number of groups.
      		if (devices.size()>0){
      			elPCGroup[g] = new Element("PCGroup").setAttribute("guid", group.getGuid());
      			Iterator deviceIterator = devices.iterator();
       			while (deviceIterator.hasNext()){
       				PCGridDevice pcGridDevice = (PCGridDevice) deviceIterator.next();
       				Element elDevice = new Element("Device");
     		  		
       				addElement(elDevice,"Name", pcGridDevice.getName(), false);
       		  		addElement(elDevice,"Description", pcGridDevice.getStatus(), false);
       		  		addElement(elDevice,"State", pcGridDevice.getState(), false);
       		  		addElement(elDevice,"Status", pcGridDevice.getStatus(), false);
       		  		addElement(elDevice,"OsName", pcGridDevice.getOsName(), false);
       		  	    addElement(elDevice,"OsVersion", pcGridDevice.getOsVersion(), false);
       		  	    // Numeric device figures are turned into text with the standard Float and Long
       		  	    // conversions, for example a CPU count of 2 is written as 2.0.
       		  	    addElement(elDevice,"NbrCpu", Float.toString(pcGridDevice.getNbrCpu()), false);
       		  		addElement(elDevice,"CpuClockRate", Float.toString(pcGridDevice.getCpuClockRate()), false);
       		  		addElement(elDevice,"CpuVendor", pcGridDevice.getCpuVendor(), false);
       		  		addElement(elDevice,"CpuModel", pcGridDevice.getCpuModel(), false);
       		  	    addElement(elDevice,"DiskFree", Long.toString(pcGridDevice.getDiskFree()), false);
       		  		addElement(elDevice,"MemoryPhysical", Long.toString(pcGridDevice.getMemoryPhysical()), false);
       		  		addElement(elDevice,"MemorySwap", Long.toString(pcGridDevice.getMemorySwap()), false);
       		  	    addElement(elDevice,"VendorName", pcGridDevice.getVendorName(), false);
       		  	    addElement(elDevice,"VendorModel", pcGridDevice.getVendorModel(), false);
       		  	    addElement(elDevice,"IpAddr", pcGridDevice.getIpaddress(), false);
       		  		addElement(elDevice,"LastContact", formatTimeStamp(pcGridDevice.getLastContact()), false);
       		  		addElement(elDevice,"Guid", pcGridDevice.getGuid(), false); 
       		  		elPCGroup[g].addContent(elDevice);
       			}//end inner while
       			elPCGrid.addContent(elPCGroup[g]);	
       		  	logger.debug("Added PC Group element to Grid element");
      		}//end if != 0
        }//end outter for
      	return elPCGrid;
   	}//end getRoundupDevicesByResource

  /**
   * Returns the load objects that occured between two given times.
   * @param hostname
   * @param from
   * @param to
   * @param root
   * @return Element
   * @throws GPIRException
   */
  public Element getLoadsByResourceAndDate(
  		String hostname,
  		Date from,
  		Date to,
  		String root)
  throws GPIRException {
  	Element elLoadInfo;

	Resource resource = this.gpir.getResource(hostname);
  	Element elRoot = new Element(root);
  	// Load history exists only for compute resources, so any other kind is rejected with a
  	// GPIRException before the historical DAO is called.
  	if(!(resource instanceof ComputeResource)) throw new GPIRException("Cannot retrieve load for non-compute resource");

  	List loadInfo = this.historicalGpir.getLoadsByDate((ComputeResource) resource, from, to);
  	// A null or empty history produces one bare LoadInfo without hostname or timestamp, so the
  	// root never comes back empty.
  	if(loadInfo == null || loadInfo.size() == 0) {	
  		elLoadInfo = new Element("LoadInfo");
  		elRoot.addContent(elLoadInfo);
  	}
  	else {
  		for(int i = 0; i < loadInfo.size(); i++) {
  			Load temp = (Load) loadInfo.get(i);
  			Timestamp ts = temp.getTimestamp();
  			// Each historical sample becomes its own LoadInfo carrying the sample's timestamp,
  			// holding a single Load with type, units and value.
  			elLoadInfo = new Element("LoadInfo");
  			elLoadInfo.setAttribute("timestamp", ts.toString());
  			Element elLoad = new Element("Load");
  			addElement(elLoad,"Type", temp.getLoadType().getName(), false);
  			addElement(elLoad,"Units", temp.getLoadType().getUnitType(), false);
  			addElement(elLoad,"Value", temp.getValue(), false);
  					  
  			elLoadInfo.addContent(elLoad);
  			elRoot.addContent(elLoadInfo);
  		}//end for
  	}
  	return elRoot;
  }

  /**
   * Returns the historical job counts of the given resource between the
   * two given dates.
   * @param hostname
   * @param from
   * @param to
   * @param root
   * @return Element
   * @throws GPIRException
   */
  public Element getJobsByResourceAndDate(
  	String hostname,
  	Date from,
  	Date to,
  	String root)
  throws GPIRException {
  	Element elJobsInfo;
  			
		Resource resource = this.gpir.getResource(hostname);
		Element elRoot = new Element(root);
		// Job history is kept only for compute resources; other kinds raise a GPIRException.
		if(!(resource instanceof ComputeResource)) throw new GPIRException("Cannot retrieve jobs for non-compute resource");
	  
		List jobsInfo = this.historicalGpir.getJobsByDate((ComputeResource) resource, from, to);
		// Each record gives a JobsInfo with its timestamp and job count; the number is joined to
		// an empty string to turn it into text.
		if(jobsInfo != null && jobsInfo.size() != 0) {
			for(int i=0; i< jobsInfo.size(); i++) {
					  elJobsInfo = new Element("JobsInfo");
					  
					  HistoricalJobInfo jobInfo = (HistoricalJobInfo) jobsInfo.get(i);
					  Timestamp ts = jobInfo.getTimeStamp();
					  elJobsInfo.setAttribute("timestamp", ts.toString());
					  addElement(elJobsInfo,"NumJobs", jobInfo.getNumJobs() + "", false);
					  elRoot.addContent(elJobsInfo);
			} //end for
		}//end if
		else {
			// In the empty case the placeholder is built with buildResourceElement, so it carries
			// the resource's hostname and current status, unlike the bare placeholder of the load
			// history.
			elJobsInfo = buildResourceElement("JobsInfo", resource, true);
			
			elRoot.addContent(elJobsInfo);
		}//end else
		return elRoot;
	}

  /**
   * Returns the historical free, busy and down node counts of the given
   * resource between the two given dates.
   * @param hostname
   * @param from
   * @param to
   * @param root
   * @return Element
   * @throws GPIRException
   */
  public Element getNodesByResourceAndDate(
  		String hostname,
  		Date from,
  		Date to,
  		String root)
  throws GPIRException {
	  Element elNodesInfo;
	  
	  Resource resource = this.gpir.getResource(hostname);
	  Element elRoot = new Element(root);
		// Node history is likewise limited to compute resources and rejects other kinds with a
		// GPIRException.
		if(!(resource instanceof ComputeResource)) throw new GPIRException("Cannot retrieve nodes for non-compute resource");
	  
	  List nodesInfo = this.historicalGpir.getNodesByDate((ComputeResource) resource, from, to);
	  // An empty history gives a single NodesInfo with the resource's hostname and current status
	  // attributes.
	  if(nodesInfo.size() == 0){
      elNodesInfo = buildResourceElement("NodesInfo", resource, true);
      elRoot.addContent(elNodesInfo);
	  }//end if
	  else {
		  for (int i = 0; i < nodesInfo.size(); i++) {
			  elNodesInfo = new Element("NodesInfo");
	            
			  HistoricalNodeInfo nodeInfo = (HistoricalNodeInfo) nodesInfo.get(i);
			  Timestamp ts = nodeInfo.getTimeStamp();
	          elNodesInfo.setAttribute("timestamp", ts.toString());
	            				 
			  // Free, busy and down counts are written as mandatory children, turned into text by
			  // joining each number to an empty string.
			  addElement(elNodesInfo,"FreeNodes", nodeInfo.getFreeNodes() + "", false);
			  addElement(elNodesInfo,"BusyNodes", nodeInfo.getBusyNodes() + "", false);
			  addElement(elNodesInfo,"DownNodes", nodeInfo.getDownNodes() + "", false);
			  
			  elRoot.addContent(elNodesInfo);
		  } //end for
	  }//end else
	  return elRoot;
  }

  /**
   * Returns the status history of the given resource between the two
   * given dates.
   * @param hostname
   * @param from
   * @param to
   * @param root
   * @return Element
   * @throws GPIRException
   */
  public Element getStatusByResourceAndDate(
  		String hostname,
  		Date from,
  		Date to,
  		String root)
  throws GPIRException {
  	Element elStatusInfo; 
  			
		// No type check here, so status history can be requested for any resource kind.
		Resource resource = this.gpir.getResource(hostname);
		Element elRoot = new Element(root);
		
		List statusInfo = this.historicalGpir.getResourceStatusByDate(resource, from, to);
		// An empty history gives one bare StatusInfo with no attributes.
		if(statusInfo.size() == 0) {
			elStatusInfo = new Element("StatusInfo");
			elRoot.addContent(elStatusInfo);
		} else {
			for(int i=0; i<statusInfo.size(); i++){
			
				ResourceStatus temp = (ResourceStatus) statusInfo.get(i);
				Timestamp ts = temp.getTimestamp();
				
				elStatusInfo = new Element("StatusInfo");
				// The hostname comes from each status record's own resource rather than from the
				// looked-up resource.
				elStatusInfo.setAttribute("hostname", temp.getResource().getHostname());
				elStatusInfo.setAttribute("timestamp", ts.toString());
						  	 
			  	addElement(elStatusInfo,"Status", temp.getStatus(), false);					
			  	elRoot.addContent(elStatusInfo);
			} //end for
		}//end else
		return elRoot;
	}
	
  /**
   * Returns an element with the given name carrying the resource hostname and,
   * if requested, the resource's current status and its timestamp as attributes.
   * @param strElName
   * @param resource
   * @param blnStatusAndTimestamp
   * @return Element
   * @throws GPIRException
   */
  private Element buildResourceElement(String strElName, Resource resource, boolean blnStatusAndTimestamp)
  throws GPIRException {
  	
	// Every element built here carries the hostname. When blnStatusAndTimestamp is true it also
	// carries the current status and its timestamp, both as empty strings if the resource has no
	// current status, so consumers always find the two attributes.
	Element el = new Element(strElName);

  	el.setAttribute("hostname", resource.getHostname());

  	if (blnStatusAndTimestamp) {
		if (resource.getCurrentStatus() == null) {
	  		el.setAttribute("status", "");
	  		el.setAttribute("timestamp", "");
	  	} else {
		  	ResourceStatus resourceStatus = resource.getCurrentStatus();
			el.setAttribute("status", resourceStatus.getStatus());
			el.setAttribute("timestamp", resourceStatus.getTimestamp().toString());
	  	}

	 	el.setAttribute("hostname", resource.getHostname());
  	}
  	
	return el;
  }
  
  	/**
  	 * Adds a child element holding the given value.  An optional element is
  	 * only added when the value is not null, a mandatory one gets an empty
  	 * text for a null value.
  	 * @param elParent
  	 * @param strName
  	 * @param value
  	 * @param blnOptional
  	 * @return true if an optional element was added
  	 */
	private boolean addElement(Element elParent, String strName, Float value, boolean blnOptional){
		// Float overload. An optional child is written only for a non-null value and then sets
		// blnElementAdded; a mandatory child is always written, with empty text for null, and
		// never touches the flag.
		String strValue = "";
		
		if (blnOptional) {
			if (value != null) {
				Element el = new Element(strName);
				el.addContent(value.toString());
				elParent.addContent(el);
				if (!blnElementAdded) blnElementAdded = true;
				return true;
			}
		} else {
			// For example a mandatory Value of 0.5 is written as 0.5, while a null value gives an
			// empty element.
			if (value != null) strValue = value.toString();
			Element el = new Element(strName);
			el.addContent(strValue);
			elParent.addContent(el);
		}
		return false;
	}

  	/**
  	 * Adds a child element holding the given value.  An optional element is
  	 * only added when the value is neither empty nor "null", a mandatory one
  	 * gets an empty text for a null value.
  	 * @param elParent
  	 * @param strName
  	 * @param strValue
  	 * @param blnOptional
  	 * @return true if an optional element was added
  	 */
	private boolean addElement(Element elParent, String strName, String strValue, boolean blnOptional){
		// String overload with the same rules, except that an optional value is also dropped when
		// it is blank or the text null in any case, as decided by hasValue.
		if (blnOptional) {
			if (hasValue(strValue)) {
				Element el = new Element(strName);
				el.addContent(strValue);
				elParent.addContent(el);
				if (!blnElementAdded) blnElementAdded = true;
				return true;
			}
		} else {
			// A mandatory null value becomes empty text; a mandatory blank or null-text string is
			// written as it is.
			strValue = ((strValue == null)?"":strValue);
			Element el = new Element(strName);
			el.addContent(strValue);
			elParent.addContent(el);
		}
		return false;
	}

	/**
	 * Format time stamp to string so that a null check does not have to 
	 * be done for a date.
	 * @param ts
	 * @return the timestamp text, or a single blank for null
	 */
	private String formatTimeStamp(Timestamp ts){
		// A null timestamp gives a single blank rather than an empty string, so a mandatory child
		// built from it has the text of one space.
		if (ts == null) return " ";
		else return ts.toString();
	}


    /**
     * Returns false for null, for strings that are empty after trimming, and for the text null in
     * any case; for example "  NULL " gives false and "0" gives true.
     */
    protected static boolean hasValue(String s) {
        return (s != null && !s.trim().equalsIgnoreCase("") && !s.trim().equalsIgnoreCase("null"));
    }
    /**
     * Gives the decimal text of the int through its boxed value, for example 16 becomes 16 and 0
     * becomes 0.
     */
    protected static String nullSafeIntToString(int i) {
        Integer boxed = new Integer(i);
        if (boxed == null) {
            return "-";
        }
        else return boxed.toString();
    }
    /**
     * Puts a backslash before each single quote, for example it's becomes it\'s; the replacement
     * string needs four backslashes because both Java and the regex replacement syntax treat a
     * backslash as an escape.
     */
    protected static String escapeQuotes(String s) {
        s = s.replaceAll("'", "\\\\'");
        return s;
    }
	
}
