/*
 * Builds and updates listings of a remote host's files for the portlet. executeFileListing reads
 * the requested navigation action, lists through FileListing with the user's grid credential,
 * turns the FileInfo entries into FileBean objects and returns a fresh FileListingBean with no
 * selections. updateFileSelections later marks the beans the user ticked and stores their rename
 * text, while clearFileSelections resets both. The same FileBean objects are changed in place and
 * put into new lists.
 */
package edu.talrenex.gridport.portlets.interactive.helpers;

import edu.talrenex.gridport.file.FileListing;
import edu.talrenex.gridport.portlets.interactive.FileListingConstants;
import edu.talrenex.gridport.portlets.interactive.beans.FileBean;
import edu.talrenex.gridport.portlets.interactive.beans.FileListingBean;
import edu.talrenex.gridport.portlets.interactive.util.GridPortletUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

import org.apache.log4j.Logger;
import org.globus.ftp.FileInfo;
import org.ietf.jgss.GSSCredential;

public class FileListingManager {
	public static final Logger logger = Logger.getLogger(FileListingManager.class);

	/**
	 * Chooses host and directory from the listFilesAction parameter and the current listing, lists
	 * that location, and returns a new bean; the current bean is only read. The listing id, UI
	 * settings and resources are carried over unchanged.
	 */
	public static FileListingBean executeFileListing(ActionRequest req, ActionResponse res, FileListingBean currentListing)
	throws Exception {
		logger.debug("got into doFileListing");
		req.getPortletSession();
		String listingId = currentListing.getListingId();

		String host=null;
		String directory=null;
		String upOneDir=null;

		String listFilesAction = req.getParameter(FileListingConstants.PARAM_NAME_LIST_FILES_ACTION);
		// A new host starts with no directory, so the listing falls back to the server's starting
		// directory.
		if (listFilesAction!= null && listFilesAction.equals(FileListingConstants.VALUE_NEW_HOST)) {
			host = req.getParameter(listingId + FileListingConstants.PARAM_NAME_HOST);
		} else if (listFilesAction != null && listFilesAction.equals(FileListingConstants.VALUE_NEW_DIR_GO)){
			host = currentListing.getRemoteHost();
			directory = req.getParameter(listingId + FileListingConstants.PARAM_NAME_DIRECTORY);
		} else if (listFilesAction != null && listFilesAction.equals(FileListingConstants.VALUE_NEW_DIR_LINK)){
			host = currentListing.getRemoteHost();
			directory = req.getParameter(FileListingConstants.PARAM_NAME_NEW_DIR);
		} else if (listFilesAction != null && listFilesAction.equals(FileListingConstants.VALUE_UP_ONE_DIR)){
			host = currentListing.getRemoteHost();
			directory=currentListing.getDirectory();
			upOneDir="true";
		} else if (listFilesAction != null && listFilesAction.equals(FileListingConstants.VALUE_HOME_DIR)){
			host = currentListing.getRemoteHost();
		} else if (listFilesAction != null && listFilesAction.equals(FileListingConstants.VALUE_REFRESH_DIR)) {
			host = currentListing.getRemoteHost();
			directory = currentListing.getDirectory();
		} else {
			host=currentListing.getRemoteHost();
			directory=null;
		}

		logger.debug("host: "+host);
		logger.debug("directory: "+directory);
		logger.debug("upOneDir: "+upOneDir);

		FileListingBean newListing = new FileListingBean();

		GSSCredential cred = GridPortletUtil.obtainUserCredential(req);
		FileInfo[] files=null;
		FileListing listing;
		// An empty string is treated like null, so the host-only constructor is used.
		if (directory != null && !directory.equals("")){
			if(upOneDir!=null) {
				listing = new FileListing(host,directory,cred);
				// Lists the parent of the current directory; the directory actually reached is
				// taken from getCurrentDir below.
				files = listing.listAboveDir();
			} else {
				listing = new FileListing(host,directory,cred);
				files = listing.listFiles();
			}
		} else {
			listing = new FileListing(host,cred);
			files = listing.listFiles();
		}
		// Read before closeConnection so the stored directory is the one the server listed, such
		// as the parent after going up.
		String newDir = listing.getCurrentDir();
		listing.closeConnection();

		ArrayList fileBeanList = constructFileBeans(files,newDir);

		newListing.setListingId(listingId);
		newListing.setRemoteHost(host);
		newListing.setDirectory(newDir);
		newListing.setFileBeans(fileBeanList);
		newListing = clearFileSelections(newListing);
		newListing.setFileUI(currentListing.getFileUI());
		newListing.setResources(currentListing.getResources());
				
		return newListing;
	}

	/**
	 * Applies the checkbox and rename fields posted for this listing to its existing beans.
	 * Indexes are positions in fileBeans: with three files and indexes "0" and "2" posted, files 0
	 * and 2 are selected and the selected list holds them in that order.
	 */
	public static FileListingBean updateFileSelections(ActionRequest req, ActionResponse res, FileListingBean fileListing) {

		String[] selectedIndexes = req.getParameterValues(fileListing.getListingId()+FileListingConstants.PARAM_NAME_SELECTED_INDEXES);
		String[] renamedFilesParam = req.getParameterValues(fileListing.getListingId()+FileListingConstants.PARAM_NAME_RENAMED_FILES);

		ArrayList selectedFiles = new ArrayList();
		ArrayList newFiles = new ArrayList();
		ArrayList files = fileListing.getFileBeans();

		int numFiles = files.size();
		boolean[] isIndexSelected = new boolean[numFiles];
		for (int i=0; i<numFiles; i++) isIndexSelected[i]=false;
		if (selectedIndexes != null) {
			for (int j=0; j < selectedIndexes.length; j++) {
				int selectedIndex = Integer.parseInt(selectedIndexes[j]);
				logger.debug("selectedIndex: "+selectedIndex);
				isIndexSelected[selectedIndex] = true;
			}
		}

		for (int k=0; k < numFiles; k++) {
			FileBean fileBean = (FileBean)files.get(k);

			fileBean.setSelected(isIndexSelected[k]);

			// take the rename fields from the request
			if (renamedFilesParam != null) {
				// Rename values are matched to files by position, so the form must post one per
				// file in listing order.
				fileBean.setRename(renamedFilesParam[k]);
			}

			if (fileBean.getIsSelected()) selectedFiles.add(fileBean);
			newFiles.add(fileBean);
		}

		fileListing.setFileBeans(newFiles);
		fileListing.setSelectedFileBeans(selectedFiles);

		return fileListing;
	}

	/**
	 * Deselects every bean, sets its rename to the empty string and empties the selected list; the
	 * given bean is changed and returned.
	 */
	public static FileListingBean clearFileSelections(FileListingBean fileListing) {
		fileListing.setSelectedFileBeans(new ArrayList());
		ArrayList newFiles = new ArrayList();
		ArrayList files = fileListing.getFileBeans();
		for(Iterator filesIter = files.iterator(); filesIter.hasNext();) {
			FileBean fileBean = (FileBean)filesIter.next();
			fileBean.setSelected(false);
			fileBean.setRename("");
			newFiles.add(fileBean);
		}
		fileListing.setFileBeans(newFiles);
		return fileListing;
	}

	/**
	 * Maps each FileInfo to a FileBean in server order. The full name joins with "/": directory
	 * "/home/u" and file "a.txt" give "/home/u/a.txt".
	 */
	private static ArrayList constructFileBeans(FileInfo[] files,String currentDir) {
		ArrayList fileBeanList = new ArrayList();
		for (int i=0;i< files.length; i++) {
			logger.debug("doListFiles filename: "+files[i].getName());
			FileBean fileBean = new FileBean();

			fileBean.setName(files[i].getName());
			fileBean.setSize(String.valueOf(files[i].getSize()));
			fileBean.setLastModified(files[i].getDate()+" "+files[i].getTime());
			fileBean.setIsDir(files[i].isDirectory());
			fileBean.setFullName(currentDir+"/"+files[i].getName());
			fileBean.setMode(formatPermissionsString(files[i]));

			fileBeanList.add(fileBean);
		}
		return fileBeanList;
	}

	/**
	 * Builds a ten-character ls-style mode: type, then read, write and execute for user, group and
	 * all. A directory all can read and execute but only the user can write gives "drwxr-xr-x".
	 */
	private static String formatPermissionsString(FileInfo file) {

		StringBuffer mode = new StringBuffer();
		if (file.isDirectory()) mode.append("d");
		else mode.append("-");

		if (file.userCanRead()) mode.append("r");
		else mode.append("-");
		if (file.userCanWrite()) mode.append("w");
		else mode.append("-");
		if (file.userCanExecute()) mode.append("x");
		else mode.append("-");

		if (file.groupCanRead()) mode.append("r");
		else mode.append("-");
		if (file.groupCanWrite()) mode.append("w");
		else mode.append("-");
		if (file.groupCanExecute()) mode.append("x");
		else mode.append("-");

		if (file.allCanRead()) mode.append("r");
		else mode.append("-");
		if (file.allCanWrite()) mode.append("w");
		else mode.append("-");
		if (file.allCanExecute()) mode.append("x");
		else mode.append("-");

		return mode.toString();
	}
}
