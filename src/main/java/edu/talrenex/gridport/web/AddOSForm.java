/*
 * Form controller that binds an OS from the request, stores it through IGpir after binding, and
 * passes its id to the success view as osId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.OS;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AddOSForm extends AbstractGridportForm {
    public AddOSForm() {
        setCommandClass(OS.class);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        OS os = (OS)command;

        getGpir().storeOS(os);

        // Taken after the store, so any id set there is passed on.
        return new ModelAndView(getSuccessView(),
            "osId",
            Integer.toString(os.getId()));
    }

    /**
     * Duplicate submissions are refused, not stored.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
