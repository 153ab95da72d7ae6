/*
 * Creates a site. onBindAndValidate attaches the optional contact and the required department from
 * the submitted ids, and referenceData supplies the department and contact lists for the form.
 * onSubmit stores the site and redirects with its id as siteId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Site;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles entry of Site information. 
 * Note that contactId is optional.
 *
 */
public class AddSiteForm extends AbstractGridportForm
{

	public AddSiteForm()
	{
		super();
		setCommandClass(Site.class);
	}
	
	protected void onBindAndValidate(HttpServletRequest req,
									 Object command,
									 BindException errors)
			throws GPIRException
	{
		Site site = (Site) command;

		// parse site contactId if it's present
		try {
			// Integer.parseInt throws NumberFormatException for a null value as well as an empty
			// one, so an absent contactId also leaves the contact unset.
			int contactId = Integer.parseInt(req.getParameter("contactId"));
			site.setContact(getGpir().getContact(contactId));
		} catch (NumberFormatException nfe) {
			// contactId field empty - just suppress error
		}

		// Unlike contactId, this parse is not caught: a missing or non-numeric departmentId throws
		// NumberFormatException out of the method.
		int departmentId = Integer.parseInt(req.getParameter("departmentId"));
		site.setDepartment(getGpir().getDepartment(departmentId));
	}
	
	protected ModelAndView onSubmit(Object command)
			throws ServletException
	{
		Site site = (Site) command;
		getGpir().storeSite(site);
		// The id is read after storeSite has run, so the redirect carries whatever id the object
		// holds once it is stored.
		return new ModelAndView(getSuccessView(),
				"siteId", Integer.toString(site.getId()));
	}

	protected Map referenceData(HttpServletRequest req) throws ServletException {
		Map model = new HashMap();
		model.put("departments",  getGpir().getDepartments());
		model.put("contacts",     getGpir().getContacts());
		return model;
	}

	protected ModelAndView handleInvalidSubmit(HttpServletRequest req, HttpServletResponse res)
			throws Exception
	{
		// To protect against duplicate form submission, reject the repeated submit
		return disallowDuplicateFormSubmission(req, res);
	}
}
