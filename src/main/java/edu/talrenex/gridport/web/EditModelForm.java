/*
 * Edits an existing Model: formBackingObject fetches it using the required modelId parameter, and
 * Spring binds the submitted fields onto that same session-held object. onSubmit saves it through
 * getGpir() and passes the id on as modelId.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Model;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditModelForm extends AbstractGridportForm {

    public EditModelForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Model model = (Model) command;
        getGpir().storeModel(model);
        return new ModelAndView(getSuccessView(), "modelId", 
                                Integer.toString(model.getId()));
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        // A missing or non-integer modelId makes getRequiredIntParameter throw, so the form cannot
        // open without it.
        return getGpir().getModel(
                RequestUtils.getRequiredIntParameter(request, "modelId"));
    }
}
