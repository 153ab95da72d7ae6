/*
 * Edits a Downtime entry loaded by the required resourceDowntimeId parameter and, once it is
 * stored, returns to its resource.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.GPIRException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditResourceDowntimeForm extends AbstractGridportForm {

    public EditResourceDowntimeForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Downtime resourceDowntime = (Downtime) command;
        getGpir().storeDowntime(resourceDowntime);
        // The view gets the owning resource's id, not the downtime's, so after saving the user
        // lands back on that resource; this relies on getResource() being non-null.
        return new ModelAndView(getSuccessView(), "resourceId", 
                    Integer.toString(resourceDowntime.getResource().getId()));
    }

    protected Object formBackingObject(HttpServletRequest request) 
      throws ServletException, GPIRException {
        return getGpir().getDowntime(RequestUtils.getRequiredIntParameter(
                                                  request, "resourceDowntimeId"));
    }
}
