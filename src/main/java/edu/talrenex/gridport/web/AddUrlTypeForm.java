/*
 * Creates a URL type: the bound UrlType command is stored through GPIR, and the user is redirected
 * to the success view with its id as urlTypeId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.UrlType;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Handles entry of URL type information.
 *
 */
public class AddUrlTypeForm extends AbstractGridportForm
{

	
	public AddUrlTypeForm()
	{
		super();
		setCommandClass(UrlType.class);
	}
	
	
	
	protected ModelAndView onSubmit(Object command)
			throws ServletException
	{
		UrlType urlType = (UrlType) command;
		getGpir().storeUrlType(urlType);
		// There is no onBindAndValidate override, so the command is stored with only what request
		// binding set on it.
		return new ModelAndView(getSuccessView(), "urlTypeId", Integer.toString(urlType.getId()));
	}

	protected ModelAndView handleInvalidSubmit(HttpServletRequest req, HttpServletResponse res)
			throws Exception
	{
		// To protect against duplicate form submission, reject the repeated submit
		return disallowDuplicateFormSubmission(req, res);
	}
}
