/*
 * Edits a resource Url. formBackingObject loads it by resourceUrlId, and referenceData lists the
 * url types for selection. onBindAndValidate replaces its type with the one chosen by urlTypeId,
 * and onSubmit stores it and returns to the owning resource.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Url;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditResourceUrlForm extends AbstractGridportForm {

    public EditResourceUrlForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected Map referenceData(HttpServletRequest request) 
      throws ServletException {
        Map model = new HashMap();
        model.put("urlTypes", getGpir().getUrlTypes());
        return model;
    }

    /**
     * Runs after binding; a missing or non-numeric urlTypeId makes parseInt throw
     * NumberFormatException rather than produce a field error.
     */
    protected void onBindAndValidate(HttpServletRequest req, Object command, BindException errors)
      throws GPIRException {
        // urlTypeId is required, as on the add form.
        ((Url) command).setUrlType(getGpir().getUrlType(Integer.parseInt(req.getParameter("urlTypeId"))));
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Url resourceUrl = (Url) command;
        getGpir().storeUrl(resourceUrl);
        // Redirects with the owning resource's id rather than the url's own id.
        return new ModelAndView(getSuccessView(), "resourceId", 
                    Integer.toString(resourceUrl.getResource().getId()));
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        return getGpir().getUrl(RequestUtils.getRequiredIntParameter(request, 
                                                     "resourceUrlId"));
    }
}
