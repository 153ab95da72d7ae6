/*
 * Reads the portlet's init parameters into the settings a file-listing UI needs: initBean builds a
 * FileUIBean for one named UI, and getResources returns the configured resource list.
 */
package edu.talrenex.gridport.portlets.interactive.helpers;

import edu.talrenex.gridport.portlets.interactive.FileListingConstants;
import edu.talrenex.gridport.portlets.interactive.beans.FileUIBean;

import javax.portlet.GenericPortlet;

import org.apache.log4j.Logger;

public class FileUIManager {
	public static final Logger logger = Logger.getLogger(FileUIManager.class);
	
	/**
	 * Each key is the UI name, a dot and the flag name, so uiName "main" reads
	 * "main.showDownloadLinks". Flags come from Boolean.valueOf, so a missing parameter or any
	 * text but "true" in any case gives false; columnGroupType and selectableFiles are stored as
	 * read.
	 */
	public static FileUIBean initBean(String uiName, GenericPortlet portlet){
		
		String showDownloadLinks = portlet.getInitParameter(uiName + "." + FileListingConstants.SHOW_DOWNLOAD_LINKS);
		String columnGroupType =  portlet.getInitParameter(uiName + "." + FileListingConstants.COLUMN_GROUP_TYPE);
		String selectableFiles =  portlet.getInitParameter(uiName + "." + FileListingConstants.SELECTABLE_FILES);
		String showUploadTrigger =  portlet.getInitParameter(uiName + "." + FileListingConstants.SHOW_UPLOAD_TRIGGER);
		String showEstimateTrigger =  portlet.getInitParameter(uiName + "." + FileListingConstants.SHOW_ESTIMATE_TRIGGER);
		String showTransferTrigger =  portlet.getInitParameter(uiName + "." + FileListingConstants.SHOW_TRANSFER_TRIGGER);
		
		logger.debug("uiName: "+uiName);
		logger.debug("init param showDownloadLinks: "+showDownloadLinks);
		logger.debug("init param columnGroupType: "+columnGroupType);
		logger.debug("init param selectableFiles: "+selectableFiles);
		logger.debug("init param showUploadTrigger: "+showUploadTrigger);
		logger.debug("init param showEstimateTrigger: "+showEstimateTrigger);
		logger.debug("init param showTransferTrigger: "+showTransferTrigger);
		
		FileUIBean fileUI = new FileUIBean();
		fileUI.setShowDownloadLinks(Boolean.valueOf(showDownloadLinks).booleanValue());
		fileUI.setColumnGroupType(columnGroupType);
		fileUI.setSelectableFiles(selectableFiles);
		fileUI.setShowUploadTrigger(Boolean.valueOf(showUploadTrigger).booleanValue());
		fileUI.setShowEstimateTrigger(Boolean.valueOf(showEstimateTrigger).booleanValue());
		fileUI.setShowTransferTrigger(Boolean.valueOf(showTransferTrigger).booleanValue());
		
		return fileUI;
	}
	
	public static String[] getResources(GenericPortlet portlet){
		String resourcesStr = portlet.getInitParameter(FileListingConstants.PREF_NAME_RESOURCES);
		logger.debug("resources init param: "+resourcesStr);
		// Splits on commas without trimming: "a,b" gives "a" and "b", "a, b" keeps the space in "
		// b", and an empty value yields one empty string.
		String[] resources = resourcesStr.split(",");
		if (resources != null) {
			for (int i=0; i<resources.length; i++) {
				logger.debug("resource: "+resources[i]);
			}
		}
		return resources;
	}
}
