/*
 * Deletes a Model entity by id when it has no resources, otherwise keeps it and reports an error.
 * The list of models is then re-read and rendered through modelsView.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Model;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteModelController extends AbstractGridportController {

	public DeleteModelController() {
		super();
	}

	public ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, GPIRException {

		int modelId = Integer.parseInt(request.getParameter("modelId"));
        // The entity is held in modelObj because the name model is taken by the map passed to the
        // view under the key "model".
        Model modelObj = getGpir().getModel(modelId);
        Map model = new HashMap();
        // Only when hasResources returns false is the delete reached; the error entry is set in
        // both branches.
        if ( modelObj.hasResources() ){
    		model.put("error", "You have attempted to delete a model that has resources associated with it.  Please delete or reassign all relevant reosurces before attempting to delete this model.");
    	}else{
        	model.put("error", "");
        	getGpir().delete(modelObj);
    	}
    	model.put("models", getGpir().getModels());
        return new ModelAndView("modelsView", "model", model);
	}

}
