/*
 * Form controller that binds a Model from the request, stores it through IGpir after binding
 * succeeds, and returns its id to the success view as modelId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Model;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AddModelForm extends AbstractGridportForm {
    public AddModelForm() {
        setCommandClass(Model.class);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Model model = (Model)command;

        getGpir().storeModel(model);

        // Read after storing so any assigned id reaches the view.
        return new ModelAndView(getSuccessView(),
            "modelId",
            Integer.toString(model.getId()));
    }

    /**
     * Refuses a resubmitted form instead of processing it twice.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
