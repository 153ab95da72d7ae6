/*
 * A contact person with name, address and web fields, linked to resources, VOs and sites. Resource
 * links are read as a copy and changed one at a time. The VO and site sets are never changed here
 * and are only tested for emptiness.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A person to contact about sites, VOs and resources.
 */
public class Contact extends Entity {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zip;
    private String url;
    /**
     * Entity gives every object of a class the same hash code, so membership here depends on
     * equals. Two resources of the same class match when they have the same nonzero id; an
     * unstored one (id 0) matches only itself.
     */
    private Set resources = new HashSet();
    private Set vos = new HashSet();
    private Set sites = new HashSet();

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public boolean hasVos() {
        return !vos.isEmpty();
    }

    public boolean hasSites() {
        return !sites.isEmpty();
    }

    /**
     * A copy of the linked resources, so callers may add and remove while they iterate it.
     */
    public List getResources() {
        // A new ArrayList on each call, in HashSet order, so changes to it do not reach the
        // contact.
        return new ArrayList(resources);
    }

    public void addResource(Resource resource) {
        // A resource of the same class with the same nonzero id as one already linked is not added
        // again.
        resources.add(resource);
    }

    public void removeResource(Resource resource) {
        // Removes by equals, so a separately loaded copy of a stored resource removes its link; an
        // unstored resource must be the same object.
        resources.remove(resource);
    }
}
