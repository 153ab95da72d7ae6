/*
 * Edits a VO from a form. The optional contact is resolved from contactId. The submitted
 * resourceids and departmentids lists are reconciled against the VO's current resources and
 * departments: missing entries are added and unlisted ones are removed. referenceData supplies
 * contacts, departments and resources for the selects, and onSubmit stores the VO and redirects
 * with its id as voId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Vo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class AddVOForm extends AbstractGridportForm
{
	
	public AddVOForm()
	{
		super();
		setCommandClass(Vo.class);
	}
	
	protected void onBindAndValidate(HttpServletRequest req,
									 Object command,
									 BindException errors)
			throws GPIRException
	{
		Vo vo = (Vo) command;
		
		// parse VO contactId if it's present
		try {
			int contactId = Integer.parseInt(req.getParameter("contactId"));
			vo.setContact(getGpir().getContact(contactId));
		} catch (NumberFormatException nfe) {
			// contactId field empty - just suppress error
		}
		
		//resourceids is the array of resourceIds selected for the VO
		int[] resourceids = Utility.convertArray(req.getParameterValues("resourceids"));
		int[] departmentids = Utility.convertArray(req.getParameterValues("departmentids"));
		
		// Both lists are fetched before any change is made, then used by the contains checks and
		// the removal loops below.
		List resources = vo.getResources();
		List departments = vo.getDepartments();
		
		// When the converted array is null, the VO's resources are left as they are. Otherwise a
		// resource is fetched and added for each submitted id that Utility.contains does not find
		// in the current list, and each current resource that contains does not find among the ids
		// is removed.
		if(resourceids != null){
			//resources to add
			for (int i = 0; i < resourceids.length; i++)
				if(!Utility.contains(resources, resourceids[i]))
					vo.addResource(getGpir().getResource(resourceids[i]));
			//resources to remove
			for(Iterator i = resources.iterator(); i.hasNext(); ){
				Resource resource = (Resource)i.next();
				if(!Utility.contains(resourceids, resource))
					vo.removeResource(resource);
			}
		}

		// Same reconciliation as for resources; a null departmentids array leaves the departments
		// untouched.
		if(departmentids != null){
			//departments to add
			for (int i = 0; i < departmentids.length; i++)
				if(!Utility.contains(departments, departmentids[i]))
					vo.addDepartment(getGpir().getDepartment(departmentids[i]));
			//departments to remove
			for(Iterator i = departments.iterator(); i.hasNext(); ){
				Department department = (Department)i.next();
				if(!Utility.contains(departmentids, department))
					vo.removeDepartment(department);
			}
		}
	}

	protected ModelAndView onSubmit(Object command)
	throws ServletException
	{
		Vo vo = (Vo) command;
		// Only this store writes the reconciled contact and membership changes through GPIR.
		getGpir().storeVo(vo);
		return new ModelAndView(getSuccessView(), "voId", Integer.toString(vo.getId()));
	}

	protected Map referenceData(HttpServletRequest req) throws ServletException {
		Map model = new HashMap();
		model.put("contacts", getGpir().getContacts());
		model.put("departments", getGpir().getDepartments());
		model.put("resources", getGpir().getResources());
		return model;
	}

	protected ModelAndView handleInvalidSubmit(HttpServletRequest req, HttpServletResponse res)
	throws Exception
	{
		// To protect against duplicate form submission, reject the repeated submit
		return disallowDuplicateFormSubmission(req, res);
	}
}
