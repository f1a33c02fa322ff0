/*
 * Downloads a compressed snapshot for a profile and writes it to a file chosen by a subclass. The
 * flow is getZipContents, then bringZipContents, then produceDEQuery and getSnapshot, then
 * extractZipContents: it builds an XML query from a report-definition template, runs it through
 * the Data Engine, and decodes one cell of the returned FlatView into bytes. A subclass's process
 * method is expected to call getZipContents and then saveZipContents. saveZipContents calls the
 * abstract createZipFile to get the target path. A UserTBP and a DataEngine are each created per
 * call and released in finally blocks.
 */
package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.dataengine.DataEngine;
import com.melsaro.topaz.dataengine.DataEngineFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.EncodedStringToBinary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base class of the handlers that deal with snapshots.
 */
abstract public class SSBaseHandler {
	
	/**
	 * The report definition id for retrieving the snapshot from the database.
	 */
	private final String QUERY_REPORT_DEF_ID = "sp_download_ss_inputdata";
	
	/**
	 * The category to send messages to.
	 */
	protected static Log CAT;

        /**
         * The subdirectory where snapshots are stored.
         */
        public static final String SNAPSHOTS_DIR_NAME = "snapshots";

	/**
	 * An SSBaseHandler initializes the category to send messages to.
	 */
	protected SSBaseHandler() {
		// CAT is static, so every construction replaces the log category for all instances with
		// the category of the most recently constructed subclass.
		CAT = LogFactory.getEasyLog(getClass());
	}
	
	/**
	 * The entry point of the process.
	 * An implementation of this method should call <code>getZipContents</code>
	 * specifying how to use the content of the compressed snapshot afterwards.
	 */
	abstract public boolean process(
		HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * Downloads the content of the compressed snaphot itself from
	 * Data Engine in the form of byte array.
	 */
	protected byte[] getZipContents(HttpServletRequest request)
		throws Exception
	{
		// Both the profileID and key parameters must be present and non-empty. Otherwise the call
		// fails before any user object or Data Engine work is created.
		String profileId = request.getParameter("profileID");
		if (profileId == null || profileId.length() == 0) {
			throw new Exception("Cannot get profile ID from request.");
		}
		String snapshotKey = request.getParameter("key");
		if (snapshotKey == null || snapshotKey.length() == 0) {
			throw new Exception("Cannot get index to table of snapshots from request.");
		}
		
		byte[] zipContents = null;
		
		// The UserTBP is removed in the finally block, so it is released whether the download
		// succeeds or throws.
		UserTBP userTBP = createUserTBP(request);
		try {
			zipContents = bringZipContents(userTBP, profileId, snapshotKey);
			CAT.debug("Zip contents received.");
		}
		finally {
			userTBP.remove();
		}
		return zipContents;
	}
	
	private byte[] bringZipContents(
		UserTBP userTBP, String profileId, String snapshotKey) throws Exception
	{
		String query = produceDEQuery(profileId, snapshotKey);
		CAT.debug(new StringBuffer("Query to Data Engine: ").append(query).toString());
		
		Document zipDoc = getSnapshot(query, userTBP);
		CAT.debug("DOM containing compressed snapshot from data engine received.");

		return extractZipContents(zipDoc, "Snapshot");
	}
	
	private String produceDEQuery(String profileId, String snapshotKey)
		throws Exception
	{
		// The first InputData element is deep-cloned and only the clone is edited, so the
		// template's own InputData element keeps no ProfileId or key from earlier calls.
		Document inputDataDoc = getInputDataTemplate();
		Element inputDataElem = (Element) inputDataDoc.getElementsByTagName(
			"InputData").item(0).cloneNode(true);
		
		Element tmpElem = (Element) inputDataElem.getElementsByTagName(
			"ProfileFilter").item(0);
		tmpElem.setAttribute("ProfileId", profileId);
		
		// The text node is created by the template document, which also owns the clone, so it can
		// be appended under the clone's DiscreteData element. Only the first ProfileFilter and its
		// first DiscreteData are filled in.
		Node snapshotKeyNode = inputDataDoc.createTextNode(snapshotKey);
		tmpElem = (Element)tmpElem.getElementsByTagName("DiscreteData").item(0);
		tmpElem.appendChild(snapshotKeyNode);
		
		return XMLUtil.getXMLString(inputDataElem);
	}
	
	private Document getInputDataTemplate() throws Exception {
		ReportsManager repMgr = ReportsManager.getInstance();
		if (repMgr == null) throw new Exception("No report manager could be obtained.");
		
		Document inputDataDoc = repMgr.getReportDef(QUERY_REPORT_DEF_ID);
		if (inputDataDoc == null) {
			throw new Exception("Report definition not found " + QUERY_REPORT_DEF_ID);
		}
		return inputDataDoc;
	}
	
	private Document getSnapshot(String inputData, UserTBP userTBP) throws Exception {
		final String reportDefinitionID = "Snapshot";
		String rawData = null;

		// The engine is returned to the factory in finally even if the query throws. A null result
		// is only checked afterwards.
		DataEngine dataEngine = DataEngineFactory.create();
		try {
			rawData = dataEngine.GetDataByName_UseInputData(userTBP, reportDefinitionID, inputData);
		}
		finally {
			DataEngineFactory.removeObject(dataEngine);
		}
		
		if( rawData == null) {
			throw new Exception(new StringBuffer("No data returned from data engine for ")
				.append("report with id ").append(reportDefinitionID)
				.append(" and input data ").append(inputData).toString());
		}
		
		Document fileDoc = null;
		fileDoc = XMLUtil.parseXMLString(rawData);

		if( fileDoc == null) {
			throw new Exception("An invalid DOM received from data engine: " + rawData);
		}

		return fileDoc;
	}
	
	private byte[] extractZipContents(Document zipDoc, String headerName)
		throws Exception
	{
		// The Header's LValue texts name the columns, and a Row's LValue at the same position
		// holds that column's value. For example, headers Id, Name, Snapshot give index 2, so the
		// first Row's third LValue is decoded.
		if(TopazSiteReportBuildingBlocksManager.isEmptyData(zipDoc)) {
			throw new Exception("The DOM from data engine doesn't contain FlatView/Header");
		}
		
		Element flatView = (Element) zipDoc.getElementsByTagName("FlatView").item(0);
		
		// find the index of the element with the specified header name
		NodeList fileDataHeaderValues = ((Element) flatView.getElementsByTagName("Header").item(0))
												.getElementsByTagName("LValue");
		// The search runs from the last header down to the first. If several headers match, the
		// last one wins; -1 means none matched.
		int headerValueIndex = fileDataHeaderValues.getLength() - 1;
		while (headerValueIndex >= 0) {
			String valueName = XMLUtil.getText(fileDataHeaderValues.item(headerValueIndex));
			if ( valueName.equalsIgnoreCase(headerName) ) {
				break;
			}
			headerValueIndex--;
		}
		if ( headerValueIndex == -1 ) {
			throw new Exception(new StringBuffer("The <Header> section of DOM from data engine ")
				.append("doesn't contain <LValue> element with text ").append(headerName)
				.toString());
		}
		
		// Only the first Row is read. Any further rows are ignored.
		Element row = (Element) flatView.getElementsByTagName("Row").item(0);
		if (row == null) {
			throw new Exception("The DOM from data engine doesn't contain element Row");
		}

		Node lvalue = row.getElementsByTagName("LValue").item(headerValueIndex);
		if(lvalue == null) {
			throw new Exception("The DOM from data engine doesn't contain the desired element LValue");
		}

		String zipContents = XMLUtil.getText(lvalue);
		if (zipContents == null) {
			throw new Exception("Failed to retrieve data fragment from rbb");
		}
		
		return convertStringToByteArray(zipContents);
	}
	
	private static byte[] convertStringToByteArray(String byteString) throws Exception {
		byte[] byteArray = null;
		try {
			// Any decoding failure is replaced by a generic message, and the original exception is
			// not attached.
			byteArray = EncodedStringToBinary.EncodedStringToBinary(byteString);
		}
		catch (Exception e) {
			throw new Exception("Failed to decode file string");
		}
		return byteArray;
	}

	protected UserTBP createUserTBP(HttpServletRequest request) throws Exception {
		UserTBP userTBP = null;
		
		final String  exceptionStr = "User data cannot be obtained.";
		
		// A failure to read the settings, a failure in the factory, and a null result all surface
		// as the same message.
		ManagementProxy mng = new ManagementProxy(request);
		try {
			UserSettings userSettings = mng.getUserSettings();
			userTBP = UserFactory.create(userSettings.getUserID());
		}
		catch (Exception ex) {
			throw new Exception(exceptionStr);
		}
		
		if (userTBP == null) throw new Exception(exceptionStr);
		return userTBP;
	}
	
	/**
	 * Prepares a file for compressed snapshot
	 * and writes the contents of the zip file.
	 * @return the created file
	 */
	protected File saveZipContents(byte[] zipContents, String fileName) 
		throws IOException 
	{
		try {
			// The subclass decides where the file lives. This method only writes the bytes and
			// closes the stream in finally.
			File zip = createZipFile(fileName);
			
			OutputStream fout = new BufferedOutputStream(new FileOutputStream(zip));
			try {
					fout.write(zipContents);
			}
			finally {
				fout.close();
			}
			return zip;
		}
		catch (IOException ioEx) {
			CAT.error("Zip file could not be created due to I/O errors.");
			throw ioEx;
		}
		catch (SecurityException securEx) {
			// A SecurityException is rethrown as an IOException with no message, so callers only
			// need to handle IOException.
			CAT.error("Zip file could not be created due to security permissions.");
			throw new IOException();
		}
	}
	
	abstract protected File createZipFile(String fileName) throws IOException;
}
