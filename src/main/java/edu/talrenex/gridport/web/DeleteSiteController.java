/*
 * Deletes a site by id only when it has no resources, otherwise keeps it and places an error in
 * the model. The site list is read after the branch and shown through sitesView.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Site;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteSiteController extends AbstractGridportController {

	public DeleteSiteController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
		int siteId = Integer.parseInt(request.getParameter("siteId"));
        Site site = getGpir().getSite(siteId);
        Map model = new HashMap();

    	// A true result from hasResources blocks the delete entirely; the user sees the error text
    	// with the unchanged list.
    	if ( site.hasResources() ){
    		model.put("error", "You have attempted to delete a site that has resources associated with it.  Please delete or reassign all relevant resources before attempting to delete this site.");
    	}else{
        	model.put("error", "");
        	getGpir().delete(site);
    	}
    	// Reading the list here, after the branch, keeps a deleted site out of it.
    	model.put("sites", getGpir().getSites());
        return new ModelAndView("sitesView", "model", model);
	}
}
