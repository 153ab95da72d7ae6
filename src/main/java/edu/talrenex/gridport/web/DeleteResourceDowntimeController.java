/*
 * Deletes one downtime entry by id and then shows the downtimes still attached to the resource it
 * belonged to. The owning resource is reached through the fetched downtime.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteResourceDowntimeController extends AbstractGridportController {

	public DeleteResourceDowntimeController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
		int resourceDowntimeId = Integer.parseInt(request.getParameter("resourceDowntimeId"));
        // The downtime is fetched before the delete because its owning resource's id is needed
        // afterwards to rebuild the list.
        Downtime resourceDowntime = getGpir().getDowntime(resourceDowntimeId);

        Map model = new HashMap();
        model.put("error", "");

        getGpir().delete(resourceDowntime);

        // The owning resource is read again after the delete, so its list no longer holds it.
        Resource resource = getGpir().getResource(resourceDowntime.getResource().getId());
        // Only the downtime list goes to the view, under resourceDowntimes, next to an empty error
        // entry.
        model.put("resourceDowntimes", resource.getDowntimes());
		return new ModelAndView("resourceDowntimesView", "model", model);
	}
}
