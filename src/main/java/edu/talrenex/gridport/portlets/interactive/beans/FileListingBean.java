/*
 * Carries one file listing between requests: the remote host and directory it shows, the file
 * beans built from it, the subset the user selected, and the display settings and resource names
 * copied from each listing to the next.
 */
package edu.talrenex.gridport.portlets.interactive.beans;

import java.util.ArrayList;

public class FileListingBean {
	
	private String listingId;
	private String remoteHost;
	/**
	 * Set from the directory the server reports after listing, not the one requested.
	 */
	private String directory;
	private ArrayList fileBeans;
	/**
	 * Holds those FileBean objects from fileBeans that are marked selected; reset to an empty list
	 * when a new listing is built.
	 */
	private ArrayList selectedFileBeans;
	private FileUIBean fileUI;
	private String[] resources;
	
	
	public FileListingBean() {
	}
	
	public String getListingId() {
		return listingId;
	}
	public void setListingId(String listingId) {
		this.listingId = listingId;
	}
	public String getRemoteHost() {
		return remoteHost;
	}
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	public ArrayList getFileBeans() {
		return fileBeans;
	}
	public void setFileBeans(ArrayList fileBeans) {
		this.fileBeans = fileBeans;
	}
	public ArrayList getSelectedFileBeans() {
		return selectedFileBeans;
	}
	public void setSelectedFileBeans(ArrayList selectedFileBeans) {
		this.selectedFileBeans = selectedFileBeans;
	}
	public FileUIBean getFileUI() {
		return fileUI;
	}
	public void setFileUI(FileUIBean fileUI) {
		this.fileUI = fileUI;
	}
	public String[] getResources() {
		return resources;
	}
	public void setResources(String[] resources) {
		this.resources = resources;
	}
}
