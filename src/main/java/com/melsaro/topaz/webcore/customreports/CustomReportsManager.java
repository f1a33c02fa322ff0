/*
 * Keeps one shared in-memory cache of custom report definitions, keyed by RDL key name, and tells
 * registered listeners when a cached report is reloaded or deleted. loadReportRDL is the main
 * path: it reads the numeric database ID from the report name, fetches the stored report through
 * TMCProxy, and for standard and NOC reports writes the report's JSP under the site directory or
 * sends it to an upgrade page. It then builds a ReportDefinitions from the result and stores it in
 * the cache. checkVersionOk compares a cached definition's version with the version held in the
 * database.
 */
package com.melsaro.topaz.webcore.customreports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.webcore.beansproxy.TMCProxy;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomReportsManager
{
    private static Log LOG = LogFactory.getEasyLog(CustomReportsManager.class);
    public static final String RDL_ID_TEMPLATE = "Report_";
    /**
     * Maps each RDL key name to its ReportDefinitions, with a starting capacity of 100 entries.
     */
    protected Hashtable m_customReportDefs = new Hashtable(100);
    private static volatile CustomReportsManager m_currObj = null;
    /**
     * Listeners are called in the order they were added.
     */
    private Vector m_reportListeners = new Vector();

    private CustomReportsManager()
    {
    }

    /**
     * Double-checked creation under the class lock; the field is volatile, and the second null
     * check keeps two threads from each building an instance.
     */
    public static CustomReportsManager getInstance()
    {
        if (m_currObj == null)
        {
            synchronized (CustomReportsManager.class)
            {
                if (m_currObj == null)
                {
                    m_currObj = new CustomReportsManager();
                }
            }
        }
        return m_currObj;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice for each event.
     */
    public void addReportListener(ReoprtListener listener)
    {
        this.m_reportListeners.add(listener);
    }

    /**
     * Returns the live table, so callers that change it change the manager's cache directly.
     */
    public Hashtable getCustomReportsHash()
    {
        return m_customReportDefs;
    }

    public ReportDefinitions getCustomReportDefinitions(String rdlName)
    {
        // Hashtable.get throws on a null key, so a null name returns null without a lookup.
        if (rdlName != null)
        {
            return (ReportDefinitions) m_customReportDefs.get(rdlName);
        }
        else
        {
            return null;
        }
    }

    public void setCustomReportDefinitions(ReportDefinitions def)
    {
        // Any definition already stored under the same RDL key is replaced.
        m_customReportDefs.put(def.getRDLKeyName(), def);
    }

    public synchronized void removeReportDef(String rdlName)
    {
        // Listeners get the definition before it leaves the cache; if no entry exists for rdlName
        // they receive null.
        ReportDefinitions repDef = (ReportDefinitions) m_customReportDefs.get(rdlName);
        for (int i = 0; i < m_reportListeners.size(); i++)
        {
            ((ReoprtListener) m_reportListeners.get(i)).reportDeleted(repDef);
        }
        m_customReportDefs.remove(rdlName);
    }

    public void updateMenuEntry(ReportDefinitions repDef, int ownerId, int activeCustomer)
    {
        for (int i = 0; i < m_reportListeners.size(); i++)
        {
            ((ReoprtListener) m_reportListeners.get(i)).reportModified(repDef, ownerId, activeCustomer);
        }
    }

    public boolean checkVersionOk(String rdlName)
    {
        ReportDefinitions repDef = (ReportDefinitions) m_customReportDefs.get(rdlName);
        if (repDef == null)
        {
            return false;
        }
        // The cached version is current only when it matches the version stored for the same
        // report ID.
        int dbVersion = TMCProxy.getCustomReportVersion(repDef.getReportID());
        boolean ok = (dbVersion == repDef.getVersion());
        return ok;
    }

    public synchronized Document loadReportRDL(String reportName) throws Exception
    {
        // The name must have the "Report_" form; getReportDBId throws NumberFormatException
        // otherwise.
        int repId = getReportDBId(reportName);
        UserReportDefinition urd = TMCProxy.loadUserReport(repId);
        if (urd == null)
        {
            LOG.warn("Could not load report definition: " + reportName);
            return null;
        }
        //obtain the reportRDL.
        Element reportRdl = initReportJsp_Rdl(urd);
        ReportDefinitions reportDefObj = CustomReportsLoader.buildCustomReportDefinition(urd, reportRdl);
        // Only a report that was already cached counts as a modification, and -1 is passed for
        // both the owner and the customer.
        if (m_customReportDefs.containsKey(reportName))
        {
            // report exists - so due to the load we will have to update the menu entry on the UI
            updateMenuEntry(reportDefObj, -1, -1);
        }
        setCustomReportDefinitions(reportDefObj);
        // Returns the DOM document that owns the RDL element, not the element itself.
        return reportRdl.getOwnerDocument();
    }

    private Element initReportJsp_Rdl(UserReportDefinition urd)
            throws Exception
    {
        //obtain the reportRDL.
        Element reportRDL = urd.getReportRDLAsElement();
        // Only standard and NOC reports carry a JSP; other types return the RDL unchanged.
        String reportType = urd.getReportType();
        //read the jsp contents from the DB if neccesary
        if ((ENUM_REPORT_TYPES.STANDARD.equals(reportType)) ||
                (ENUM_REPORT_TYPES.NOC.equals(reportType)))
        {
            String reportJSPData = urd.getReportJSP();
            String reportJSPName = reportRDL.getAttribute("forwardTo");
            // On platforms whose separator is not "/", the loop repeats the replacement until no
            // forward slash is left.
            if (!"/".equals(java.io.File.separator))
            {
                while (reportJSPName.indexOf("/") != -1)
                {
                    reportJSPName = EnhString.replaceSubStr(reportJSPName, "/", java.io.File.separator);
                }
            }
            // When the upgrade marker is present, no JSP file is written and the request goes to
            // the upgrader page.
            if (needUpgrade(reportJSPData))
            {
                reportRDL.setAttribute("forwardTo", "/jsp/admin/Noc41Upgrader.jsp");
            }
            else
            {
                // create the user jsp file on the server
                String userJSPPath = java.io.File.separator + WebSiteConfiguration.SITE_DIR_NAME + reportJSPName;
                // Checks the path after any ".." parts are resolved, so a forwardTo value cannot
                // place the file outside the site directory.
                if (!isInsideSiteDir(userJSPPath))
                {
                    throw new Exception("Invalid report JSP path: " + reportJSPName);
                }
                CustomReportsLoader.saveUserJSPFile(userJSPPath, reportJSPData);
            }
        }
        return reportRDL;
    }

    private static boolean isInsideSiteDir(String path) throws java.io.IOException
    {
        // Canonical paths resolve "." and ".." parts, so a comparison of two canonical paths shows
        // where the file really lands.
        String base = new java.io.File(java.io.File.separator + WebSiteConfiguration.SITE_DIR_NAME).getCanonicalPath();
        // Adding a trailing separator stops a sibling such as "/ab" from matching the base "/a" as
        // a plain string prefix.
        String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
        String target = new java.io.File(path).getCanonicalPath();
        return target.startsWith(prefix);
    }

    private boolean needUpgrade(String reportJSPData)
    {
        // Matches the marker text without regard to case; a null JSP body never triggers an
        // upgrade.
        return ((reportJSPData != null) && (reportJSPData.equalsIgnoreCase("DO UPGRADE")));
    }

    public static int getReportDBId(String reportId)
    {
        // The first seven characters are skipped whatever they are, so "Report_42" gives 42.
        String sRepId = reportId.substring(RDL_ID_TEMPLATE.length());
        int repId = Integer.parseInt(sRepId);
        return repId;
    }

    public static String getReportType(ReportDefinitions repDef)
    {
        // NOC is checked first, so a definition that is both NOC-style and over-time is reported
        // as NOC.
        if (repDef.isNocStyle())
        {
            return ENUM_REPORT_TYPES.NOC;
        }
        else if (repDef.isOverTimeReport())
        {
            return ENUM_REPORT_TYPES.TREND;
        }
        else
        {
            return ENUM_REPORT_TYPES.STANDARD;
        }
    }

    /**
     * Holds all custom report supported types.
     */
    public static final class ENUM_REPORT_TYPES
    {
        /**
         * These values are compared against UserReportDefinition.getReportType() when a report is
         * loaded.
         */
        public static final String NOC = "noc";
        public static final String STANDARD = "std";
        public static final String TREND = "trend";
        public static final String TREND_FOR_SIEBEL = "sbltrend";
        public static final String LINK = "link";
    }

}
