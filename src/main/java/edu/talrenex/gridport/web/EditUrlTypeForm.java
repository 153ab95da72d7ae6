/*
 * Edits a UrlType loaded by the required urlTypeId parameter. Spring binds the submitted fields
 * onto the session-held object, and onSubmit stores it through getGpir() and returns its id as
 * urlTypeId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.UrlType;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditUrlTypeForm extends AbstractGridportForm {

    /**
     * Session form mode keeps the loaded object for the submit request, and bind-on-new-form lets
     * request parameters prefill it.
     */
    public EditUrlTypeForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        UrlType urlType = (UrlType) command;
        getGpir().storeUrlType(urlType);
        return new ModelAndView(getSuccessView(), "urlTypeId", 
                                Integer.toString(urlType.getId()));
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        return getGpir().getUrlType(RequestUtils.getRequiredIntParameter(
                                                  request, "urlTypeId"));
    }
}
