/*
 * Deletes a contact unless VOs or sites still reference it. It then returns the contacts view with
 * the reloaded contact list and an error string, which is empty on success.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Contact;
import edu.talrenex.gridport.gpir.GPIRException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DeleteContactController extends AbstractGridportController
{
	public ModelAndView handleRequestInternal(HttpServletRequest request,
											  HttpServletResponse response)
			throws ServletException, GPIRException
	{
		int contactId = Integer.parseInt(request.getParameter("contactId"));
		Contact contact = getGpir().getContact(contactId);

		// if the Contact has associated VOs/Sites, return to the contacts view with an Error message
		Map model = new HashMap();
		// VOs are checked before sites, so a contact with both gets only the VO message; either
		// message means nothing is deleted.
		if (contact.hasVos())
		{
			model.put("error", "You have attempted to delete a contact that has VOs associated with it.  Please delete or reassign all relevant VOs before attempting to delete this contact.");
		} else if (contact.hasSites()) {
			model.put("error", "You have attempted to delete a contact that has Sites associated with it.  Please delete or reassign all relevant sites before attempting to delete this contact.");
		} else {
			// The error key is always set, to an empty string when the delete runs.
			model.put("error", "");
			getGpir().delete(contact);
		}

		model.put("contacts", getGpir().getContacts());

		// back to contacts view
		return new ModelAndView("contactsView", "model", model);
	}
}
