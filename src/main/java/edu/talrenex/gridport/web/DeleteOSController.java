/*
 * Deletes an OS entry by id unless hasOsVersion returns true. In that case the entry stays and an
 * error is put into the model. The OS list is fetched after the branch, so the view reflects the
 * delete, and is exposed under the key oss.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.OS;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteOSController extends AbstractGridportController {

	public DeleteOSController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {

		int osId = Integer.parseInt(request.getParameter("osId"));
        OS os = getGpir().getOS(osId);
        Map model = new HashMap();
        // The check is hasOsVersion, not a resource check; any entry for which it returns true is
        // never deleted here.
        if ( os.hasOsVersion() ){
    		model.put("error", "You have attempted to delete an operating system that has versions that have resources associated with them.  Please delete or reassign all relevant version before attempting to delete this operating system.");
    	}else{
        	model.put("error", "");
        	getGpir().delete(os);
    	}
    	model.put("oss", getGpir().getOSs());
        return new ModelAndView("ossView", "model", model);
	}
}
