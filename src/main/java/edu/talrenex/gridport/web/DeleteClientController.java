/*
 * Deletes the client named by clientId without checking what depends on it, then returns the
 * clients view with the reloaded list.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteClientController extends AbstractGridportController
{
	public ModelAndView handleRequestInternal(HttpServletRequest request,
											  HttpServletResponse response)
			throws ServletException, GPIRException
	{
		int clientId = Integer.parseInt(request.getParameter("clientId"));
		Client client = getGpir().getClient(clientId);

		Map model = new HashMap();
		
		getGpir().delete(client);

		// Unlike the other delete controllers, this one puts no error entry in the model; the list
		// is read after the delete.
		model.put("clients", getGpir().getClients());

		// back to clients view
		return new ModelAndView("clientsView", "model", model);
	}
}
