/*
 * Handles the form that attaches a URL to a resource. referenceData exposes the resource id and
 * the available URL types. onBindAndValidate resolves the chosen URL type and the resource from
 * the request ids. onSubmit stores the URL and redirects to the success view, passing the owning
 * resource's id.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Url;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class AddResourceUrlForm extends AbstractGridportForm
{

	public AddResourceUrlForm()
	{
		super();
		setCommandClass(Url.class);
	}
	
	protected void onBindAndValidate(HttpServletRequest req,
									 Object command,
									 BindException errors)
			throws GPIRException
	{
		Url url = (Url) command;

		// urlTypeId is required, so a missing or non-numeric value throws NumberFormatException.
		// resourceId, by contrast, falls back to 0.
		url.setUrlType(getGpir().getUrlType(Integer.parseInt(req.getParameter("urlTypeId"))));
		int resourceId = RequestUtils.getIntParameter(req, "resourceId", 0);
		url.setResource(getGpir().getResource(resourceId));
	}
	
	protected ModelAndView onSubmit(Object command)
			throws ServletException
	{
		Url url = (Url) command;
		getGpir().storeUrl(url);
		// redirect back to resource page
		return new ModelAndView(getSuccessView(),
				"resourceId", Integer.toString(url.getResource().getId()));
	}

	protected Map referenceData(HttpServletRequest req) throws ServletException {

		Map model = new HashMap();

		// Returned to the view as resourceId so the form has the owning resource; it is 0 when the
		// parameter is absent.
		int resourceId = RequestUtils.getIntParameter(req, "resourceId", 0);

		model.put("resourceId",    new Integer(resourceId));
		model.put("urlTypes",     getGpir().getUrlTypes());

		return model;
	}

	protected ModelAndView handleInvalidSubmit(HttpServletRequest req, HttpServletResponse res)
			throws Exception
	{
		// To protect against duplicate form submission, reject the repeated submit
		return disallowDuplicateFormSubmission(req, res);
	}
}
