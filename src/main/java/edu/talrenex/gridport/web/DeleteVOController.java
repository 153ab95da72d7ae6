/*
 * Deletes a Vo by id with no dependency check and renders the list from getVos under the key vos.
 * No error entry is put into the model.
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

public class DeleteVOController extends AbstractGridportController {

	public DeleteVOController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {

		// A missing or non-numeric voId makes Integer.parseInt throw before anything is deleted.
		int voId = Integer.parseInt(request.getParameter("voId"));
        Vo vo = getGpir().getVo(voId);
        Map model = new HashMap();
        getGpir().delete(vo);
        model.put("vos", getGpir().getVos());
        return new ModelAndView("vosView", "model", model);
	}
}
