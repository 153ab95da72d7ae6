/*
 * Deletes one load type by id with no dependency check and shows the refreshed load type list. The
 * error entry is always the empty string here. The list is fetched after the delete, so the
 * removed entry does not appear.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.LoadType;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteLoadTypeController extends AbstractGridportController {

	public DeleteLoadTypeController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {

		int loadTypeId = Integer.parseInt(request.getParameter("loadTypeId"));
        LoadType loadType = getGpir().getLoadType(loadTypeId);
        Map model = new HashMap();
        model.put("error", "");
        getGpir().delete(loadType);
        // The map reaches loadTypesView under the single name "model", so the view reads loadTypes
        // and error from it.
        model.put("loadTypes", getGpir().getLoadTypes());
        return new ModelAndView("loadTypesView", "model", model);
	}

}
