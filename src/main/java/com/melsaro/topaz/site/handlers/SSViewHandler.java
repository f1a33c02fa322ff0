package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.snapshot.SnapshotConverter;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A handler for viewing snapshots.
 */
public class SSViewHandler extends SSBaseHandler {

	private static final String ERROR_DISPLAYER = "jsp/ErrorDisplayer.jsp?ErrorMsgKey=";

	private static class SnapshotProcessException extends Exception {
		SnapshotProcessException(String key, Exception rootCause) {
			super("An error occurred while processing this snapshot.", rootCause);
			this.key = key;
		}
		
		String key;
	}
	
	/**
	 * Class that does the conversion of the snapshot.
	 */
	private static final SnapshotConverter snapshotConverter =
		SnapshotConverter.getInstance();

	public boolean process(
		HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
		byte[] zipContents;

		try {
			CAT.info("Snapshot viewing handler started.");
			
			zipContents = getZipContents(request);
	
			// No file name is passed; this handler always names the zip itself inside a fresh
			// temporary directory.
			File zip = saveZipContents(zipContents, null);
			CAT.debug(new StringBuffer().append("Compressed snapshot saved to ")
				.append(zip.getPath()).toString());
			
			File responseFile = generateSnapshot(zip, request);
	
			String base = WebSiteConfiguration.getInstance().getBase(request);
			// The response file is assumed to sit one level under snapshots, so only its parent
			// directory name is added to the URL.
			String location = new StringBuffer(64).append(base)
				.append(SNAPSHOTS_DIR_NAME).append('/')
				.append(responseFile.getParentFile().getName()).append('/')
				.append(responseFile.getName()).toString();
			
			response.sendRedirect(location);
			return true;
		}
		catch (SnapshotProcessException snEx) {
			response.sendRedirect(new StringBuffer()
				.append(WebSiteConfiguration.getInstance().getBase(request))
				.append(ERROR_DISPLAYER)
				.append(snEx.key).toString());
		}
		return false;
	}

	/**
	 * Creates a subdirectory in the Site's document directory
         * in the SNAPSHOTS_DIR_NAME subdirectory
	 * which is used for storing the zip file and temporary
	 * files and directories constructed while unzipping.
	 * @return a directory which can be associated with the current key
	 * @throws IOException If the directory cannot be created.
	 */
	public static File getTempDir() throws IOException {
		try {
			String topazSiteRoot = (String) TopazSite.getTopazSiteObject("TopazSiteRoot");
			// createTempFile gives a unique name; it is then deleted and recreated as a directory
			// with that name.
			File ssDir = File.createTempFile("ssDir", "tmp", new File(topazSiteRoot, SNAPSHOTS_DIR_NAME));
			if (ssDir.delete() == false || ssDir.mkdirs() == false || ssDir.canRead() == false) {
				// Fallback to a timestamped directory; two requests in the same millisecond would
				// share it.
				ssDir = new File(new File(topazSiteRoot, SNAPSHOTS_DIR_NAME), Long.toString(System.currentTimeMillis()));
				if (ssDir.mkdirs() == false || ssDir.canRead() == false) {
					throw new IOException(ssDir.getPath());
				}
			}
			return ssDir;
		}
		catch (IOException ex) {
			CAT.warn("Cannot create temporary directory.");
			throw ex;
		}
	}
	
	/**
	 * Generates the document(s) that can be read in browser.
	 * @return a file that points to the first document that corresponds to the
	 * given snapshot.
	 */
	public File generateSnapshot(File zip, HttpServletRequest request)
		throws SnapshotProcessException
	{
		String topazBase = WebSiteConfiguration.getInstance().getBase(request);

		File ssDir = zip.getParentFile();
		try {
			ZipFile zipFile = new ZipFile(zip);
			try {
				// The zip is extracted next to itself, into the per-request directory from getTempDir.
				TopazSiteUtilLib.unzip(zipFile, ssDir);
			}
			finally {
				zipFile.close();
			}
			CAT.debug(new StringBuffer().append(zip.getPath())
				.append(" was unzipped successfully. Converting...").toString());
		}
		catch (IOException ex) {
			CAT.error("Snapshot unzip failed.");
			throw new SnapshotProcessException("snapshot.error.html.zip_file", ex);
		}

		try {	
			File responseFile = snapshotConverter.process(topazBase, ssDir);
			if (responseFile == null) {
				CAT.error("Snapshot could not be converted.");
				throw new SnapshotProcessException("snapshot.error.html.general", null);
			}
			
			if (CAT.isDebugEnabled()) {
				CAT.debug(new StringBuffer("Finished converting. ").append("File that is sent as a response is: ")
				.append(responseFile.getPath()).toString());
			}
			
			return responseFile;
		}
		catch (UnsupportedOperationException ex) {
			// the user wants to see snapshots of unknown type
			CAT.warn(ex.getMessage());
			throw new SnapshotProcessException("snapshot.error.unknown_type", null);
		}
		catch (IOException ex) {
			// some file problem occurred during snapshot conversion
			CAT.error("An IOException occurred during snapshot conversion");
			throw new SnapshotProcessException("snapshot.error.html.general", ex);
		}
	}
	
	/**
	 * Prepares an empty file for compressed file.
	 * @return the created file
	 */
	protected File createZipFile(String fileName) throws IOException {
		File ssDir = getTempDir();
		// Every snapshot gets its own directory, so the fixed name "snapshot.zip" never collides.
		File zip = new File(ssDir, "snapshot.zip");
		return zip;
	}
}
