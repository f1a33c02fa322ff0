/*
 * Builds an in-memory ReportDefinitions from a stored report record and its RDL element, and
 * writes or deletes JSP files under the Topaz home directory. buildCustomReportDefinition calls
 * reportDefFromDom, which reads the report-wide settings and decides whether the report follows
 * the global time frame. It then walks the direct child elements, turning each DataView_ or
 * Samples element into a sub-report through ComponentFactory. The caller then sets the record's
 * owner, version, visibility, trend flag, NOC time frame, refresh interval and related
 * applications on the result.
 */
package com.melsaro.topaz.webcore.customreports;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomReportsLoader {

    protected static Log LOG = LogFactory.getEasyLog(CustomReportsLoader.class);

    public CustomReportsLoader() {
    }


    public static ReportDefinitions buildCustomReportDefinition(UserReportDefinition defRecord, Element rdl) throws Exception {


        long lStartTime = System.currentTimeMillis();

        ReportDefinitions retDefs = reportDefFromDom(rdl, defRecord.getReportID(), defRecord.getReportMenuName(), defRecord.getReportType());
        retDefs.setReportOwnerId(defRecord.getOwnerID());
        retDefs.setVersion(defRecord.getReportVersion());
        retDefs.setAsPublic(defRecord.getPublic());

        String displayType = defRecord.getReportType();
        // Either trend or sbltrend, in any letter case, marks the report as an over-time report.
        boolean isTrend = displayType.equalsIgnoreCase("trend") || displayType.equalsIgnoreCase("sbltrend");
        retDefs.setOverTimeReport(isTrend);
        // DOM getAttribute returns an empty string for a missing attribute, so an empty value
        // means absent and the NOC time frame falls back to Hour.
        String time = rdl.getAttribute("NocTimeFrame");
        if (time.length() > 0) {
            retDefs.setNocTimeFrame(time);
        } else {
            retDefs.setNocTimeFrame("Hour");
        }

        String refreshInterval = rdl.getAttribute("RefreshInterval");
        if (refreshInterval.length() > 0) {
            // A non-numeric RefreshInterval makes parseInt throw out to the caller; an absent one
            // gives 10.
            retDefs.setReportRefreshInterval(Integer.parseInt(refreshInterval));
        } else {
            retDefs.setReportRefreshInterval(10);
        }
        String[] reportAppIds = defRecord.getReportAppIds();
        retDefs.setRelatedApps(reportAppIds);
        return  retDefs;

    }


    // Name of file and it's contents will be given to this method.
    // Create the directory if it doesn't exist already.
    public static void saveUserJSPFile(String fName, String fContent) throws Exception {
    	String strTopazHome = TopazConfiguration.getTopazHome();
    	// The name is appended to the home path with no separator added, so the separator must
    	// come from one of the two strings; for example, home /opt/t and name /jsp/r.jsp give
    	// /opt/t/jsp/r.jsp.
    	File newFile = new File(strTopazHome + fName);
        File fJSP = newFile;
        File jspDir = fJSP.getParentFile();
        jspDir.mkdirs();  // creates all - we don't care if already exists
        // FileWriter replaces any existing file and uses the platform default encoding.
        Writer jsp_fw = new BufferedWriter(new FileWriter(fJSP));
        jsp_fw.write(fContent);
        jsp_fw.flush();
        jsp_fw.close();
    }


    /**
     * Checks run in this order. A noc display type is never global. OvertimeType true is always
     * global. With no NavBar the report is not global. A first Component whose hideNavBar is
     * exactly false is global. Otherwise the report is global only when no ContinuousFilter
     * appears anywhere under the report, since getElementsByTagName searches all descendants.
     */
    private static boolean checkIsGlobal(String displayType, Element reportRDL) {
        //Noc is always not global.
        if (displayType.equals("noc")) {
            return false;
        }
        //check if this is an over time report.
        if (reportRDL.getAttribute("OvertimeType").equals("true")) {
            return true;
        }
        //Not an over time report. Can it still be global?
        //Check the rdl
        NodeList nl = reportRDL.getElementsByTagName("NavBar");
        if (nl.getLength() == 0) {
            return false;
        }
        Element elNavBar = (Element) nl.item(0);
        nl = elNavBar.getElementsByTagName("Component");
        Element elComp = (Element) nl.item(0);
        if (elComp.getAttribute("hideNavBar").equals("false")) {
            return true;
        }
        NodeList contFilterNl = reportRDL.getElementsByTagName("ContinuousFilter");
        if (contFilterNl.getLength() == 0) {
            return true;
        }
        return false;
    }

    private static ReportDefinitions reportDefFromDom(   Element reportRDL,
    													int reportID,
    													String reportMenuName,
    													String reportType) throws Exception {
    	 // Serialising the whole RDL costs time, so it only happens when debug logging is on.
    	 if (LOG.isDebugEnabled()) {
            LOG.debug("Report rdl: "+ XMLUtil.getXMLString(reportRDL));
        }

        //report type
        ReportDefinitions retObj = new ReportDefinitions (reportType);

        retObj.setReportID(reportID);
        retObj.setRDLKeyName("Report_"+Integer.toString(reportID));
        retObj.setMenuBarEntryName(reportMenuName);
        retObj.setReportTitle(reportRDL.getAttribute("reportTitle"));
        String stDisplayType = reportRDL.getAttribute("DisplayType");
        retObj.setUseGlobalTimeFrame(checkIsGlobal(stDisplayType, reportRDL));

        String stHeader = XMLUtil.getFirstChildValueByTagName(reportRDL, "Header");
        String stFooter = XMLUtil.getFirstChildValueByTagName(reportRDL, "Footer");
        if (stHeader != null) {
            retObj.setHeaderText(stHeader);
        }
        if (stFooter != null) {
            retObj.setFooterText(stFooter);
        }

        String seperatePagesInPF = XMLUtil.getFirstChildValueByTagName(reportRDL, "SeperatePages");
        // Boolean.valueOf is true only for true in any letter case, so other text such as yes
        // turns separate pages off, the same as a missing element.
        if ((seperatePagesInPF != null) && (!seperatePagesInPF.equals(""))) {
        	retObj.setSeperatePagesInPF(Boolean.valueOf(seperatePagesInPF).booleanValue());
        }else{
        	retObj.setSeperatePagesInPF(false);
        }

        int iPosition = 0; //position of subreport
        NodeList nl = reportRDL.getChildNodes();
        int iSub = nl.getLength();
        // Only direct children are scanned, in document order; text nodes, comments and elements
        // not named DataView_ something or Samples are skipped.
        for (int i = 0; i < iSub; i++) {
            Node nd = nl.item(i);
            if (nd.getNodeType() == Node.ELEMENT_NODE) {
                Element elSubReport = (Element)nd;
                 if (!elSubReport.getTagName().startsWith("DataView_") && !elSubReport.getTagName().equals("Samples")) {
                    continue;
                }

                // Every matching element takes a position even if it is dropped later, so
                // positions can have gaps: if the second of three views fails, the others keep
                // positions 1 and 3.
                iPosition++; //yes we increment also each that fails.
                retObj.setStateNew(false);
                //Skip sub components carrying the known corrupted key
                String dvKey = elSubReport.getAttribute("dataViewKeyName");
                // Elements with exactly this key are dropped after taking a position and after
                // marking the report as not new.
                if (dvKey.equals("dataviews.key.name.sm.performance.over.time")) {
                    LOG.info("SP2 bug hack - Removing sub component with key: " + dvKey);
                    continue;
                }

                AbstractSubReport subReport = null;
                // A failure to create or initialise one component drops only that component; the
                // rest of the report still loads.
                try {
                    subReport = ComponentFactory.createSubComponent(elSubReport);
                    subReport.initFromRdl(elSubReport);
                } catch (Exception e) {
                    LOG.error("ignoring component", e);
                    continue;
                }
                subReport.setPosition(iPosition);
                String width = elSubReport.getAttribute("width");
                boolean bIsWide = width.equalsIgnoreCase("wide");
                subReport.setWide(bIsWide);

                //<ContinuousFilter requiredValue="Day" steps="1"/>
                //Time filter - if we are not on global time
                if (!retObj.isUseGlobalTimeFrame()) {
                    NodeList ndl = elSubReport.getElementsByTagName("ContinuousFilter");
                    if (ndl.getLength() == 0) {
                        LOG.error("Error in adding custom report component: " +  dvKey + " for report: " + reportID + " not added (no time frame found)");
                        continue;
                    }
                    Element timeFrameELM = (Element) ndl.item(0);
                    subReport.setTimeFrame(timeFrameELM.getAttribute("requiredValue"));
                    subReport.setStratOn(Integer.parseInt(timeFrameELM.getAttribute("steps")));
                    subReport.setUseGlobalTime(false);
                } else {
                    subReport.setUseGlobalTime(true);
                }
                // The fallback id is the child index i, which also counts text nodes, so a
                // DataView that is the second child, after a whitespace node, gets id 1.
                String sRDLSubReportId = elSubReport.getAttribute("subId");
                if (sRDLSubReportId != null && sRDLSubReportId.length() > 0) {
                    try {
                        subReport.setSubId(Integer.parseInt(sRDLSubReportId));
                    } catch (Exception ex) {
                        //fall back to the node index
                        subReport.setSubId(i);
                    }
                } else {
                    subReport.setSubId(i);//no id in the rdl - fall back to the node index
                }
                // Only sub-reports that passed every check above are added.
                retObj.addNewSubReport(subReport);
                }
            }
        return retObj;
    }

    //upon report removal - to be called
    public static boolean removeUserJSPFile(String fName) throws Exception{
    	String strTopazHome = TopazConfiguration.getTopazHome();
    	File fl = new File(strTopazHome + fName);
    	// Uses the same home-plus-name path as saveUserJSPFile; a missing path or a directory
    	// returns false, and otherwise the result of delete is returned.
    	if (fl.isFile() ){
        return fl.delete();
    	}
    	return false;
    }

}
