/*
 * Edits a VO along with its optional contact and its links to resources and departments.
 * formBackingObject loads the VO by voId, and referenceData supplies contacts, departments and
 * resources for the selectors. onBindAndValidate resolves the chosen contact and syncs both link
 * lists against the submitted ids, and onSubmit stores the VO.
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

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditVOForm extends AbstractGridportForm {

    public EditVOForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, 
                                     BindException errors) throws GPIRException {
        Vo vo = (Vo) command;
        // The contact is optional: a missing or non-numeric contactId is caught and ignored,
        // leaving the current contact in place.
        try {
            int contactId = Integer.parseInt(request.getParameter("contactId"));
            vo.setContact(getGpir().getContact(contactId));
        }
        catch (NumberFormatException e)
        {}

        int[] resourceids = 
            Utility.convertArray(request.getParameterValues("resourceids"));
        int[] departmentids = 
            Utility.convertArray(request.getParameterValues("departmentids"));

        List resources = vo.getResources();
        List departments = vo.getDepartments();

        // Adds each selected resource not yet linked, then unlinks those no longer selected. For
        // example, with ids {3} and linked resources 3 and 4, nothing is added and resource 4 is
        // removed. If resourceids is null, the links are left as they are.
        if (resourceids != null) {
            for (int i=0; i < resourceids.length; i++) {
                if (!Utility.contains(resources, resourceids[i]))
                    vo.addResource(getGpir().getResource(resourceids[i]));
            }
            Iterator i = resources.iterator();
            while (i.hasNext()) {
                Resource resource = (Resource) i.next();
                if (!Utility.contains(resourceids, resource))
                    vo.removeResource(resource);
            }
        }

        // Departments go through the same add-then-remove sync, which is also skipped when
        // departmentids is null.
        if (departmentids != null) {
            for (int i=0; i < departmentids.length; i++) {
                if (!Utility.contains(departments, departmentids[i]))
                    vo.addDepartment(getGpir().getDepartment(departmentids[i]));
            }
            Iterator i = departments.iterator();
            while (i.hasNext()) {
                Department department = (Department) i.next();
                if (!Utility.contains(departmentids, department))
                    vo.removeDepartment(department);
            }
        }
    }
    
    protected ModelAndView onSubmit(Object command) throws ServletException {
        Vo vo = (Vo) command;
        getGpir().storeVo(vo);
        // The saved VO's id goes to the success view as voId.
        return new ModelAndView(getSuccessView(), "voId", 
                                Integer.toString(vo.getId()));
    }

    protected Map referenceData(HttpServletRequest request) 
      throws ServletException {
        Map model = new HashMap();
        model.put("contacts", getGpir().getContacts());
        model.put("departments", getGpir().getDepartments());
        model.put("resources", getGpir().getResources());
        return model;
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        // getRequiredIntParameter throws if voId is missing or not an integer, so the form cannot
        // open without it.
        return getGpir().getVo(
                RequestUtils.getRequiredIntParameter(request, "voId"));
    }
}
