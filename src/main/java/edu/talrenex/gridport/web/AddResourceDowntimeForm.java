/*
 * Form controller for a Downtime on one resource: the resourceId request parameter is read both
 * when the form is shown and when it is bound, and a valid submit stores the downtime and sends
 * the resource's id, not the downtime's, to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class AddResourceDowntimeForm extends AbstractGridportForm {
    public AddResourceDowntimeForm() {
        setCommandClass(Downtime.class);
    }

    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws GPIRException {
        Downtime downtime = (Downtime)command;
        // getIntParameter returns the default 0 when resourceId is missing or not an integer, so
        // the lookup is then made with 0.
        int resourceId = RequestUtils.getIntParameter(request, "resourceId", 0);
        downtime.setResource(getGpir().getResource(resourceId));
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Downtime downtime = (Downtime)command;

        getGpir().storeDowntime(downtime);

        // The view gets the owning resource's id, set during binding above.
        return new ModelAndView(getSuccessView(),
            "resourceId",
            Integer.toString(downtime.getResource().getId()));
    }

    protected Map referenceData(HttpServletRequest request) throws ServletException {
        // Same default of 0 as in binding; the id is put in the model so the form view has the
        // resource it is for.
        int resourceId = RequestUtils.getIntParameter(request, "resourceId", 0);

        Map model = new HashMap();
        model.put("resourceId", new Integer(resourceId));

        return model;
    }

    /**
     * A resubmitted form is refused instead of storing the downtime again.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
