/*
 * Edits an existing institution. formBackingObject loads it by institutionId and request fields
 * are bound onto it. onSubmit stores it and passes its id to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Institution;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditInstitutionForm  extends AbstractGridportForm {
	public EditInstitutionForm() {
        // Session form mode keeps the loaded institution in the session until submit, and
        // bindOnNewForm binds request parameters when the form is first shown.
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Institution institution = (Institution) command;

        getGpir().storeInstitution(institution);
        return new ModelAndView(getSuccessView(), "institutionId", Integer.toString(institution.getId()));
    }

    //Loads the institution to edit from the id in the request
    protected Object formBackingObject(HttpServletRequest request) throws ServletException, GPIRException {
    	// getRequiredIntParameter throws when institutionId is missing or not an integer.
    	return getGpir().getInstitution(RequestUtils.getRequiredIntParameter(request, "institutionId"));
    }
}
