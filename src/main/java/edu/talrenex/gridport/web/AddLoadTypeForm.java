/*
 * Form controller that binds a LoadType from the request, stores it through IGpir after a
 * successful bind, and sends its id to the success view as loadTypeId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.LoadType;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AddLoadTypeForm extends AbstractGridportForm {
    public AddLoadTypeForm() {
        setCommandClass(LoadType.class);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        LoadType loadType = (LoadType)command;

        getGpir().storeLoadType(loadType);

        // Read after storing so the view receives any id the store assigned.
        return new ModelAndView(getSuccessView(),
            "loadTypeId",
            Integer.toString(loadType.getId()));
    }

    /**
     * Refuses duplicate submission rather than storing twice.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
