/*
 * Keeps an ordered list of string handles in the portlet preferences under a key the caller
 * passes. storeSubmittedHandle appends one handle and deleteHandle removes one. Each reads the
 * current values, builds a new array and writes it back with setValues followed by store().
 */
package edu.talrenex.gridport.portlets.interactive.util;

import java.util.ArrayList;

import javax.portlet.ActionRequest;

import org.apache.log4j.Logger;

// Portlet Persistence Manager
// This class contains methods for manipulating Portlet Preferences, which
// is the way we handle portlet persistence
public class PortletPersistenceManager {

	public static final Logger logger = Logger.getLogger(PortletPersistenceManager.class);
	
	public static void storeSubmittedHandle(ActionRequest req, String handleToStore, String KEY) {
		
		logger.debug("storing handle: " + handleToStore);
		
		// A key with no values gives null, so the first handle starts a one-element array; a
		// duplicate handle is appended again.
		String[] oldHandles = req.getPreferences().getValues(KEY, null);
		String[] newHandles = null;
		
		if (oldHandles == null) {
			newHandles = new String[1];
			newHandles[0] = handleToStore;
		} else {
			newHandles = new String[oldHandles.length + 1];
			for (int i = 0; i < oldHandles.length; i++) {
				newHandles[i] = oldHandles[i];
			}
			newHandles[oldHandles.length] = handleToStore;
		}
     	
     	try {
     		req.getPreferences().setValues(KEY, newHandles);
     		req.getPreferences().store();
	    } catch (Exception e) {
	    	e.printStackTrace();
		}
	}
	
	public static void deleteHandle(ActionRequest req, String handleToDelete, String KEY) throws Exception{
		
		String[] oldHandles = req.getPreferences().getValues(KEY, null);
		ArrayList <String> newHandlesList = new ArrayList <String>();
		boolean removedTransferId = false;
		for (int i = 0; i < oldHandles.length; i++) {
			// Only the first handle equal to handleToDelete is dropped, so [a, b, a] minus a gives
			// [b, a].
			if (removedTransferId) {
				newHandlesList.add(oldHandles[i]);
			} else if (oldHandles[i].equals(handleToDelete)) {
				removedTransferId = true;
			} else {
				newHandlesList.add(oldHandles[i]);
			}
		}
		
		String[] newHandles = null;
		
		logger.debug("newHandles size: " + newHandlesList.size());
		
		// When the last handle is removed, newHandles stays null and is passed to setValues as
		// null.
		if (newHandlesList.size() != 0) {
			newHandles = newHandlesList.toArray(new String[newHandlesList.size()]);
		}
		
		req.getPreferences().setValues(KEY, newHandles);
		req.getPreferences().store();
		logger.debug("newTransferIdsArr: " + newHandles);
	}
}
