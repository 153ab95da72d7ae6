/*
 * Holds the display options for one file-listing UI, filled by FileUIManager.initBean from portlet
 * init parameters and passed from each listing to the next.
 */
package edu.talrenex.gridport.portlets.interactive.beans;

public class FileUIBean {

	/**
	 * The boolean flags are false unless their init parameter reads "true", ignoring case.
	 */
	private boolean showDownloadLinks;
	/**
	 * Kept as the raw init-parameter string, null when the parameter is missing.
	 */
	private String columnGroupType;
	private String selectableFiles;
	private boolean showUploadTrigger;
	private boolean showTransferTrigger;
	private boolean showEstimateTrigger;
	
	public FileUIBean() {
		
	}
	public String getColumnGroupType() {
		return columnGroupType;
	}
	public void setColumnGroupType(String columnGroupType) {
		this.columnGroupType = columnGroupType;
	}
	public String getSelectableFiles() {
		return selectableFiles;
	}
	public void setSelectableFiles(String selectableFiles) {
		this.selectableFiles = selectableFiles;
	}
	public boolean getShowDownloadLinks() {
		return showDownloadLinks;
	}
	public void setShowDownloadLinks(boolean showDownloadLinks) {
		this.showDownloadLinks = showDownloadLinks;
	}
	public boolean getShowEstimateTrigger() {
		return showEstimateTrigger;
	}
	public void setShowEstimateTrigger(boolean showEstimateTrigger) {
		this.showEstimateTrigger = showEstimateTrigger;
	}
	public boolean getShowTransferTrigger() {
		return showTransferTrigger;
	}
	public void setShowTransferTrigger(boolean showTransferTrigger) {
		this.showTransferTrigger = showTransferTrigger;
	}
	public boolean getShowUploadTrigger() {
		return showUploadTrigger;
	}
	public void setShowUploadTrigger(boolean showUploadTrigger) {
		this.showUploadTrigger = showUploadTrigger;
	}
	
}
