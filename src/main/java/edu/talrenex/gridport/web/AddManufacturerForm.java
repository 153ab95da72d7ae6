/*
 * Form controller that binds a Manufacturer from the request, stores it through the IGpir service
 * after a successful bind, and passes its id as a string to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Manufacturer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AddManufacturerForm extends AbstractGridportForm {
    public AddManufacturerForm() {
        setCommandClass(Manufacturer.class);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Manufacturer manufacturer = (Manufacturer)command;

        getGpir().storeManufacturer(manufacturer);

        // Id is taken after the store call, so any id it assigns is what the view gets.
        return new ModelAndView(getSuccessView(),
            "manufacturerId",
            Integer.toString(manufacturer.getId()));
    }

    /**
     * A resubmitted form is refused rather than stored again.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }
}
