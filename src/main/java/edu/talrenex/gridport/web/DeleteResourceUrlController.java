/*
 * Deletes one resource URL by id and then shows the URLs remaining on its resource through
 * resourceUrlsView. The URL object, fetched first, supplies the resource id used to rebuild the
 * list.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Url;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteResourceUrlController extends AbstractGridportController {
	public DeleteResourceUrlController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
		int resourceUrlId = Integer.parseInt(request.getParameter("resourceUrlId"));
        // Fetching the URL before the delete is what makes its resource reachable afterwards.
        Url resourceUrl = getGpir().getUrl(resourceUrlId);

        Map model = new HashMap();
        model.put("error", "");

        getGpir().delete(resourceUrl);

        // The resource is read again after the delete, so its list no longer holds the URL.
        Resource resource = getGpir().getResource(resourceUrl.getResource().getId());
        // The list goes under resourceUrls together with an error entry that is always empty here.
        model.put("resourceUrls", resource.getUrls());
		return new ModelAndView("resourceUrlsView", "model", model);
	}
}
