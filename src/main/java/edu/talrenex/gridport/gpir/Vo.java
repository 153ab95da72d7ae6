package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A virtual organization: the resources and departments that work together.
 */
public class Vo extends Entity {
    private String name;
    private Contact contact;
    private Set resources = new HashSet();
    private Set departments = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Contact getContact() { return contact; }
    public void setContact(Contact contact) { this.contact = contact; }

    /**
     * A copy of the linked resources, so callers may add and remove while they iterate it.
     */
    public List getResources() {
        return new ArrayList(resources);
    }

    /**
     * Updates only this side. Resource.addVo must be called separately for the resource to list
     * this VO.
     */
    public void addResource(Resource resource) {
        resources.add(resource);
    }

    public void removeResource(Resource resource) {
        resources.remove(resource);
    }

    /**
     * Returns a copy as well, so changing the list does not change the VO's departments.
     */
    public List getDepartments() {
        return new ArrayList(departments);
    }

    public void addDepartment(Department department) {
        departments.add(department);
    }

    public void removeDepartment(Department department) {
        departments.remove(department);
    }
}
