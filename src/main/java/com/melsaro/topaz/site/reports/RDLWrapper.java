/*
 * Wraps one report definition document, loaded lazily either from an XML file in a definitions
 * directory (file-based reports) or from the custom reports store (custom reports). Callers ask
 * getReportDef for the DOM; the first call loads and caches it, and each document passed through
 * setRDLDoc also yields the list of supported time frames and the default time frame. The
 * time-frame getters return null until a document has been set or loaded, so getReportDef or
 * setRDLDoc must run before them.
 */
package com.melsaro.topaz.site.reports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.NoRDLException;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class RDLWrapper  {
    private String reportID = null; //report identifier
    private String reportDefFile = null; // must be in the report defs dir
    private File   reportDefDir = null; // report definition directory
    private Document reportDefDoc = null; // DOM of the report definition

    /**
     * Chooses the load path in getReportDef and the wording in getSignature: true only for the two
     * constructors that take a report ID alone.
     */
    private boolean isCustom = false; // whether this report is a custom one

    /**
     * Null until a document is set or loaded, also null if the document has no Component element,
     * and empty if none is named TimeFrameDiv.
     */
    private List supportedTimeFrameList = null;//all supported time frame
    private String defaultTimeFrame = null;

    public List getSupportedTimeFrameList() {
        return supportedTimeFrameList;
    }
    public String getDefaultTimeFrame() {
        return defaultTimeFrame;
    }

    /**
     * <p/>
     * Constructor which is used for file-based (non-custom) reports
     *
     * @param reportElem report definition which is parsed from the reports xml.
     * @param reportDefDir directory
     */
    public RDLWrapper(Element reportElem, File reportDefDir) {
        this.reportDefDir = reportDefDir;
        this.reportDefFile = reportElem.getAttribute("filename");
        this.reportID = reportElem.getAttribute("id");
        this.isCustom = false;
    }

    public String getReportID() {
        return reportID;
    }

    public RDLWrapper(String reportID, Document doc) {
        this.reportID = reportID;
        this.setRDLDoc(doc);

        this.isCustom = true;
    }
    /**
     * Leaves the document unset; getReportDef later loads it from the custom reports store by this
     * ID.
     */
    public RDLWrapper(String reportID) {
        this.reportID = reportID;

        this.isCustom = true;
    }
    /**
     * A null document clears the cached DOM but keeps any previously derived time frames.
     */
    public void setRDLDoc(Document rdl) {
    	reportDefDoc = rdl;
    	if(rdl != null) {
    		supportedTimeFrameList = loadSupportedTimeFrames();
    	}
    }
    /**
     * Reads the first Component named TimeFrameDiv (case-insensitive) and the ComboItem values of
     * its first ComboObject.
     */
    private List loadSupportedTimeFrames() {
        NodeList components = (reportDefDoc.getDocumentElement()).getElementsByTagName("Component");
        if (components.getLength() == 0) {
            return null;
        }
        //return the array of time frames
        ArrayList timeFramesArray = new ArrayList();
        String currCom;
        Element timeCombo = null;
        boolean bFound = false;
        for (int i = 0; i < components.getLength(); i++) {
            timeCombo = (Element)components.item(i);
            currCom = timeCombo.getAttribute("name");
            if ( currCom!=null && (currCom.equalsIgnoreCase("TimeFrameDiv"))){
                bFound = true;
                break;
            }
        }

        if(bFound){
            NodeList timeFrames = ((Element)timeCombo.getElementsByTagName("ComboObject").item(0)).getElementsByTagName("ComboItem");
            String key;
            Element currElem;
            boolean ifCustomFrame = true;

            for (int i = 0; i < timeFrames.getLength(); i++) {
                currElem = (Element)timeFrames.item(i);
                key = currElem.getAttribute("value");
                // A Custom item marked disabled="yes" is left out and also stops "Custom" from
                // being put at the front below.
                if( key.equalsIgnoreCase("Custom")
                     && (currElem.getAttribute("disabled").equalsIgnoreCase("yes"))){

                    ifCustomFrame = false;
                    continue;
                }
                // The first item is the default unless an item has default="true"; the last such
                // item wins. For example, items A, B(default), C give default B, and items A, B
                // give default A. If the skipped Custom item is first, only a default="true" item
                // sets the default.
                if(i==0){
                    defaultTimeFrame = key;
                }
                if (currElem.getAttribute("default").equalsIgnoreCase("true")) {
                    defaultTimeFrame = key;
                }
                timeFramesArray.add(key);
            }

            // Puts "Custom" first, so the list for items A, B with Custom not disabled becomes
            // Custom, A, B.
            if( ifCustomFrame ){
                timeFramesArray.add(0, "Custom");
            }
        }
        return timeFramesArray;
    }
    public List getReportTimeFrames(){
        return supportedTimeFrameList;
    }
    public String getSignature() {
        StringBuffer signature = new StringBuffer(reportID).append(" (");
        if (isCustom) {
            signature.append("custom");
        } else {
            signature.append("resides in ").append(reportDefDir.getPath()).
                append(File.separatorChar).append(reportDefFile);
        }
        signature.append(')');
        signature.append(reportDefDoc == null ? " not loaded" : " loaded");
        return signature.toString();
    }

    /**
     * Load failures are logged and swallowed here, and the cache stays null, so every later call
     * tries the load again.
     */
    public Document getReportDef() throws IllegalStateException {
        if ( reportDefDoc==null ) {
	        try {
	            if (isCustom) {
	                setRDLDoc(getReportDefinitionFromDB());
	            } else {
	                setRDLDoc(getReportDefinitionFromFile());
	            }
	            if (logger.isDebugEnabled()) {
	        	logger.debug(new StringBuffer()
	        		.append("Report definition loaded for: ")
	        		.append(reportID)
	        		.toString());
	            }
	        } catch (Exception e) {
	            logger.error(new StringBuffer()
	                .append("An exception occurred while trying to load report definition for ")
	                .append(getSignature())
	                .toString(), e);
	        }
        }

        // A null result from either loader, or a caught exception, ends up here as NoRDLException.
        if (reportDefDoc == null) {
			throw new NoRDLException(new StringBuffer().append("Unable to figure out report definition for ").append(getSignature()).toString());
        }

        return reportDefDoc;
    }

    public String getReportDefState() {
        // The signature line is always present; the XML text follows only when a document is
        // cached.
        StringBuffer reportDefState = new StringBuffer(getSignature()).append('\n');
        if (reportDefDoc != null) {
            reportDefState.append(XMLUtil.getXMLString(reportDefDoc.getDocumentElement()));
        }

        return reportDefState.toString();
    }

    public String toString() {
        return getSignature();
    }

    public boolean isCustom(){
        return isCustom;
    }


    /**
     * Returns null, after logging why, when the path is missing, is not a regular file or cannot
     * be read; getReportDef turns that null into NoRDLException.
     */
    private Document getReportDefinitionFromFile() {
        File reportFile = new File(reportDefDir, reportDefFile);
        if (!reportFile.exists()) {
            logger.error(new StringBuffer().append("File does not exist: ").append(reportFile.getPath()).toString());
            return null;
        }
        if (!reportFile.isFile()) {
            logger.error(new StringBuffer().append(reportFile.getPath()).append(" is not a file.").toString());
            return null;
        }

        if (!reportFile.canRead()) {
            logger.error(new StringBuffer().append("There is no enough permissions to read ").append(reportFile.getPath()).toString());
            return null;
        }


        String path = reportFile.getPath();
        if (logger.isDebugEnabled()) {
    	logger.debug(new StringBuffer()
    		.append("Loading a report definition for ")
    		.append(reportID)
    		.append(" from: ")
    		.append(path)
    		.toString());
        }

        return XMLUtil.parseXMLFile(path);
    }

    private Document getReportDefinitionFromDB() throws Exception{
        if (logger.isDebugEnabled()) {
    	logger.debug(new StringBuffer()
    		.append("Loading a report definition from DB for: ")
    		.append(reportID)
    		.toString());
        }

        // Exceptions from the store propagate to getReportDef, which logs them.
        CustomReportsManager crm =  CustomReportsManager.getInstance();
        return crm.loadReportRDL(reportID);

    }

    private static Log logger = LogFactory.getEasyLog(RDLWrapper.class);

}
