/*
 * Form controller for an OsVersion: the form page lists operating systems, binding looks up the
 * chosen osId and attaches that OS to the version, and a valid submit stores the version and
 * passes its id to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.OsVersion;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class AddOSVersionForm extends AbstractGridportForm {
    public AddOSVersionForm() {
        setCommandClass(OsVersion.class);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws GPIRException {
        OsVersion osVersion = (OsVersion)command;
        // Required: a missing or non-numeric osId makes parseInt throw NumberFormatException, so
        // no OS lookup happens.
        int osId = Integer.parseInt(request.getParameter("osId"));
        osVersion.setOs(getGpir().getOS(osId));
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        OsVersion osVersion = (OsVersion)command;

        getGpir().storeOsVersion(osVersion);

        return new ModelAndView(getSuccessView(),
            "osVersionId",
            Integer.toString(osVersion.getId()));
    }

    /**
     * All operating systems, under the oss key, give the form its choices for osId.
     */
    protected Map referenceData(HttpServletRequest request) throws ServletException {
        Map model = new HashMap();
        model.put("oss", getGpir().getOSs());

        return model;
    }
    /**
     * Refuses a resubmitted form so the version is not stored twice.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
