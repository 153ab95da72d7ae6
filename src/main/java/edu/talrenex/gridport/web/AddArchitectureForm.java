/*
 * Form controller that binds request fields into a fresh Architecture command, stores it through
 * the IGpir service once binding succeeds, and passes the stored object's id as a string to the
 * success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Architecture;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AddArchitectureForm extends AbstractGridportForm {
    public AddArchitectureForm() {
        setCommandClass(Architecture.class);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Architecture architecture = (Architecture)command;

        getGpir().storeArchitecture(architecture);

        // The id is read after the store call, so any id that call assigns reaches the view under
        // architectureId.
        return new ModelAndView(getSuccessView(),
            "architectureId",
            Integer.toString(architecture.getId()));
    }

    /**
     * Replaces the default invalid-submit path, which would bind and process a new command, so a
     * resubmitted form is refused instead of stored again.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
