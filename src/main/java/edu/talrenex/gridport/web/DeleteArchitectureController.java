/*
 * Deletes an architecture only when no resources use it. It then shows the architectures view with
 * the reloaded list and an error string, which is empty when the delete went ahead.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Architecture;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteArchitectureController extends AbstractGridportController
{
	public ModelAndView handleRequestInternal(HttpServletRequest request,
											  HttpServletResponse response)
			throws ServletException, GPIRException
	{
		// A missing or non-numeric architectureId throws NumberFormatException before any lookup
		// is made.
		int architectureId = Integer.parseInt(request.getParameter("architectureId"));
		Architecture architecture = getGpir().getArchitecture(architectureId);

		// if the Architecture has associated Resources, return to the architectures view with an Error message
		Map model = new HashMap();
		if (architecture.hasResources())
		{
			model.put("error", "You have attempted to delete an architecture that has resources associated with it.  Please delete or reassign all relevant resources before attempting to delete this architecture.");
		} else {
			model.put("error", "");
			getGpir().delete(architecture);
		}

		// The list is read after the delete, so a removed architecture no longer appears.
		model.put("architectures", getGpir().getArchitectures());

		// back to architectures view
		return new ModelAndView("architecturesView", "model", model);
	}
}
