/*
 * Edits a client and the set of resources linked to it. The client is loaded by clientId and
 * request fields are bound onto it. onBindAndValidate then reconciles its resource list with the
 * submitted resourceids values before onSubmit stores it. referenceData supplies every resource
 * for the selection list.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.common.Utility;
import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class EditClientForm extends AbstractGridportForm {

	public EditClientForm() {
        setSessionForm(true);
        setBindOnNewForm(true);
    }

	//used for maintaining resources
    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws GPIRException{
    	Client client = (Client) command;
    	// When convertArray yields null, the block below is skipped and the client's resources
    	// stay as bound.
    	int[] resourceids = Utility.convertArray(request.getParameterValues("resourceids"));
    	List resources = client.getResources();

    	if(resourceids != null){

    		// The first pass adds each submitted id that Utility.contains does not find in the
    		// current list, fetching the resource by id. For submitted 3 and 5 with current 5 and
    		// 7, only 3 is fetched and added.
    		for(int i=0; i < resourceids.length; i++){
    			if(! Utility.contains(resources,resourceids[i])){
    				client.addResource(getGpir().getResource(resourceids[i]));
    			}
    		}

    		// The second pass removes each current resource that Utility.contains does not find
    		// among the submitted ids. In the same example 7 is removed and 5 stays, leaving 3 and
    		// 5.
    		Iterator i = resources.iterator();
    		while(i.hasNext()){
    			Resource resource = (Resource) i.next();
    			if(! Utility.contains(resourceids, resource)){
    				client.removeResource(resource);
    			}
    		}
    	}
    }

    //all resources, for the selection list
    protected Map referenceData(HttpServletRequest request) throws ServletException {
        Map model = new HashMap();
        // All resources are listed, not only the linked ones, so any of them can be chosen.
        model.put("resources", getGpir().getResources());
		return model;
    }

    protected ModelAndView onSubmit(Object command) throws ServletException {
        Client client = (Client) command;

        getGpir().storeClient(client);
        // The stored client's id goes to the success view as a String under clientId.
        return new ModelAndView(getSuccessView(), "clientId", Integer.toString(client.getId()));
    }

    //Loads the client to edit from the id in the request
    protected Object formBackingObject(HttpServletRequest request) throws ServletException, GPIRException {
    	return getGpir().getClient(RequestUtils.getRequiredIntParameter(request, "clientId"));
    }
}
