/*
 * Form controller for a Contact: the form page lists all resources, binding attaches each checked
 * resource id to the contact, and a valid submit stores it and sends its id to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Contact;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class AddContactForm extends AbstractGridportForm {
    public AddContactForm() {
        setCommandClass(Contact.class);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws GPIRException {
        Contact contact = (Contact)command;
        // Raw strings here; a non-numeric id makes parseInt below throw NumberFormatException.
        String[] resourceids = request.getParameterValues("resourceids");

        // With no boxes checked the parameter is null and the contact keeps only what was bound.
        if (resourceids != null) {
            for (int i=0;i<resourceids.length;i++) {
				int intResource = Integer.parseInt(resourceids[i]);
				// Each id is fetched and added as is, with no check against resources the contact
				// already holds.
				contact.addResource(getGpir().getResource(intResource));
            }
        }
    }

    /**
     * Every resource is offered so any of them can be checked.
     */
    protected Map referenceData(HttpServletRequest request) throws ServletException {
        Map model = new HashMap();
        model.put("resources", getGpir().getResources());

        return model;
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Contact contact = (Contact)command;

        getGpir().storeContact(contact);

        return new ModelAndView(getSuccessView(),
            "contactId",
            Integer.toString(contact.getId()));
    }

    /**
     * A repeat submission is refused rather than storing the contact twice.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
