/*
 * Form controller that binds an Institution from the request, stores it through the IGpir service
 * after a successful bind, and passes its id as a string to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Institution;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AddInstitutionForm extends AbstractGridportForm {
    public AddInstitutionForm() {
        setCommandClass(Institution.class);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Institution institution = (Institution)command;

        getGpir().storeInstitution(institution);

        // Id is read after storing, so any id set by the store call reaches the view.
        return new ModelAndView(getSuccessView(),
            "institutionId",
            Integer.toString(institution.getId()));
    }

    /**
     * A resubmitted form is refused instead of processed again.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
