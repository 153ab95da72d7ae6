/*
 * Edits an OsVersion whose owning OS is picked from a list. formBackingObject loads the version by
 * osVersionId, and referenceData supplies every OS as oss for the picker. onBindAndValidate swaps
 * in the chosen OS after binding, and onSubmit stores the result.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.OsVersion;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditOSVersionForm extends AbstractGridportForm {

    public EditOSVersionForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, 
                                     BindException errors) throws GPIRException {
        OsVersion osVersion = (OsVersion) command;
        // The osId parameter is parsed directly, so if it is absent or not a number, parseInt
        // throws NumberFormatException and the request fails instead of reporting a field error.
        int osId = Integer.parseInt(request.getParameter("osId"));
        osVersion.setOs(getGpir().getOS(osId));
    }
    
    protected ModelAndView onSubmit(Object command) throws ServletException {
        OsVersion osVersion = (OsVersion) command;
        getGpir().storeOsVersion(osVersion);
        return new ModelAndView(getSuccessView(), "osVersionId", 
                                Integer.toString(osVersion.getId()));
    }

    protected Map referenceData(HttpServletRequest request) 
      throws ServletException {
        Map model = new HashMap();
        model.put("oss", getGpir().getOSs());
        return model;
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        // Because this is a session form, this loaded object is the one bound and stored on
        // submit.
        return getGpir().getOsVersion(
                RequestUtils.getRequiredIntParameter(request, "osVersionId"));
    }
}
