/*
 * Looks up a Vo by id and renders its resources in voResourcesView under the key voResources. No
 * store or delete call is made.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Vo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteVOResourceController extends AbstractGridportController {

	public DeleteVOResourceController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {

		// Integer.parseInt throws NumberFormatException when voId is missing or not a number.
		int voId = Integer.parseInt(request.getParameter("voId"));
        Vo vo = getGpir().getVo(voId);
		Map model = new HashMap();
		model.put("voResources", vo.getResources());
		return new ModelAndView("voResourcesView", "model", model);
	}
}
