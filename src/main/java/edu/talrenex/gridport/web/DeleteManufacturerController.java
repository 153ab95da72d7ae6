/*
 * Deletes a manufacturer by id only when it has no resources. Otherwise it leaves the manufacturer
 * in place and puts an explanatory error into the model. Either way the manufacturer list is read
 * after the branch and rendered through manufacturersView.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Manufacturer;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteManufacturerController  extends AbstractGridportController {

	public DeleteManufacturerController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {
		int manufacturerId = Integer.parseInt(request.getParameter("manufacturerId"));
        Manufacturer manufacturer = getGpir().getManufacturer(manufacturerId);
        Map model = new HashMap();

    	// When this guard holds, nothing is deleted; the error text is what tells the user why the
    	// row is still listed.
    	if ( manufacturer.hasResources() ){
    		model.put("error", "You have attempted to delete a manufacturer that has resources associated with it.  Please delete or reassign all relevant reosurces before attempting to delete this manufacturer.");
    	}else{
        	model.put("error", "");
        	getGpir().delete(manufacturer);
    	}

    	// The list is read after the branch, so a successful delete is already gone from it.
    	model.put("manufacturers", getGpir().getManufacturers());
        return new ModelAndView("manufacturersView", "model", model);
	}

}
