/*
 * Deletes a resource by id and sends the user to a redirect view chosen by the resourceType
 * parameter. The view name is picked first, then the resource is fetched and deleted. The only
 * model entry passed on is the resource's id under resourceId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class DeleteResourceController extends AbstractGridportController {

	public DeleteResourceController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
        // A missing resourceType falls back to "all", which matches none of the four names and so
        // lands on resourceRedirect.
        String resourceViewType = RequestUtils.getStringParameter(request, "resourceType", "all");
        String successView ;
        // equals is case sensitive, so "Compute" or "STORAGE" also fall through to
        // resourceRedirect.
        if ( resourceViewType.equals("compute") ){
            successView = "computeResourceRedirect";
        }else if ( resourceViewType.equals("storage") ){
            successView = "storageResourceRedirect";
        }else if ( resourceViewType.equals("visualization") ){
            successView = "visualizationResourceRedirect";
        }else if ( resourceViewType.equals("pcgrid") ){
            successView = "pcgridResourceRedirect";
        }else{
            successView = "resourceRedirect";
        }
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric resourceId,
		// after the view name is chosen but before anything is deleted.
		int resourceId = Integer.parseInt(request.getParameter("resourceId"));
        Resource resource = getGpir().getResource(resourceId);

        Map model = new HashMap();
        model.put("error", "");

        getGpir().delete(resource);

		// The id comes from the object fetched before the delete and is passed as a String.
		return new ModelAndView(successView, "resourceId", Integer.toString(resource.getId()));

	}

}
