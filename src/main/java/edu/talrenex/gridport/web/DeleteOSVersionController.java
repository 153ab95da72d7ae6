/*
 * Deletes an OS version by id when it has no resources, otherwise keeps it and reports an error.
 * Afterwards it supplies both the OS list and the version list to osVersionsView. Both are read
 * after the branch, so a deleted version is absent.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.OsVersion;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteOSVersionController  extends AbstractGridportController {

	public DeleteOSVersionController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {

		int osVersionId = Integer.parseInt(request.getParameter("osVersionId"));
	    OsVersion osVersion = getGpir().getOsVersion(osVersionId);
	    Map model = new HashMap();
	    if ( osVersion.hasResources() ){
			model.put("error", "You have attempted to delete an operating system version that has resources associated with it.  Please delete or reassign all relevant resources before attempting to delete this operating system version.");
		}else{
	    	model.put("error", "");
	    	getGpir().delete(osVersion);
		}
		// The OS list is supplied alongside the versions because osVersionsView receives both;
		// dropping it would leave the view without the oss key.
		model.put("oss", getGpir().getOSs());
		model.put("osVersions", getGpir().getOsVersions());
	    return new ModelAndView("osVersionsView", "model", model);
	}
}
