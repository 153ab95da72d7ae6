/*
 * Form controller for a Department: the form page lists institutions, binding resolves the chosen
 * institutionId into an Institution on the command, and a valid submit stores the department and
 * returns its id to the success view under departmentId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class AddDepartmentForm extends AbstractGridportForm {
    public AddDepartmentForm() {
        setCommandClass(Department.class);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws GPIRException {
        Department department = (Department)command;
        // The parameter is required: if it is missing or non-numeric, Integer.parseInt throws
        // NumberFormatException before any institution lookup.
        department.setInstitution(getGpir().getInstitution(Integer.parseInt(request.getParameter("institutionId"))));
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Department department = (Department)command;

        getGpir().storeDepartment(department);

        return new ModelAndView(getSuccessView(),
            "departmentId",
            Integer.toString(department.getId()));
    }

    /**
     * Institutions to choose from, under the key the form reads for institutionId.
     */
    protected Map referenceData(HttpServletRequest request) throws ServletException {
        Map model = new HashMap();
        model.put("institutions", getGpir().getInstitutions());

        return model;
    }

    /**
     * Refuses a resubmitted form so the department is not stored twice.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
