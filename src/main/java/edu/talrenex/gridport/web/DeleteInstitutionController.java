/*
 * Deletes one institution by id unless it still has departments, and always re-renders the
 * institution list. The id is parsed and the institution fetched. The guard then chooses between
 * an error text and the delete. Only after that is the list read, so a successful delete no longer
 * appears in it.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Institution;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteInstitutionController extends AbstractGridportController {

	public DeleteInstitutionController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
		// Integer.parseInt throws NumberFormatException when institutionId is absent or not a
		// number, so the request fails before any lookup.
		int institutionId = Integer.parseInt(request.getParameter("institutionId"));
        Institution institution = getGpir().getInstitution(institutionId);

        Map model = new HashMap();

    	if ( institution.hasDepartments() ){
    		model.put("error", "You have attempted to delete an institution that has departments associated with it.  Please delete or reassign all relevant departments before attempting to delete this institution.");
    	}else{
        	// The empty string is stored so the view finds an error key in both branches.
        	model.put("error", "");
        	getGpir().delete(institution);
    	}

    	model.put("institutions", getGpir().getInstitutions());
        return new ModelAndView("institutionsView", "model", model);
	}

}
