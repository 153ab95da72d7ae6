/*
 * Edits a Resource together with its lookup references and its VO, client and contact links.
 * formBackingObject loads it by resourceId, and referenceData fills the pick lists and also
 * chooses the redirect view. onBindAndValidate resolves each selected id into an entity, syncs the
 * three link lists against the submitted ids and rejects duplicate IP addresses or hostnames.
 * onSubmit stores the resource. The redirect choice lives in the successView field on the
 * controller, so onSubmit uses whatever value the latest referenceData call left there.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.Contact;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Vo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditResourceForm extends AbstractGridportForm {

    /**
     * This is the default redirect until referenceData sets one from resourceType; unlike the
     * other forms, onSubmit reads this field rather than getSuccessView().
     */
    String successView = "resourceRedirect";
    
    public EditResourceForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, 
                                     BindException errors) throws GPIRException {
        Resource resource = (Resource) command;
        // All six lookups are required: if any of these ids is missing or not numeric, parseInt
        // throws NumberFormatException, which aborts the request instead of adding a field error.
        int departmentId = Integer.parseInt(request.getParameter("departmentId"));
        resource.setDepartment(getGpir().getDepartment(departmentId));
        int siteId = Integer.parseInt(request.getParameter("siteId"));
        resource.setSite(getGpir().getSite(siteId));
        int manufacturerId = Integer.parseInt(request.getParameter("manufacturerId"));
        resource.setManufacturer(getGpir().getManufacturer(manufacturerId));
        int modelId = Integer.parseInt(request.getParameter("modelId"));
        resource.setModel(getGpir().getModel(modelId));
        int osVersionId = Integer.parseInt(request.getParameter("osVersionId"));
        resource.setOsVersion(getGpir().getOsVersion(osVersionId));
        int architectureId = Integer.parseInt(request.getParameter("architectureId"));
        resource.setArchitecture(getGpir().getArchitecture(architectureId));

        int[] voids = Utility.convertArray(request.getParameterValues("voids"));
        int[] clientids = 
            Utility.convertArray(request.getParameterValues("clientids"));
        int[] contactids = 
            Utility.convertArray(request.getParameterValues("contactids"));

        List vos = resource.getVos();
        List clients = resource.getClients();
        List contacts = resource.getContacts();

        // Update lists of many-to-many (Resource - VO)
        if (voids != null) {
            // Adding pass: each submitted id not yet in the list is fetched and added. For
            // example, with ids {2, 5} and current VOs 1 and 2, VO 5 is added here and VO 1 is
            // removed by the loop below, leaving 2 and 5.
            for (int i=0; i < voids.length; i++) {
                if (!Utility.contains(vos, voids[i]))
                    resource.addVo(getGpir().getVo(voids[i]));
            }
            // Removal pass: any current entry not among the submitted ids is dropped. When voids
            // is null the whole block is skipped, so the existing links stay unchanged.
            Iterator i = vos.iterator();
            while (i.hasNext()) {
                Vo vo = (Vo) i.next();
                if (!Utility.contains(voids, vo))
                    resource.removeVo(vo);
            }
        }

        // Update lists of many-to-many (Resource - Client)
        if (clientids != null) {
            // Clients are synced the same way: newly selected ones are added, then those no longer
            // selected are dropped.
            for (int i=0; i < clientids.length; i++) {
                if (!Utility.contains(clients, clientids[i]))
                    resource.addClient(getGpir().getClient(clientids[i]));
            }
            Iterator i = clients.iterator();
            while (i.hasNext()) {
                Client client = (Client) i.next();
                if (!Utility.contains(clientids, client))
                    resource.removeClient(client);
            }
        }
        
        // Update lists of many-to-many (Resource - Contact)
        if (contactids != null) {
            // Contacts follow the same add-then-remove sync.
            for (int i=0; i < contactids.length; i++) {
                if (!Utility.contains(contacts, contactids[i]))
                    resource.addContact(getGpir().getContact(contactids[i]));
            }
            Iterator i = contacts.iterator();
            while (i.hasNext()) {
                Contact contact = (Contact) i.next();
                if (!Utility.contains(contactids, contact))
                    resource.removeContact(contact);
            }
        }

		// Reject duplicate IP addresses and hostnames
        if (getGpir().resourceIPExists(resource.getIpaddress(), 
                                       resource.getId())) {
            // The resource's own id is passed along with the IP address. rejectValue records an
            // error on the ipaddress field, using the message as both code and default text. Any
            // such error makes Spring redisplay the form instead of calling onSubmit.
            errors.rejectValue("ipaddress",
			    "Resources with a duplicate IP addresses, are not permitted.",
                null, "Resources with a duplicate IP addresses, are not permitted.");
        }

		if (getGpir().resourceHostnameExists(resource.getHostname(), 
                                             resource.getId())) {
            // The hostname check runs independently of the IP check, so a resource that duplicates
            // both values gets two field errors.
            errors.rejectValue("hostname",
			    "Resources with a duplicate Hostnames, are not permitted.",
                null, "Resources with a duplicate Hostnames, are not permitted.");
        }
    }

    protected ModelAndView onSubmit(Object command) 
      throws ServletException {
        Resource resource = (Resource) command;
        getGpir().storeResource(resource);
        // Redirects to the view chosen in referenceData, which matches the resourceType the form
        // was shown with.
        return new ModelAndView(successView, "resourceId", 
                                Integer.toString(resource.getId()));
    }

    protected Map referenceData(HttpServletRequest request) 
      throws ServletException, GPIRException {
        // resourceType defaults to all, and unrecognised values fall back to resourceRedirect; for
        // example, resourceType=storage selects storageResourceRedirect.
        String resourceViewType = 
            RequestUtils.getStringParameter(request, "resourceType", "all");
        if (resourceViewType.equals("compute"))
            successView = "computeResourceRedirect";
        else if (resourceViewType.equals("storage"))
            successView = "storageResourceRedirect";
        else if (resourceViewType.equals("visualization"))
            successView = "visualizationResourceRedirect";
        else if (resourceViewType.equals("pcgrid"))
            successView = "pcgridResourceRedirect";
        else 
            successView = "resourceRedirect";

        Map model = new HashMap();
        model.put("manufacturers", getGpir().getManufacturers());
        model.put("institutions", getGpir().getInstitutions());
        model.put("departments", getGpir().getDepartments());
        model.put("clients", getGpir().getClients());
        model.put("sites", getGpir().getSites());
        model.put("contacts", getGpir().getContacts());
        // The OS version list is put under both osversions and osVersions, so views may read
        // either key.
        model.put("osversions", getGpir().getOsVersions());
        model.put("models", getGpir().getModels());
        model.put("architectures", getGpir().getArchitectures());
        model.put("vos", getGpir().getVos());
        model.put("osVersions", getGpir().getOsVersions());
        model.put("resourceType", resourceViewType);
        return model;
    }
    
    protected Object formBackingObject(HttpServletRequest request) 
        throws ServletException, GPIRException {
            // A missing or non-integer resourceId makes getRequiredIntParameter throw before any
            // form is shown.
            return getGpir().getResource(RequestUtils.getRequiredIntParameter
                                         (request, "resourceId"));
    }
}
