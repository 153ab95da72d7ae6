package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A resource of the grid; getType() tells its kind.
 */
public abstract class Resource extends Entity {
    private String name;
    private String hostname;
    private String ipaddress;
    private String system;
    private String description;
    private Site site;
    private Department department;
    private Model model;
    private Manufacturer manufacturer;
    private Architecture architecture;
    private OsVersion osVersion;
    /**
     * A second add of an equal element leaves the set unchanged, so adding the same vo, client or
     * contact twice still leaves one link.
     */
    private Set vos = new HashSet();
    private Set clients = new HashSet();
    private Set contacts = new HashSet();
    /**
     * The lists keep insertion order and allow duplicates. getMotd and getCurrentStatus take the
     * first element of theirs.
     */
    private List urls = new ArrayList();
    private List downtimes = new ArrayList();
    private List motds = new ArrayList();
    private List statuses = new ArrayList();
    private List nws = new ArrayList();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHostname() { return hostname; }
    public void setHostname(String hostname) { this.hostname = hostname; }
    public String getIpaddress() { return ipaddress; }
    public void setIpaddress(String ipaddress) { this.ipaddress = ipaddress; }
    public String getSystem() { return system; }
    public void setSystem(String system) { this.system = system; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Site getSite() { return site; }
    public void setSite(Site site) { this.site = site; }
    public Department getDepartment() { return department; }
    public void setDepartment(Department department) { this.department = department; }
    public Model getModel() { return model; }
    public void setModel(Model model) { this.model = model; }
    public Manufacturer getManufacturer() { return manufacturer; }
    public void setManufacturer(Manufacturer manufacturer) { this.manufacturer = manufacturer; }
    public Architecture getArchitecture() { return architecture; }
    public void setArchitecture(Architecture architecture) { this.architecture = architecture; }
    public OsVersion getOsVersion() { return osVersion; }
    public void setOsVersion(OsVersion osVersion) { this.osVersion = osVersion; }

    /**
     * A copy of the linked vos, so callers may add and remove while they iterate it.
     */
    public List getVos() {
        return new ArrayList(vos);
    }

    /**
     * Updates only this side. Vo.addResource must be called separately so that the VO also lists
     * this resource.
     */
    public void addVo(Vo vo) {
        vos.add(vo);
    }

    public void removeVo(Vo vo) {
        vos.remove(vo);
    }

    /**
     * A copy of the linked clients, so callers may add and remove while they iterate it.
     */
    public List getClients() {
        return new ArrayList(clients);
    }

    public void addClient(Client client) {
        clients.add(client);
    }

    public void removeClient(Client client) {
        clients.remove(client);
    }

    /**
     * A copy of the linked contacts, so callers may add and remove while they iterate it.
     */
    public List getContacts() {
        return new ArrayList(contacts);
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
    }

    public void removeContact(Contact contact) {
        contacts.remove(contact);
    }

    /**
     * Unlike the getters above, these return the live lists, so callers must not add or remove
     * while iterating them.
     */
    public List getUrls() { return urls; }
    public List getDowntimes() { return downtimes; }

    /**
     * The newest message of the day, or null when the resource has none.
     */
    public Motd getMotd() {
        // No sorting happens here. The first element is taken, so the list must hold the newest
        // entry first.
        return motds.isEmpty() ? null : (Motd) motds.get(0);
    }

    /**
     * The newest status still marked current, or null.
     */
    public ResourceStatus getCurrentStatus() {
        // The current flag is not checked. Whatever sits first in statuses is returned.
        return statuses.isEmpty() ? null : (ResourceStatus) statuses.get(0);
    }

    /**
     * The current measurements from this resource to the resources of the given VO.
     */
    public List getCurrentNws(Vo vo) {
        // vo must not be null. Only the destination is tested, and the matches keep the order they
        // have in nws.
        List current = new ArrayList();
        List inVo = vo.getResources();
        for (Iterator i = nws.iterator(); i.hasNext();) {
            Nws n = (Nws) i.next();
            if (inVo.contains(n.getTo()))
                current.add(n);
        }
        return current;
    }

    /**
     * "compute", "storage", "visualization" or "pcgrid".
     */
    public abstract String getType();
}
