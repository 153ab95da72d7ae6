/*
 * Loads an OS by the required osId parameter, lets Spring bind the form fields onto it, then
 * stores it and redirects with its id.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.OS;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditOSForm extends AbstractGridportForm {

    public EditOSForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        OS os = (OS) command;
        getGpir().storeOS(os);
        // The id goes in as a string model entry named osId so the success view can point back at
        // the edited record.
        return new ModelAndView(getSuccessView(), "osId", 
                                Integer.toString(os.getId()));
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        return getGpir().getOS(
                RequestUtils.getRequiredIntParameter(request, "osId"));
    }
}
