/*
 * Reads, saves and deletes the records behind IGpir through Spring's Hibernate template, and
 * clears the current flag on node, job, load and nws rows with plain SQL. Each list getter runs an
 * HQL query, sorts the result in place by one property with case ignored, and returns it wrapped
 * read-only. Each id getter loads by primary key and turns a missing row into a GPIRException, and
 * each lookup by name, hostname or guid returns the first match or throws GPIRException when
 * nothing matches. The four aging statements are nested SqlUpdate classes built in setDataSource,
 * so that setter must run before any age method, and the base class needs its session factory
 * before any Hibernate call.
 */
package edu.talrenex.gridport.gpir.hibernate;

import edu.talrenex.gridport.gpir.Architecture;
import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.Contact;
import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.Institution;
import edu.talrenex.gridport.gpir.Job;
import edu.talrenex.gridport.gpir.Load;
import edu.talrenex.gridport.gpir.LoadType;
import edu.talrenex.gridport.gpir.Manufacturer;
import edu.talrenex.gridport.gpir.Model;
import edu.talrenex.gridport.gpir.Motd;
import edu.talrenex.gridport.gpir.Node;
import edu.talrenex.gridport.gpir.Nws;
import edu.talrenex.gridport.gpir.OS;
import edu.talrenex.gridport.gpir.OsVersion;
import edu.talrenex.gridport.gpir.PCGridData;
import edu.talrenex.gridport.gpir.PCGridDevice;
import edu.talrenex.gridport.gpir.PCGridGroup;
import edu.talrenex.gridport.gpir.PCGridJob;
import edu.talrenex.gridport.gpir.PCGridJobDevice;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.ResourceStatus;
import edu.talrenex.gridport.gpir.Site;
import edu.talrenex.gridport.gpir.Url;
import edu.talrenex.gridport.gpir.UrlType;
import edu.talrenex.gridport.gpir.Vo;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.support.MutableSortDefinition;
import org.springframework.beans.support.PropertyComparator;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.RdbmsOperation;
import org.springframework.jdbc.object.SqlUpdate;
import org.springframework.orm.hibernate.HibernateObjectRetrievalFailureException;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Hibernate implementation of IGpir.
 */
public class HibernateGPIR extends HibernateDaoSupport implements IGpir {

	/**
	 * Only handed back by getDataSource; the aging statements keep their own reference to the
	 * DataSource they were built with.
	 */
	private DataSource dataSource;
	/**
	 * Typed as the general RdbmsOperation, so each age method casts back to its nested class to
	 * reach the update overload that takes an entity; all four stay null until setDataSource runs.
	 */
	private RdbmsOperation ageNodes;
	private RdbmsOperation ageJobs;
	private RdbmsOperation ageLoads;
	private RdbmsOperation ageNws;
  
  	// manager methods

	public List getArchitectures() throws DataAccessException {
    	// The HQL names the mapped entity, not a table; the sort below reorders the returned list
    	// in place before it is wrapped.
    	List retlist = getHibernateTemplate().find(
      	"from Architecture");
 
                
		// Sorts ascending on the name property with case ignored, so 'alpha', 'Beta' and 'gamma'
		// come out in that order, where a plain string order would put 'Beta' first.
		PropertyComparator.sort(retlist, new MutableSortDefinition("name", true,true));
    
    	// The wrapper makes add, remove and set throw UnsupportedOperationException for callers,
    	// while the Architecture objects inside can still be changed and stored.
    	return Collections.unmodifiableList(retlist);
	}
	
	public Architecture getArchitecture(int id)
      throws DataAccessException, GPIRException {
    	try {
      		// load looks the row up by primary key. When none exists, Spring's template raises
      		// HibernateObjectRetrievalFailureException, which is turned into a GPIRException
      		// below. Every id getter here works the same way.
      		return (Architecture)getHibernateTemplate().load(
        		Architecture.class, new Integer(id)
      		);
    	} catch (HibernateObjectRetrievalFailureException ex) {
      		// The id goes into the message so the caller can report which lookup failed; the
      		// Spring exception is not attached as a cause.
      		String msg = "An Architecture with id " + id + 
        		" does not exist in GPIR.";
      		throw new GPIRException(msg);
    	}
	}
	
  public void storeArchitecture(Architecture arch) throws DataAccessException {
    // saveOrUpdate inserts when the object has no identifier yet and updates the existing row
    // otherwise, so one call serves both new and edited records; every store method in this class
    // relies on this.
    getHibernateTemplate().saveOrUpdate(arch);
  }
  
	public void delete(Architecture architecture) throws DataAccessException {
		// All delete methods share one name, and the overload is picked at compile time by the
		// declared type of the argument.
		getHibernateTemplate().delete(architecture);
	}
 
  public List getClients() throws DataAccessException {
    List retlist = getHibernateTemplate().find(
      "from Client");
                
    // Same ordering as the architecture list: by name, ascending, case ignored.
    PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
    
  public Client getClient(int id) throws DataAccessException, GPIRException {
    try {
      return (Client)getHibernateTemplate().load(
        Client.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Client with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public void storeClient(Client client) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(client);
  }

  public void delete(Client client) throws DataAccessException {
    getHibernateTemplate().delete(client);
  }

  public List getContacts() throws DataAccessException {
    List retlist = getHibernateTemplate().find(
      "from Contact");
                
    // Unlike most lists here, contacts are ordered by lastName, case ignored, so 'de Vries' lands
    // between 'Davis' and 'Evans'.
    PropertyComparator.sort(retlist, new MutableSortDefinition("lastName", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public Contact getContact(int id) throws DataAccessException, GPIRException {
    try {
      return (Contact)getHibernateTemplate().load(
        Contact.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Contact with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }

  public void storeContact(Contact contact) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(contact);
  }

  public void delete(Contact contact) throws DataAccessException {
    getHibernateTemplate().delete(contact);
  }

  public List getDepartments() throws DataAccessException {
    List retlist = getHibernateTemplate().find(
      "from Department");
                
    // Departments follow the common name order, case ignored.
    PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public Department getDepartment(int id) throws DataAccessException, GPIRException {
    try {
      return (Department)getHibernateTemplate().load(
        Department.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Department with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }

  public void storeDepartment(Department department) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(department);
  }

  public void delete(Department department) throws DataAccessException {
    getHibernateTemplate().delete(department);
  }

  /**
   * Downtime has store, id lookup and delete here, but no list query.
   */
  public void storeDowntime(Downtime downtime) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(downtime);
  }
  
	public Downtime getDowntime(int id)
      throws DataAccessException, GPIRException {
    	try {
      		return (Downtime)getHibernateTemplate().load(
		       Downtime.class, new Integer(id)
      		);
    	} catch (HibernateObjectRetrievalFailureException ex) {
      		String msg = "An Downtime with id " + id + 
        		" does not exist in GPIR.";
      		throw new GPIRException(msg);
    	}
	}
	
	public void delete(Downtime dt) throws DataAccessException {
    	getHibernateTemplate().delete(dt);
	}
  
	public Institution getInstitution(int id)
      throws DataAccessException, GPIRException {
    	try {
      		return (Institution)getHibernateTemplate().load(
		        Institution.class, new Integer(id)
      		);
    	} catch (HibernateObjectRetrievalFailureException ex) {
      		String msg = "An Institution with id " + id + 
        		" does not exist in GPIR.";
      		throw new GPIRException(msg);
    	}
	}
	
	public List getInstitutions() throws DataAccessException {
		List retlist = getHibernateTemplate().find(
			"from Institution");
                
		// Institutions sort by name with case ignored, like the other reference lists.
		PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    
    	return Collections.unmodifiableList(retlist);
	}
  
  public void storeInstitution(Institution inst) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(inst);
  }

	public void delete(Institution institution) throws DataAccessException {
    	getHibernateTemplate().delete(institution);
	}
  
  // job methods

  public void storeJob(Job job) throws DataAccessException {
    // Jobs have no read methods in this class; they are only written here and later marked not
    // current by ageJobs.
    getHibernateTemplate().saveOrUpdate(job);
  }

  // wrapped in a spring rdbms operation in class AgeJobs (below)
  public void ageJobs(ComputeResource compute) throws DataAccessException {
    ((AgeJobs)ageJobs).update(compute);
  }
  
  // load methods

  public void storeLoad(Load load) throws DataAccessException {
    // Loads, like jobs, are only written here and aged per compute resource.
    getHibernateTemplate().saveOrUpdate(load);
  }

  // wrapped in a spring rdbms operation in class AgeLoads (below)
  public void ageLoads(ComputeResource compute) throws DataAccessException {
    ((AgeLoads)ageLoads).update(compute);
  }

  public List getLoadTypes() throws DataAccessException {
  	List retlist = getHibernateTemplate().find(
  		"from LoadType");
                
  	// Load types are listed by name, even though the single lookup below matches on xmlName.
  	PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public LoadType getLoadType(int id)
      throws DataAccessException, GPIRException {
    try {
      return (LoadType)getHibernateTemplate().load(
        LoadType.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A LoadType with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public LoadType getLoadType(String name)
      throws DataAccessException, GPIRException {
    // Matches the xmlName property, not name. String.valueOf turns a null argument into the
    // four-letter text null, so a null name searches for that text instead of failing.
    List loads = getHibernateTemplate().find(
      "from LoadType as loadType where loadType.xmlName = ?", String.valueOf(name)
    );
    // When several rows share the xmlName, the first one returned is used; the query has no order
    // by, so which one that is is not fixed.
    if (loads.size()==0) {
      String msg = "The Load Type" + name + " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
    return (LoadType)loads.get(0);
  }

  public void storeLoadType(LoadType loadType) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(loadType);
  }

	public void delete(LoadType lt) throws DataAccessException {
    	getHibernateTemplate().delete(lt);
	}
  
  // nws methods

  public void storeNws(Nws nws) throws DataAccessException {
    // Nws rows are stored here and aged by their source resource through ageNws.
    getHibernateTemplate().saveOrUpdate(nws);
  }

  // wrapped in a spring rdbms operation in class AgeNws (below)
  public void ageNws(Resource src) throws DataAccessException {
    ((AgeNws)ageNws).update(src);
  }
  
  // node methods
  
  public List getManufacturers() throws DataAccessException {
  	List retlist = getHibernateTemplate().find(
  		"from Manufacturer ");
                
  	// Manufacturers are ordered by name, case ignored.
  	PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public Manufacturer getManufacturer(int id)
      throws DataAccessException, GPIRException {
    try {
      return (Manufacturer)getHibernateTemplate().load(
        Manufacturer.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Manufacturer with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public void storeManufacturer(Manufacturer manufacturer) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(manufacturer);
  }

	public void delete(Manufacturer manufacturer) throws DataAccessException {
    	getHibernateTemplate().delete(manufacturer);
	}
  
  public List getModels() throws DataAccessException {
  	List retlist = getHibernateTemplate().find(
  		"from Model ");
  
  	// Models are ordered by name, case ignored.
  	PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public Model getModel(int id) throws DataAccessException, GPIRException {
    try {
      return (Model)getHibernateTemplate().load(
        Model.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Model with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public void storeModel(Model model) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(model);
  }

	public void delete(Model model) throws DataAccessException {
    	getHibernateTemplate().delete(model);
	}
	
	/**
	 * Motd has only a store method in this class.
	 */
	public void storeMotd(Motd motd) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(motd);
  }
  
  /**
   * Nodes are written here and later marked not current per compute resource by ageNodes.
   */
  public void storeNode(Node node) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(node);
  }

  // wrapped in a spring rdbms operation in class AgeNodes (below)
  public void ageNodes(ComputeResource compute) throws DataAccessException {
    ((AgeNodes)ageNodes).update(compute);
  }
  
  // os methods
  
  public List getOSs() throws DataAccessException {
  	List retlist = getHibernateTemplate().find(
  		"from OS ");
  
  	// Operating systems are ordered by name, case ignored.
  	PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public OS getOS(int id) throws DataAccessException, GPIRException {
    try {
      return (OS)getHibernateTemplate().load(
        OS.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "An Os with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public void storeOS(OS os) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(os);
  }

	public void delete(OS os) throws DataAccessException {
    	getHibernateTemplate().delete(os);
	}

	// osversion methods
  
  public List getOsVersions() throws DataAccessException {
  	List retlist = getHibernateTemplate().find("from OsVersion "); 
  		
  	// PropertyComparator follows the nested path os.name, so versions are grouped by the name of
  	// their operating system, case ignored; the sort is stable, so versions of one OS keep the
  	// order the query returned.
  	PropertyComparator.sort(retlist, new MutableSortDefinition("os.name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public OsVersion getOsVersion(int id) throws DataAccessException, GPIRException {
    try {
      return (OsVersion)getHibernateTemplate().load(
        OsVersion.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "An Os Version with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public void storeOsVersion(OsVersion osversion) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(osversion);
  }

	public void delete(OsVersion osversion) throws DataAccessException {
    	getHibernateTemplate().delete(osversion);
	} 

	// resource methods
 
  public Resource getResource(int id)
      throws DataAccessException, GPIRException {
    try {
      // Loading by the base Resource class reaches a resource of any subtype with that id, since
      // ids are looked up on the common mapping.
      return (Resource)getHibernateTemplate().load(
        Resource.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Resource with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }
  
  public Resource getResource(String hostname)
      throws DataAccessException, GPIRException {
    // Hostname is the key here; if more than one resource has it, the first row returned wins,
    // which is why resourceHostnameExists lets callers check for clashes before storing.
    List resources = getHibernateTemplate().find(
      "from Resource as resource where resource.hostname = ?", String.valueOf(hostname)
    );
    if (resources.size()==0) {
      String msg = "The Resource with hostname " + hostname + " cannot be found.";
      throw new GPIRException(msg);
    }
    return (Resource)resources.get(0);
  }
  
	public List getResources() throws DataAccessException {
		List retlist = getHibernateTemplate().find(
			"from Resource as resource"
		);
                
		// All resources of every subtype come back in one list, ordered by name with case ignored.
		PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    
    	return Collections.unmodifiableList(retlist);
	}
	
	public List getResources(String type) throws DataAccessException {
		List retlist;
    
    // The type word picks which mapped class to query, compared without case, so 'Compute' and
    // 'COMPUTE' both select ComputeResource; any word not listed falls back to every Resource, and
    // a null type throws NullPointerException here.
    if (type.equalsIgnoreCase("compute")) {
      // Querying a subclass entity returns only rows of that subclass, while the final branch on
      // Resource returns every subclass as well, because HQL queries are polymorphic.
      retlist = getHibernateTemplate().find("from ComputeResource");
    } else if(type.equalsIgnoreCase("storage")) {
      retlist = getHibernateTemplate().find("from StorageResource");
    } else if (type.equalsIgnoreCase("visualization")) {
      retlist = getHibernateTemplate().find("from VisualizationResource");
    } else if (type.equalsIgnoreCase("pcgrid")) {
    	retlist = getHibernateTemplate().find("from PCGrid");
    } else {
      retlist = getHibernateTemplate().find("from Resource");
    }			
    
		// Whichever branch ran, the result gets the same case-insensitive name order.
		PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
	}
  
  public void storeResource(Resource resource) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(resource);
  }

	public void delete(Resource resource) throws DataAccessException {
    	getHibernateTemplate().delete(resource);
	}
  
  public boolean resourceIPExists(String ip, int id) {  
	 
	// Rows whose id equals the argument are left out, so a resource being edited does not clash
	// with its own stored address. With id 7, a match only on resource 7 gives false, while a
	// match on resource 9 gives true.
	List resources = getHibernateTemplate().find(
      "from Resource as resource where resource.ipaddress = ? and resource.id != ?",
      new Object[] {String.valueOf(ip), new Integer(id)}
    );
    
    // Any match at all is enough; the whole list is fetched just to test its size.
    if (resources.size()>0) {
      return true;
    } else {
    	return false;
    }
  }
  
  public boolean resourceHostnameExists(String hostname, int id) {
	// Same rule as the address check: the resource with the given id never counts against itself,
	// so only another row with that hostname gives true.
	List resources = getHibernateTemplate().find(
      "from Resource as resource where resource.hostname = ? and resource.id != ?",
      new Object[] {String.valueOf(hostname), new Integer(id)}
    );
    
    if (resources.size()>0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Saves the status as given, with whatever current value the caller set.
   */
  public void storeResourceStatus(ResourceStatus status) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(status);
  }
  
  // marks the status as no longer current and saves it
  public void ageResourceStatus(ResourceStatus status) throws DataAccessException {
    // The flag is set on the caller's own object before saving, so that object no longer reads as
    // current even if the save then throws.
    status.setCurrent(0);
    getHibernateTemplate().saveOrUpdate(status);
  }
  
  // pcgrid methods
      
  public PCGridDevice getPcGridDevice(String guid)
      throws DataAccessException, GPIRException {
    
  // Devices are found by guid alone; if several share a guid, the first row returned is used.
  List pcGridDevice = getHibernateTemplate().find(
      "from PCGridDevice as pc_grid_device " +
      "where pc_grid_device.guid = ?", String.valueOf(guid)
    );
    if (pcGridDevice.size()==0) {
      String msg = "The PCGridDevice Guid " + guid + " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
    
    return (PCGridDevice)pcGridDevice.get(0);
  }
  
  public PCGridGroup getPcGridGroup(String guid)
      throws DataAccessException, GPIRException {
    
  // Groups are found by guid, with the same first-match rule as devices.
  List pcGridGroup = getHibernateTemplate().find(
      "from PCGridGroup as pc_grid_group " +
      "where pc_grid_group.guid = ?", String.valueOf(guid)
    );
    if (pcGridGroup.size()==0) {
      String msg = "The PCGridGroup Guid " + guid + " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
    
    return (PCGridGroup)pcGridGroup.get(0);
  }

  public PCGridData getPcGridData(String groupGuid, String platform)
      throws DataAccessException, GPIRException {
    
  // Both the group guid and the platform must match; the array values bind in order to the two
  // question marks.
  List pcGridData = getHibernateTemplate().find(
      "from PCGridData as pc_grid_data " +
      "where pc_grid_data.pcGroupGuid = ? " +
      "and pc_grid_data.platform = ?",
      new Object[] {String.valueOf(groupGuid), String.valueOf(platform)}
    );
    if (pcGridData.size()==0) {
      String msg = "The PCGridData Group Guid " + groupGuid +
      	" and Platform " + platform + " does not exist in GPIR.";
      
      throw new GPIRException(msg);
    }
    
    return (PCGridData)pcGridData.get(0);
  }
  
  public PCGridJob getPcGridJob(String guid)
      throws DataAccessException, GPIRException {
    
  // Jobs are found by guid, with the same first-match rule.
  List pcGridJob = getHibernateTemplate().find(
      "from PCGridJob as pc_grid_job " +
      "where pc_grid_job.guid = ?", String.valueOf(guid)
    );
    if (pcGridJob.size()==0) {
      String msg = "The PCGridJob Guid " + guid + " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
    
    return (PCGridJob)pcGridJob.get(0);
  }
  
  public PCGridJobDevice getPcGridJobDevice(String jobGuid, String deviceGuid)
      throws DataAccessException, GPIRException {
    
  // A job-device row is identified by the pair of job guid and device guid; a row matching only
  // one of them is not returned.
  List pcGridJobDevice = getHibernateTemplate().find(
      "from PCGridJobDevice as pc_grid_job_device " +
      "where pc_grid_job_device.jobGuid = ? " +
      "and pc_grid_job_device.deviceGuid = ?",
      new Object[] {String.valueOf(jobGuid), String.valueOf(deviceGuid)}
    );
    if (pcGridJobDevice.size()==0) {
      String msg = "The PCGridJobDevice Job Guid " + jobGuid +
      	" and Device Guid " + deviceGuid + " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
    
    return (PCGridJobDevice)pcGridJobDevice.get(0);
  }
  
  /**
   * The pcgrid types have store and lookup methods here but no delete.
   */
  public void storePcGridGroup(PCGridGroup pcGridGroup) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(pcGridGroup);
  }
  
  public void storePcGridDevice(PCGridDevice pcGridDevice) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(pcGridDevice);
  }

  public void storePcGridJob(PCGridJob pcGridJob) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(pcGridJob);
  }
  
  public void storePcGridData(PCGridData pcGridData) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(pcGridData);
  }
  
  public void storePcGridJobDevice(PCGridJobDevice pcGridJobDevice) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(pcGridJobDevice);
  }
  
  // site methods
  public List getSites() throws DataAccessException {
  	List retlist = getHibernateTemplate().find(
  		"from Site");
                
  	// Sites are ordered by name, case ignored.
  	PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    return Collections.unmodifiableList(retlist);
  }
  
  public Site getSite(int id) throws DataAccessException, GPIRException {
    try {
      return (Site)getHibernateTemplate().load(
        Site.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Site with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
  }

  public void storeSite(Site site) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(site);
  }

  public void delete(Site site) throws DataAccessException {
    getHibernateTemplate().delete(site);
  }
  
  // url methods
	
	public void storeUrl(Url url) throws DataAccessException {
    // Urls are saved singly; there is no url list query in this class, only url types.
    getHibernateTemplate().saveOrUpdate(url);
  }
	
	public Url getUrl(int id)
      throws DataAccessException, GPIRException {
    	try {
    	  return (Url)getHibernateTemplate().load(
		    Url.class, new Integer(id)
    	  );
    	} catch (HibernateObjectRetrievalFailureException ex) {
    	  String msg = "A Url with id " + id + 
    	    " does not exist in GPIR.";
    	  throw new GPIRException(msg);
    	}
	}
	
	public void delete(Url url) throws DataAccessException {
    	getHibernateTemplate().delete(url);
	}
	
	public List getUrlTypes() throws DataAccessException {
		List retlist = getHibernateTemplate().find(
			"from UrlType");
                
		// Url types are ordered by name, case ignored.
		PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    
    	return Collections.unmodifiableList(retlist);
	}

  public UrlType getUrlType(int id)
      throws DataAccessException, GPIRException {
    	try {
      		return (UrlType)getHibernateTemplate().load(
		        UrlType.class, new Integer(id)
      		);
    	} catch (HibernateObjectRetrievalFailureException ex) {
      		String msg = "A Url Type with id " + id + 
        		" does not exist in GPIR.";
      		throw new GPIRException(msg);
    	}
	}
  
  public void storeUrlType(UrlType urlType) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(urlType);
  }

	public void delete(UrlType urlType) throws DataAccessException {
    	getHibernateTemplate().delete(urlType);
	}

  // vo methods

	public Vo getVo(int id)
      throws DataAccessException, GPIRException {
    try {
      return (Vo)getHibernateTemplate().load(
        Vo.class, new Integer(id)
      );
    } catch (HibernateObjectRetrievalFailureException ex) {
      String msg = "A Virtual Organization with id " + id + 
        " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
	}
  
  public Vo getVo(String name)
      throws DataAccessException, GPIRException {
    // Matches the exact stored name; if two organizations share a name, the first row returned is
    // used.
    List vo = getHibernateTemplate().find(
      "from Vo as vo where vo.name = ?", String.valueOf(name)
    );
    if (vo.size()==0) {
      String msg = "The Virtual Organization " + name + " does not exist in GPIR.";
      throw new GPIRException(msg);
    }
    return (Vo)vo.get(0);
  }
  
	public List getVos() throws DataAccessException {
		List retlist = getHibernateTemplate().find(
			"from Vo as vo"
		);
                
		// Organizations are ordered by the same name property that getVo(String) matches on, with
		// case ignored.
		PropertyComparator.sort(retlist, new MutableSortDefinition("name", true, true));
    
    	return Collections.unmodifiableList(retlist);
	}
  
  public void storeVo(Vo vo) throws DataAccessException {
    getHibernateTemplate().saveOrUpdate(vo);
  }
     
  public void delete(Vo vo) throws DataAccessException {
    	getHibernateTemplate().delete(vo);
	}

	// implementation of spring rdbms operations

  static class AgeNodes extends SqlUpdate {
    /**
     * Builds one reusable statement that clears the current flag on every node row still flagged
     * current for one compute resource; a resource with no such rows is left as it is and the
     * count is 0.
     */
    protected AgeNodes(DataSource ds) {
      // The current = 1 test limits the write to rows that still need changing, so rows already at
      // 0 are not rewritten and a repeated call changes nothing.
      super(ds, "UPDATE node SET current = 0 WHERE current = 1 AND compute_id = ?");
      // The one declared INTEGER parameter binds to the single question mark; the number and order
      // of declarations must match the placeholders.
      this.declareParameter(new SqlParameter(Types.INTEGER));
      // compile must come after the declarations; after it no further parameters can be declared
      // and the statement is ready to run.
      compile();
    }
    /**
     * The resource's id becomes the compute_id value, so a compute resource with id 12 clears
     * current on node rows with compute_id 12. Returns the count of rows changed, which ageNodes
     * does not use.
     */
    protected int update(ComputeResource compute) {
      return update(new Object[] {new Integer(compute.getId())});
    }
  }
  
  static class AgeJobs extends SqlUpdate {
    protected AgeJobs(DataSource ds) {
      // Same shape as the node statement, applied to job rows of one compute resource.
      super(ds, "UPDATE job SET current = 0 WHERE current = 1 AND compute_id = ?");
      this.declareParameter(new SqlParameter(Types.INTEGER));
      compile();
    }
    protected int update(ComputeResource compute) {
      // Returns the count of job rows cleared; ageJobs does not use it.
      return update(new Object[] {new Integer(compute.getId())});
    }
  }
  
  static class AgeLoads extends SqlUpdate {
    protected AgeLoads(DataSource ds) {
      // Same shape again, applied to load rows of one compute resource.
      super(ds, "UPDATE load SET current = 0 WHERE current = 1 AND compute_id = ?");
      this.declareParameter(new SqlParameter(Types.INTEGER));
      compile();
    }
    protected int update(ComputeResource compute) {
      return update(new Object[] {new Integer(compute.getId())});
    }
  }
  
  static class AgeNws extends SqlUpdate {
    protected AgeNws(DataSource ds) {
      // Unlike the other three, this one matches on from_id and takes any Resource, not only a
      // compute resource, so ageNws clears current on rows keyed by their source resource.
      super(ds, "UPDATE nws SET current = 0 WHERE current = 1 AND from_id = ?");
      this.declareParameter(new SqlParameter(Types.INTEGER));
      compile();
    }
    protected int update(Resource src) {
      // For a source resource with id 5, this clears current on nws rows with from_id 5 that are
      // still flagged current.
      return update(new Object[] {new Integer(src.getId())});
    }
  }

  // the datasource is used by several classes
  public DataSource getDataSource() {
    // Returns null until setDataSource has been called.
    return dataSource;
  }
	public void setDataSource(DataSource ds) {
      // The field is replaced on every call, but the statements below are built only while still
      // null, so a later call with another DataSource changes what getDataSource returns without
      // moving the aging statements to it.
      dataSource = ds;
      
      // initialize the internal classes
      if (ageNodes == null) {
        // Built here rather than in a constructor because the DataSource only arrives through this
        // setter; before that, the age methods would reach a null field and throw
        // NullPointerException.
        ageNodes = new AgeNodes(ds);
      }
      if (ageJobs == null) {
      	ageJobs = new AgeJobs(ds);
      }
      if (ageLoads == null) {
      	ageLoads = new AgeLoads(ds);
      }
      if (ageNws == null) {
        ageNws = new AgeNws(ds);
      }
	}
}
