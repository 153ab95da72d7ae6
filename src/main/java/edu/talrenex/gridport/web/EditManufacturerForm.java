/*
 * Edits an existing Manufacturer through Spring's session form flow. formBackingObject loads it by
 * the required manufacturerId parameter and the form binds onto it. onSubmit then stores it
 * through getGpir() and hands its id to the success view.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Manufacturer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditManufacturerForm extends AbstractGridportForm {

    /**
     * Session form mode keeps the loaded object between showing the form and submitting it, and
     * bind-on-new-form lets request parameters prefill it.
     */
    public EditManufacturerForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Manufacturer manufacturer = (Manufacturer) command;
        getGpir().storeManufacturer(manufacturer);
        return new ModelAndView(getSuccessView(), "manufacturerId", 
                                Integer.toString(manufacturer.getId()));
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        return getGpir().getManufacturer(
                RequestUtils.getRequiredIntParameter(request, "manufacturerId"));
    }
}
