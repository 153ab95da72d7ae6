/*
 * Describes a site: its name, phone, two address lines, city, state, country and zip, a contact, a
 * department and a set of resources, of which hasResources tells only whether it is empty.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * A site where resources stand.
 */
public class Site extends Entity {
    private String name;
    private String phone;
    /**
     * address1 and address2 are free text lines; none of the address fields is checked or
     * required.
     */
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zip;
    /**
     * A single contact per site, unlike Resource, which keeps a set of contacts.
     */
    private Contact contact;
    /**
     * Kept on the site as well as on each Resource; no code here keeps the two in agreement.
     */
    private Department department;
    private Set resources = new HashSet();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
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
    public Contact getContact() { return contact; }
    public void setContact(Contact contact) { this.contact = contact; }
    public Department getDepartment() { return department; }
    public void setDepartment(Department department) { this.department = department; }

    public boolean hasResources() {
        return !resources.isEmpty();
    }
}
