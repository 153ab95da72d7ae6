/*
 * Receives a multipart upload, saves the file on the portal server under a directory per user and
 * portlet session, and can then send it to the remote host of a listing. Both upload methods parse
 * the form the same way: the uploadRename field, when non-empty, replaces the client file name,
 * and the staged name keeps only its last path component. The remote path is the listing's
 * directory plus the staged name, sent with FileTransfer.put using the user's grid credential.
 */
package edu.talrenex.gridport.portlets.interactive.helpers;

import edu.talrenex.gridport.file.FileTransfer;
import edu.talrenex.gridport.portlets.interactive.FileListingConstants;
import edu.talrenex.gridport.portlets.interactive.beans.FileListingBean;
import edu.talrenex.gridport.portlets.interactive.util.GridPortletUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.PortletSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.portlet.PortletFileUpload;
import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;

public class FileUploadManager {
	public static final Logger logger = Logger.getLogger(FileUploadManager.class);

	/**
	 * Root of the staging tree; getPortalStagingDir adds the username and session id below it.
	 */
	public static final String TMP = "/tmp/portal";


	/**
	 * Returns the full local path of the staged file.
	 */
	public static String uploadFileToPortal(ActionRequest req) throws Exception {
		logger.debug("got into uploadFile");
		String portalFullFileName=null;
		DiskFileItemFactory factory = new DiskFileItemFactory();
		PortletFileUpload upload = new PortletFileUpload(factory);

		List items = upload.parseRequest(req);

		FileItem portalFileItem = null;
		String rename = null;
		// If several file parts are sent, the last one is kept.
		for (Iterator iter = items.iterator(); iter.hasNext(); ) {
			FileItem item = (FileItem) iter.next();
			logger.debug("upload form fieldName: "+item.getFieldName());
			// plain form fields may carry the rename; anything else is the uploaded file
			if (item.isFormField()) {
				if (item.isFormField() && item.getFieldName().equals(FileListingConstants.PARAM_NAME_UPLOAD_RENAME)) {
					rename = item.getString();
				}
			} else {
				portalFileItem = item;
			}
		}

		String uploadDir = getPortalStagingDir(req);
		String portalFileName;
		if (rename != null && !rename.equals("")) {
			portalFileName = rename;
		} else {
			portalFileName = portalFileItem.getName();
		}

		portalFullFileName = writeToDisk(portalFileItem,uploadDir,portalFileName);
		return portalFullFileName;
	}

	/**
	 * Stages the upload the same way as uploadFileToPortal, then copies it into the listing's
	 * directory on its remote host.
	 */
	public static void uploadFileToRemote(ActionRequest req, FileListingBean fileListing) throws Exception {
		logger.debug("got into uploadFile");
		DiskFileItemFactory factory = new DiskFileItemFactory();
		PortletFileUpload upload = new PortletFileUpload(factory);

		List items = upload.parseRequest(req);

		FileItem portalFileItem = null;
		String rename = null;
		for (Iterator iter = items.iterator(); iter.hasNext(); ) {
			FileItem item = (FileItem) iter.next();
			logger.debug("upload form fieldName: "+item.getFieldName());
			// plain form fields may carry the rename; anything else is the uploaded file
			if (item.isFormField()) {
				if (item.isFormField() && item.getFieldName().equals(FileListingConstants.PARAM_NAME_UPLOAD_RENAME)) {
					rename = item.getString();
				}
			} else {
				portalFileItem = item;
			}
		}

		String uploadDir = getPortalStagingDir(req);
		String portalFileName;
		if (rename != null && !rename.equals("")) {
			portalFileName = rename;
		} else {
			portalFileName = portalFileItem.getName();
		}
		String sourceName = writeToDisk(portalFileItem,uploadDir,portalFileName);
		// the file goes into the listed directory under the name it was staged with
		String destName = fileListing.getDirectory()+"/"+new File(sourceName).getName();

		GSSCredential cred = GridPortletUtil.obtainUserCredential(req);
		FileTransfer.put(fileListing.getRemoteHost(), sourceName, destName,cred);
	}

	/**
	 * Uses the platform separator: on a Unix-like system, user "u1" with session "S1" gives
	 * "/tmp/portal/u1/S1", so separate sessions of one user stage into separate directories.
	 */
	public static String getPortalStagingDir(ActionRequest req){
		String username=GridPortletUtil.getUsername(req);
		PortletSession session = req.getPortletSession();
		String sessionId = session.getId();

		String uploadDir=FileUploadManager.TMP+System.getProperty("file.separator")+username+System.getProperty("file.separator")+sessionId;
		return uploadDir;
	}

	private static String writeToDisk(FileItem file,String localDir,String rename) throws Exception {
		createStagingDir(localDir);
		// keep only the last path component so the file stays inside the staging dir
		String safeName = rename != null ? new File(rename).getName() : rename;
		String localName = localDir+System.getProperty("file.separator")+safeName;
		file.write(new File(localName));
		return localName;
	}
	
	/**
	 * mkdirs also creates missing parent directories; an existing directory counts as success, and
	 * a failed create throws with the path in the message.
	 */
	public static void createStagingDir(String localDir) throws Exception {
		File tmpDir = new File(localDir);
		boolean success = true;
		if (!tmpDir.exists()) {
			success = new File(localDir).mkdirs();
		}
		if (!success) {
			String msg = "error creating directory on portal server: " + localDir;
			logger.error(msg);
			throw new Exception(msg);
		}
	}
}
