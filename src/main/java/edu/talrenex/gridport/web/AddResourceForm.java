/*
 * Handles the form that creates a grid resource. formBackingObject picks a concrete resource
 * subclass from the resourceType parameter, and referenceData loads the lookup lists for the
 * form's selects. onBindAndValidate turns the submitted numeric ids into GPIR objects and rejects
 * duplicate IP addresses and hostnames. onSubmit then stores the resource and redirects to a view
 * chosen by its type, passing the new id. Every lookup and store goes through the shared getGpir()
 * accessor.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.PCGrid;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.StorageResource;
import edu.talrenex.gridport.gpir.VisualizationResource;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class AddResourceForm extends AbstractGridportForm
{
	public AddResourceForm()
	{
		super();
		// Resource is only the starting command class; formBackingObject replaces it on each
		// request with the subclass it instantiates.
		setCommandClass(Resource.class);
	}	
	
	protected Map referenceData(HttpServletRequest req) throws ServletException, GPIRException
	{


		Map model = new HashMap();
		
		// Falls back to "all" when resourceType is absent, and the value is handed back to the
		// view under the same key.
		String resourceViewType = RequestUtils.getStringParameter(req, "resourceType", "all");

		model.put("manufacturers", getGpir().getManufacturers());
		model.put("institutions", getGpir().getInstitutions());
		model.put("departments", getGpir().getDepartments());
		model.put("clients", getGpir().getClients());
		model.put("sites", getGpir().getSites());
		model.put("contacts", getGpir().getContacts());
		model.put("osversions", getGpir().getOsVersions());
		model.put("models", getGpir().getModels());
		model.put("architectures", getGpir().getArchitectures());
		model.put("vos", getGpir().getVos());
		model.put("osVersions", getGpir().getOsVersions());
		model.put("resourceType", resourceViewType);
		
		return model;
	}


	protected void onBindAndValidate(HttpServletRequest request,
			Object command,
			BindException errors)
	throws GPIRException
	{
		Resource resource = (Resource) command;
		// siteId, departmentId, modelId, manufacturerId and architectureId are required: a missing
		// or non-numeric value makes Integer.parseInt throw NumberFormatException out of this
		// method.
		resource.setSite(getGpir().getSite(Integer.parseInt(request.getParameter("siteId"))));
		resource.setDepartment(getGpir().getDepartment(Integer.parseInt(request.getParameter("departmentId"))));
		resource.setModel(getGpir().getModel(Integer.parseInt(request.getParameter("modelId"))));
		resource.setManufacturer(getGpir().getManufacturer(Integer.parseInt(request.getParameter("manufacturerId"))));
		resource.setArchitecture(getGpir().getArchitecture(Integer.parseInt(request.getParameter("architectureId"))));
		// Only osVersionId is optional. Integer.parseInt throws NumberFormatException for both a
		// null and an empty value, so catching it leaves the OS version unset.
		try {
			resource.setOsVersion(getGpir().getOsVersion(Integer.parseInt(request.getParameter("osVersionId"))));
		} catch (NumberFormatException nfe) {
			//osversion unknown - quiet error
		}




		// getParameterValues returns null when nothing was selected, hence the null checks below.
		// Each id is parsed, looked up and appended in turn, so a non-numeric entry stops its loop
		// with NumberFormatException.
		String[] voids = request.getParameterValues("voids");
		String[] clientids = request.getParameterValues("clientids");
		String[] contactids = request.getParameterValues("contactids");

		int intVoid, intClient, intContact;

		if (voids != null)
		{
			for (int i = 0; i < voids.length; i++)
			{
				intVoid    = Integer.parseInt(voids[i]);
				resource.addVo(getGpir().getVo(intVoid));
			}
		}

		if (clientids != null)
		{
			for (int i = 0; i < clientids.length; i++)
			{
				intClient    = Integer.parseInt(clientids[i]);
				resource.addClient(getGpir().getClient(intClient));
			}
		}

		if (contactids != null)
		{
			for (int i = 0; i < contactids.length; i++)
			{
				intContact    = Integer.parseInt(contactids[i]);
				resource.addContact(getGpir().getContact(intContact));
			}
		}

		// The duplicate checks run after all fields are bound, and both pass 0 as the second
		// argument. rejectValue attaches the message to the named field, using the same text as
		// both error code and default message.
		if(getGpir().resourceIPExists(resource.getIpaddress(), 0)){
			errors.rejectValue("ipaddress", "You have attempted to add a resource with a duplicate IP address, this is not permitted.", null, "You have attempted to add a resource with a duplicate IP address, this is not permitted.");
		}
		
		if(getGpir().resourceHostnameExists(resource.getHostname(), 0)){
			errors.rejectValue("hostname", "You have attempted to add a resource with a duplicate Hostname, this is not permitted.", null, "You have attempted to add a resource with a duplicate Hostname, this is not permitted.");
		}

	}

	protected ModelAndView onSubmit(Object command)
	throws ServletException
	{
		// This view is kept when the type matches none of the four values tested below.
		String successView = "resourceRedirect";
		
		Resource resource = (Resource) command;
		getGpir().storeResource(resource);
		
		// Type strings are compared case-sensitively here, while formBackingObject ignores case.
		// For example, type "storage" selects storageResourceRedirect, and the resource's id goes
		// into the model as resourceId.
		if(resource.getType().equals("compute"))
			successView = "computeResourceRedirect";
		else if(resource.getType().equals("storage"))
			successView = "storageResourceRedirect";
		else if(resource.getType().equals("visualization"))
			successView = "visualizationResourceRedirect";
		else if(resource.getType().equals("pcgrid"))
			successView = "pcgridResourceRedirect";
		
		return new ModelAndView(successView, "resourceId", Integer.toString(resource.getId()));
	}

	
	protected ModelAndView handleInvalidSubmit(HttpServletRequest req, HttpServletResponse res)
	throws Exception
	{
		// To protect against duplicate form submission, reject the repeated submit
		return disallowDuplicateFormSubmission(req, res);
	}

	protected Object formBackingObject(HttpServletRequest request) throws ServletException {
		// The empty default sends a missing resourceType to the final else branch.
		String resourceType = RequestUtils.getStringParameter(request, "resourceType", "");
		
		try {
			
		    // Each branch sets the command class to match the instance it returns, so binding
		    // targets that subclass. For example, resourceType=PCGRID yields a PCGrid. Any other
		    // value sets the class to Resource but returns a ComputeResource.
		    if (resourceType.equalsIgnoreCase("storage"))
		    {				
		    	setCommandClass(StorageResource.class);

		    	return new StorageResource();
		    } 
		    else if (resourceType.equalsIgnoreCase("compute"))
		    {					    	
		    	setCommandClass(ComputeResource.class);

		    	return new ComputeResource();
		    }
			else if (resourceType.equalsIgnoreCase("visualization"))
			{
				setCommandClass(VisualizationResource.class);
				
				return    new VisualizationResource();
			}
			else if (resourceType.equalsIgnoreCase("pcgrid"))
			{
				setCommandClass(PCGrid.class);
				
				return    new PCGrid();
			}
		    else
		    {			    	
		    	setCommandClass(Resource.class);

		    	return    new ComputeResource();
		    }
		} catch (Exception e) {
			// Any exception raised while choosing the class is rethrown as a ServletException
			// whose message names this controller's class.
			throw new ServletException("resourceId missing from request on "+this.getClass());
		}
	}
}
