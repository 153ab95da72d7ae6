/*
 * Edits a Site, resolving its contact and department from selected ids. formBackingObject loads
 * the site by siteId, and referenceData supplies departments and contacts for the selectors.
 * onBindAndValidate swaps in the chosen entities after binding, and onSubmit stores the site and
 * passes its id to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Site;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditSiteForm extends AbstractGridportForm {

    public EditSiteForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, 
                                     BindException errors) throws GPIRException {
        Site site = (Site) command;
        // The contact is optional: a missing or non-numeric contactId raises
        // NumberFormatException, which is swallowed, so the site keeps whatever contact it already
        // had.
        try{
            int contactId = Integer.parseInt(request.getParameter("contactId"));
            site.setContact(getGpir().getContact(contactId));
        }catch (NumberFormatException e){
        }
        // The department is required: unlike contactId, a missing or non-numeric departmentId
        // throws NumberFormatException out of this method.
        int departmentId = Integer.parseInt(request.getParameter("departmentId"));
        site.setDepartment(getGpir().getDepartment(departmentId));
    }
    
    protected ModelAndView onSubmit(Object command) throws ServletException {
        Site site = (Site) command;
        getGpir().storeSite(site);
        return new ModelAndView(getSuccessView(), "siteId", 
                                Integer.toString(site.getId()));
    }

    protected Map referenceData(HttpServletRequest request) 
      throws ServletException {
        Map model = new HashMap();
        model.put("departments", getGpir().getDepartments());
        model.put("contacts", getGpir().getContacts());
        return model;
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        return getGpir().getSite(
                RequestUtils.getRequiredIntParameter(request, "siteId"));
    }
}
