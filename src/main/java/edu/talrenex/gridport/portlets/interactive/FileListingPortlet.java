/*
 * Handles each portlet action against one of two listings kept in the portlet session under their
 * ids, and renders both. processAction reads the action and listing id from the request and runs
 * the matching step: list, toggle upload, upload, estimate or transfer. It turns any exception
 * into a session "error" message and writes the listing back even after a failed action.
 * Per-listing flags live beside each listing under the keys id + ".upload" and id + ".estimates".
 * Submitted transfer ids are stored under TRANSFER_IDS; doView reads the preference values under
 * that key to look up each transfer's status before handing everything to files.jsp.
 */
package edu.talrenex.gridport.portlets.interactive;

import edu.talrenex.gridport.file.AdvancedFileTransfer;
import edu.talrenex.gridport.file.AdvancedFileTransferBuilder;
import edu.talrenex.gridport.portlets.interactive.beans.FileBean;
import edu.talrenex.gridport.portlets.interactive.beans.FileListingBean;
import edu.talrenex.gridport.portlets.interactive.helpers.FileListingManager;
import edu.talrenex.gridport.portlets.interactive.helpers.FileUIManager;
import edu.talrenex.gridport.portlets.interactive.helpers.FileUploadManager;
import edu.talrenex.gridport.portlets.interactive.util.GridPortletUtil;
import edu.talrenex.gridport.portlets.interactive.util.PortletPersistenceManager;
import edu.talrenex.gridport.web.services.ApacheWebServiceClient;
import edu.talrenex.gridport.web.services.gpir.IGpirClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Parameter;

/**
 * The file portlet: two listings of GridFTP hosts, "left" and "right" (their ids are also the UI
 * names of the init parameters), in which the user browses, selects, uploads, downloads, has the
 * transfer times of the selected files estimated, and transfers them to the other listing's
 * directory with the advanced file transfer service. The user's proxy comes from the portal's
 * ProxyManager; transfers run with the proxy of the session named by the user name.
 */
public class FileListingPortlet extends GenericPortlet {

	public static final Logger logger = Logger.getLogger(FileListingPortlet.class);

	/**
	 * The two listing ids; other() relies on there being exactly these two.
	 */
	static final String[] LISTINGS = {"left", "right"};
	static final String TRANSFER_IDS = "transferIds";

	public void processAction(ActionRequest req, ActionResponse res) throws PortletException, IOException {
		String fileAction = req.getParameter(FileListingConstants.PARAM_NAME_FILE_ACTION);
		String listingId = req.getParameter(FileListingConstants.PARAM_NAME_LISTING_ID);
		PortletSession session = req.getPortletSession();
		FileListingBean listing = getListing(session, listingId);
		// The previous action's error is cleared, so only the latest failure is shown.
		session.removeAttribute("error");
		try {
			if (FileListingConstants.VALUE_LIST_FILES.equals(fileAction)) {
				listing = FileListingManager.executeFileListing(req, res, listing);
				// Estimates belong to the earlier selection and sizes, so a fresh listing drops
				// them.
				session.removeAttribute(listingId + ".estimates");
			} else if (FileListingConstants.VALUE_TOGGLE_UPLOAD.equals(fileAction)) {
				// Flips the upload form flag: absent becomes TRUE, present is removed.
				if (session.getAttribute(listingId + ".upload") == null)
					session.setAttribute(listingId + ".upload", Boolean.TRUE);
				else
					session.removeAttribute(listingId + ".upload");
			} else if (FileListingConstants.VALUE_UPLOAD_FILE.equals(fileAction)) {
				FileUploadManager.uploadFileToRemote(req, listing);
				listing = FileListingManager.executeFileListing(req, res, listing);
				session.removeAttribute(listingId + ".estimates");
			} else if (FileListingConstants.VALUE_ESTIMATE_TIMES.equals(fileAction)) {
				listing = FileListingManager.updateFileSelections(req, res, listing);
				// Selections are taken from the request first, so the estimate covers what the
				// user just ticked; the other listing supplies the destination host.
				session.setAttribute(listingId + ".estimates", estimateTimes(listing, getListing(session, other(listingId))));
			} else if (FileListingConstants.VALUE_TRANSFER_FILES.equals(fileAction)) {
				listing = FileListingManager.updateFileSelections(req, res, listing);
				String transferId = transferFiles(listing, getListing(session, other(listingId)),
				                                  GridPortletUtil.getUsername(req));
				// The returned id is kept under TRANSFER_IDS so that later renders can show its
				// status.
				PortletPersistenceManager.storeSubmittedHandle(req, transferId, TRANSFER_IDS);
			}
		} catch (Exception e) {
			logger.error("File action " + fileAction + " failed", e);
			session.setAttribute("error", fileAction + ": " + e.getMessage());
		}
		// Runs after success or failure. A listing replaced by a list or selection step is kept,
		// and the original is stored again when the step failed.
		session.setAttribute(listingId, listing);
	}

	protected void doView(RenderRequest req, RenderResponse res) throws PortletException, IOException {
		res.setContentType("text/html");
		PortletSession session = req.getPortletSession();
		FileListingBean[] listings = new FileListingBean[LISTINGS.length];
		Map estimates = new HashMap();
		Map uploads = new HashMap();
		for (int i = 0; i < LISTINGS.length; i++) {
			listings[i] = getListing(session, LISTINGS[i]);
			// A missing attribute puts null into the map for that listing.
			estimates.put(LISTINGS[i], session.getAttribute(LISTINGS[i] + ".estimates"));
			uploads.put(LISTINGS[i], session.getAttribute(LISTINGS[i] + ".upload"));
		}
		req.setAttribute("listings", listings);
		req.setAttribute("estimates", estimates);
		req.setAttribute("uploads", uploads);
		req.setAttribute("error", session.getAttribute("error"));
		Map transfers = new HashMap();
		// With no stored ids this is an empty array, so no status lookup is made.
		String[] transferIds = req.getPreferences().getValues(TRANSFER_IDS, new String[0]);
		for (int i = 0; i < transferIds.length; i++) {
			try {
				transfers.put(transferIds[i], new AdvancedFileTransferBuilder(getInitParameter("transfer.url"))
				              .getTransferFilesStatus(transferIds[i]));
			} catch (Exception e) {
				// A transfer whose status lookup fails is logged and left out of the map, so the
				// page still renders.
				logger.error("Status of transfer " + transferIds[i] + " unknown", e);
			}
		}
		req.setAttribute("transfers", transfers);
		getPortletContext().getRequestDispatcher("/WEB-INF/jsp/files.jsp").include(req, res);
	}

	/**
	 * The listing of the session with the id, a new one without host where there is none.
	 */
	private FileListingBean getListing(PortletSession session, String listingId) {
		FileListingBean listing = (FileListingBean) session.getAttribute(listingId);
		// A first visit creates the listing with empty file and selection lists plus its UI setup,
		// and stores it at once so that later calls share it.
		if (listing == null) {
			listing = new FileListingBean();
			listing.setListingId(listingId);
			listing.setFileBeans(new ArrayList());
			listing.setSelectedFileBeans(new ArrayList());
			listing.setFileUI(FileUIManager.initBean(listingId, this));
			listing.setResources(FileUIManager.getResources(this));
			session.setAttribute(listingId, listing);
		}
		return listing;
	}

	private static String other(String listingId) {
		// Any id other than "left", including null, maps to "left"; "left" maps to "right".
		return LISTINGS[0].equals(listingId) ? LISTINGS[1] : LISTINGS[0];
	}

	/**
	 * The estimated times of the selected files, from the GPIR query service's NWS figures of the
	 * portlet's VO.
	 */
	private String[] estimateTimes(FileListingBean from, FileListingBean to) throws Exception {
		ApacheWebServiceClient client = new ApacheWebServiceClient(getInitParameter("gpir.query.url"),
		                                                           "urn:QueryService", "getQuery");
		Vector params = new Vector();
		params.add(new Parameter("strQuery", String.class, IGpirClient.NWS, null));
		params.add(new Parameter("strVo", String.class, getInitParameter("gpir.vo"), null));
		ArrayList selected = from.getSelectedFileBeans();
		long[] sizes = new long[selected.size()];
		// Sizes are held as strings in the file beans and parsed here as longs, one per selected
		// file in selection order; a non-numeric size throws NumberFormatException, which
		// processAction reports as the action's error.
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = Long.parseLong(((FileBean) selected.get(i)).getSize());
		return AdvancedFileTransfer.estFileXferTime(client.callWebService(params), from.getRemoteHost(),
		                                            to.getRemoteHost(), sizes);
	}

	/**
	 * Submits the transfer of the selected files, renamed where a new name was given, to the
	 * other listing's directory; returns the transfer id.
	 */
	private String transferFiles(FileListingBean from, FileListingBean to, String sessionId) throws Exception {
		ArrayList selected = from.getSelectedFileBeans();
		String[] fromNames = new String[selected.size()];
		String[] toNames = new String[selected.size()];
		int[] sizes = new int[selected.size()];
		for (int i = 0; i < fromNames.length; i++) {
			FileBean file = (FileBean) selected.get(i);
			String rename = file.getRename();
			fromNames[i] = file.getFullName();
			// A null or blank rename keeps the file's own name; otherwise the trimmed rename is
			// used. For example, directory /data, name a.txt and rename " b.txt " give
			// /data/b.txt.
			toNames[i] = to.getDirectory() + "/" + ((rename == null || rename.trim().length() == 0) ? file.getName() : rename.trim());
			// Sizes are parsed as int here, so a size string beyond the int range throws
			// NumberFormatException, which is reported as the action's error.
			sizes[i] = Integer.parseInt(file.getSize());
		}
		AdvancedFileTransferBuilder builder = new AdvancedFileTransferBuilder(getInitParameter("transfer.url"), sessionId);
		// fromNames, sizes and toNames are parallel arrays indexed by selection order.
		builder.addGridFtp(from.getRemoteHost(), to.getRemoteHost(), fromNames, sizes, toNames);
		return builder.submit();
	}
}
