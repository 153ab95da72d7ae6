/*
 * Deletes a URL type by id unless it still has URLs, in which case an error goes into the model
 * instead. The refreshed URL type list is rendered through urlTypesView under the key urlTypes.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.UrlType;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteUrlTypeController extends AbstractGridportController {

	public DeleteUrlTypeController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
		int urlTypeId = Integer.parseInt(request.getParameter("urlTypeId"));
        UrlType urlType = getGpir().getUrlType(urlTypeId);
        Map model = new HashMap();

    	// Only when hasUrls returns false is the delete reached; the error entry is set in both
    	// branches so the view can always read it.
    	if ( urlType.hasUrls() ){
    		model.put("error", "You have attempted to delete a URL type that has URLs associated with it.  Please delete or reassign all relevant URLs before attempting to delete this URL Type.");
    	}else{
        	model.put("error", "");
        	getGpir().delete(urlType);
    	}
    	// The list is read after the branch, so a deleted type does not appear.
    	model.put("urlTypes", getGpir().getUrlTypes());
        return new ModelAndView("urlTypesView", "model", model);
	}

}
