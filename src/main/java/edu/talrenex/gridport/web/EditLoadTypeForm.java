/*
 * Edits an existing load type. formBackingObject loads it by loadTypeId and request fields are
 * bound onto it. onSubmit stores it and passes its id to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.LoadType;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditLoadTypeForm extends AbstractGridportForm {

	  public EditLoadTypeForm() {
	        // Session form mode keeps the loaded load type in the session between showing the form
	        // and the submit.
	        setSessionForm(true);
	        setBindOnNewForm(true);
	    }

	    protected ModelAndView onSubmit(Object command) throws ServletException {
	        LoadType loadType = (LoadType) command;

	        getGpir().storeLoadType(loadType);
	        // The id is passed as a String under loadTypeId.
	        return new ModelAndView(getSuccessView(), "loadTypeId", Integer.toString(loadType.getId()));
	    }

	    //Loads the load type to edit from the id in the request
	    protected Object formBackingObject(HttpServletRequest request) throws ServletException, GPIRException {
	    	// getRequiredIntParameter throws when loadTypeId is missing or not an integer.
	    	return getGpir().getLoadType(RequestUtils.getRequiredIntParameter(request, "loadTypeId"));
	    }
}
