/*
 * Edits a department, including the institution it belongs to. The department is loaded by
 * departmentId and request fields are bound onto it. onBindAndValidate replaces its institution
 * with the one named by the institutionId parameter, and onSubmit stores it. referenceData lists
 * all institutions for the choice.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditDepartmentForm extends AbstractGridportForm {

    public EditDepartmentForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    //sets the department's institution from the request
    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws GPIRException{
    	Department department = (Department) command;
    	// Integer.parseInt throws NumberFormatException when institutionId is absent or not a
    	// number, so each bind that reaches here needs it.
    	int institutionid = Integer.parseInt(request.getParameter("institutionId"));
    	// The institution is fetched by id rather than bound field by field, so the department
    	// holds the object returned by getInstitution.
    	department.setInstitution( getGpir().getInstitution(institutionid));
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Department department = (Department) command;

        getGpir().storeDepartment(department);
        // The stored department's id goes to the success view as a String under departmentId.
        return new ModelAndView(getSuccessView(), "departmentId", Integer.toString(department.getId()));
    }

    //all institutions, for the selection list
    protected Map referenceData(HttpServletRequest request) throws ServletException {
        Map model = new HashMap();
        // Every institution is supplied so the form can offer the full choice.
        model.put("institutions", getGpir().getInstitutions());
		return model;
    }

    //Loads the department to edit from the id in the request
    protected Object formBackingObject(HttpServletRequest request) throws ServletException, GPIRException {
    	// getRequiredIntParameter throws when departmentId is missing or not an integer.
    	return getGpir().getDepartment(RequestUtils.getRequiredIntParameter(request, "departmentId"));
    }
}
