package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Manufacturer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Form for a new manufacturer; binding alone fills the command.
 */
public class AddManufacturerForm extends AbstractGridportForm {
    public AddManufacturerForm() {
        setCommandClass(manufacturerClass == null? (manufacturerClass = classForName("edu.talrenex.gridport.gpir.Manufacturer")): manufacturerClass);
    }
    static Class manufacturerClass;

    /**
     * Stores the manufacturer and passes its id to the success view as a string.
     */
    protected ModelAndView onSubmit(Object command) throws ServletException {
        Manufacturer manufacturer = (Manufacturer)command;

        getGpir().storeManufacturer(manufacturer);

        return new ModelAndView(getSuccessView(),
            "manufacturerId",
            Integer.toString(manufacturer.getId()));
    }

    /**
     * Repeated submission of the same form is sent to the duplicate handler.
     */
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        return disallowDuplicateFormSubmission(request, response);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
