/*
 * Edits an existing architecture through Spring's form workflow. formBackingObject loads it by
 * architectureId and request fields are bound onto it. onSubmit then stores it and passes its id
 * to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Architecture;
import edu.talrenex.gridport.gpir.GPIRException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditArchitectureForm extends AbstractGridportForm {

	public EditArchitectureForm() {
        // Session form mode keeps the loaded object in the session between display and submit, so
        // the submit binds onto that same object.
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Architecture architecture = (Architecture) command;

        getGpir().storeArchitecture(architecture);
        return new ModelAndView(getSuccessView(), "architectureId", Integer.toString(architecture.getId()));
    }

    //Loads the architecture to edit from the id in the request
    protected Object formBackingObject(HttpServletRequest request) throws ServletException, GPIRException {
    	// getRequiredIntParameter throws when architectureId is missing or not an integer.
    	return getGpir().getArchitecture(RequestUtils.getRequiredIntParameter(request, "architectureId"));
    }
 }
