/*
 * Serves a remote file to the browser as a download through a local temporary copy. doGet, which
 * doPost also uses, reads host and fullFileName and looks up the remote user's default proxy
 * credential. It then creates a unique temp file under /tmp and passes it to FileTransfer.get as
 * the local target. Next it sets Content-Type from the extension plus an attachment disposition,
 * and copies the temp file into the response. The finally block deletes the temp file on success
 * and on failure.
 */
package edu.talrenex.gridport.portlets.interactive.servlets;

import edu.talrenex.gridport.file.FileTransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;

import xportlets.proxymanager.ProxyManager;

public class GridFTPDownload extends HttpServlet {

	public static final Logger logger = Logger.getLogger(GridFTPDownload.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("in GridFTPDownload.doGet");
		
		// This loop only logs each parameter name and value; paramName and paramValue are
		// overwritten on every pass and not read afterwards.
		Enumeration requestParamNames = request.getParameterNames();
		String paramName = "";
		String paramValue = "";
		while (requestParamNames.hasMoreElements()) {
			paramName = (String)requestParamNames.nextElement();
			paramValue = request.getParameter(paramName);

			logger.debug("paramName: " + paramName);
			logger.debug("paramValue: " + paramValue);
		}
        
		// get declared parameters; the proxy is the one of the logged in portal user
		String username = request.getRemoteUser();
		String host = request.getParameter("host");
	        String fullFileName = request.getParameter("fullFileName");

		logger.debug("username: " + username);
		logger.debug("host: " + host);
		logger.debug("fullFileName: " + fullFileName);

		// fullFileName must be non-null: getFileName calls lastIndexOf on it outside the try,
		// before any temp file exists.
		String fileName = getFileName(fullFileName);
		logger.debug("fileName:" + fileName);

		GSSCredential credential = ProxyManager.getDefaultProxy(username);
		logger.debug("credential (in download servlet): " + credential);

		// get the file
		String localFullFileName = getLocalFullFileName(fullFileName);
		FileInputStream fis = null;
		try {
			FileTransfer.get(host, fullFileName, localFullFileName, credential);

			String contenttype = getContentType(fileName); // this may not always work

			// set the content type header
			response.setHeader("Content-Type", contenttype);

			// For fullFileName /home/u/run.out this gives "attachment; filename=run.out;".
			String contentDisposition = "attachment; filename=" +  fileName + ";";
			response.setHeader("Content-Disposition", contentDisposition);

			logger.debug("Content type: " + contenttype);

			// send file back to client
			File file = new File(localFullFileName);
			fis = new FileInputStream(file);
			ServletOutputStream out = response.getOutputStream();

			// read() returns one byte as 0..255, or -1 at end of file, so the loop copies the
			// whole temp file into the response.
			int c = 0;
			while ((c = fis.read()) != -1) {
				out.write(c);
			}

			out.flush();
			out.close();
		} catch (Exception e) {
			logger.debug("Exception caught in GridFTPDownload.doGet(): " + e.toString() + ": " + e.getMessage());
			e.printStackTrace();
			// the client is told that the download failed
			throw new ServletException(e);
		} finally {
			// fis is still null if the failure came before the stream was opened. The temp file is
			// deleted even if the transfer failed, because createTempFile had already made it.
			if (fis != null)
				fis.close();
			// delete the file
			new File(localFullFileName).delete();
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        	// POST requests take the same path, reading host and fullFileName as request
        	// parameters.
        	doGet(request, response);
  	}

	private String getFileName(String fullFileName) {
		// Without a slash lastIndexOf gives -1 and the substring starts at 0, so the whole name is
		// returned; a trailing slash gives an empty string.
		int indexOfLastSlash = fullFileName.lastIndexOf("/");
	        String fileName = fullFileName.substring(indexOfLastSlash + 1, fullFileName.length());

		return fileName;
	}

	private String getLocalFullFileName(String fullFileName) throws IOException {
		// createTempFile builds prefix, random digits and suffix, e.g. /tmp/download4821-run.out,
		// and creates the empty file, so /tmp must exist and be writable or an IOException leaves
		// doGet before the try.
		String tmp = "/tmp";

		String fileName = getFileName(fullFileName);

		// each download has a file of its own, also when two remote files have the same name
		String localFullFileName = File.createTempFile("download", "-" + fileName, new File(tmp)).getPath();

		return localFullFileName;
	}

	// maps a file extension to its content type
  	public String getContentType(String filename) {
		// The extension is the text after the last dot, so "data.tar.gz" gives "gz" and
		// application/octet-stream, while "run.out" gives text/plain.
		int idx = filename.lastIndexOf(".");

		// no extension
		if (idx == -1) {
			return new String("application/octet-stream");
		}

		String ext = filename.substring(idx + 1, filename.length());

		if (ext.equals("ps")) {
			return new String("application/postscript");
		} else if (ext.equalsIgnoreCase("pdf")) {
			return new String("application/pdf");
		} else if (ext.equalsIgnoreCase("zip")) {
			return new String("application/zip");
		} else if (ext.equalsIgnoreCase("jpg")) {
			return new String("image/jpeg");
		} else if (ext.equalsIgnoreCase("gif")) {
			return new String("image/gif");
		} else if (ext.equalsIgnoreCase("tif")) {
			return new String("image/tiff");
		} else if (ext.equalsIgnoreCase("mpg")) {
			return new String("video/mpeg");
		} else if (ext.equalsIgnoreCase("mov")) {
			return new String("video/quicktime");
		} else if (ext.equalsIgnoreCase("htm")) {
			return new String("text/html");
		} else if (ext.equalsIgnoreCase("html")) {
			return new String("text/html");
		} else if (ext.equalsIgnoreCase("xml")) {
			return new String("text/xml");
		} else if (ext.equalsIgnoreCase("doc")) {
			return new String("application/msword");
		} else if (ext.equalsIgnoreCase("txt")) {
			return new String("text/plain");
		} else if (ext.equalsIgnoreCase("out")) {
			return new String("text/plain");
		} else if (ext.equalsIgnoreCase("err")) {
			return new String("text/plain");
		} else {
			return new String("application/octet-stream");
		}
	}
}
