package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.IGpir;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContextException;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Base for the add and edit forms that need an IGpir; subclasses reach it only through getGpir().
 */
public abstract class AbstractGridportForm extends SimpleFormController {
    private IGpir gpir;

    protected IGpir getGpir() { return gpir; }
    public void setGpir(IGpir gpir) { this.gpir=gpir; }

    /**
     * Fails context startup when no gpir bean is wired, so handlers never see a null getGpir().
     */
    public void afterPropertiesSet() throws Exception {
        if (gpir == null) {
            throw new ApplicationContextException("Must set gpir bean property on " + getClass());
        }
    }

    /**
     * Shows a new form with a global error instead of submitting the same form twice.
     */
    protected ModelAndView disallowDuplicateFormSubmission(HttpServletRequest request,
                                                           HttpServletResponse response)
        throws Exception {
        // The errors are built around a new form object rather than the resubmitted one.
        BindException errors = getErrorsForNewForm(request);
        // A global error tied to no field; the second argument is the default text when the code
        // resolves to no message.
        errors.reject("duplicateFormSubmission", "Duplicate form submission");
        return showForm(request, response, errors);
    }

}
