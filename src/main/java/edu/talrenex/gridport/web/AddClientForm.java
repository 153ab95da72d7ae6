/*
 * Form controller for a Client: the form page gets the full resource list, binding also syncs the
 * client's resources with the resourceids checkboxes, and a valid submit stores the client and
 * passes its id to the success view. Duplicate submissions are refused rather than stored twice.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class AddClientForm extends AbstractGridportForm {
    public AddClientForm() {
        setCommandClass(Client.class);
    }

    /**
     * Supplies every resource so the form can offer them all for selection.
     */
    protected Map referenceData(HttpServletRequest request) throws ServletException {
        Map model = new HashMap();
        model.put("resources", getGpir().getResources());

        return model;

    }

    // assign the selected resources to the client
    protected void onBindAndValidate(
        HttpServletRequest request,
        Object command,
        BindException errors) throws GPIRException {

        Client client = (Client)command;

        // assign/remove resources

        int[] resourceids = Utility.convertArray(request.getParameterValues("resourceids"));

        // Read before the add loop, so the remove loop below walks this same list.
        List resources = client.getResources();

        // When the conversion yields null the bound list is left untouched, so no resources are
        // added or removed.
        if (resourceids != null) {
            for (int i=0;i<resourceids.length;i++) {
                // Only ids not already found in the list are fetched and added, e.g. list {1,2}
                // with ids {2,3} adds only 3.
                if (!Utility.contains(resources, resourceids[i])) {
                    client.addResource(getGpir().getResource(resourceids[i]));
                }
            }
            for (Iterator i=resources.iterator();i.hasNext();) {
                Resource resource = (Resource)i.next();
                // Continuing that example, resource 1 is absent from {2,3} and is removed, leaving
                // 2 and 3.
                if (!Utility.contains(resourceids, resource)) {
                    client.removeResource(resource);
                }
            }
        }

    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Client client = (Client)command;

        getGpir().storeClient(client);

        return new ModelAndView(getSuccessView(),
            "clientId",
            Integer.toString(client.getId()));
    }

    /**
     * Refuses a resubmitted form instead of letting the default path store the client again.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
