/*
 * Deletes a department unless sites or resources still belong to it. It then returns the
 * departments view with the reloaded departments, the institution list and an error string, which
 * is empty when the delete ran.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteDepartmentController extends AbstractGridportController
{
	public ModelAndView handleRequestInternal(HttpServletRequest request,
											  HttpServletResponse response)
			throws ServletException, GPIRException
	{
		int departmentId = Integer.parseInt(request.getParameter("departmentId"));
		Department department = getGpir().getDepartment(departmentId);

		// if the Department has associated sites/Resources, return to the departments view with an Error message
		Map model = new HashMap();
		// Sites are checked first, so a department with both sites and resources gets only the
		// sites message; nothing is deleted in either case.
		if (department.hasSites())
		{
			model.put("error", "You have attempted to delete a department that has sites associated with it.  Please delete or reassign all relevant sites before attempting to delete this department.");
		} else if (department.hasResources()) {
			model.put("error", "You have attempted to delete a department that has resources associated with it.  Please delete or reassign all relevant resources before attempting to delete this department.");
		} else {
			model.put("error", "");
			getGpir().delete(department);
		}

		model.put("departments", getGpir().getDepartments());
		// The view also receives the institution list, read after any delete along with the
		// departments.
		model.put("institutions", getGpir().getInstitutions());

		// back to departments view
		return new ModelAndView("departmentsView", "model", model);
	}
}
