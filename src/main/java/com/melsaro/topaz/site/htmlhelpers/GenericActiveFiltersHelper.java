/*
 * Builds the HTML fragments and summary strings for a report's active-filter panel. The public
 * constructor loads the report settings and the session's active profile type, and when the report
 * has an active-filter dimension group it fills m_filters with Profile objects, each holding value
 * lists per dimension id. The render methods walk those profiles: getCheckBoxData emits one
 * checkbox row per value, while getActiveFiltersStr and getActiveFiltersStrPF count active values
 * and pick a legend. Dimension "1" takes a separate path through the session's text filter instead
 * of profile value lists. The legends come from the "Strings" resource, loaded in the protected
 * constructor.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.DimensionType;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds per-request state (report name, request, filter profiles), so an instance serves one
 * report render; the only shared state is the static max-length cache and the loggers.
 */
public class GenericActiveFiltersHelper
{

/**
 * Calls the protected constructor first, so legends and an empty m_filters exist even if a later
 * step fails; any exception is logged and swallowed, leaving the remaining fields at their
 * defaults.
 */
public GenericActiveFiltersHelper(String reportName, HttpServletRequest request)
{
    this();
    try
    {
        m_reportName = reportName;
        m_request = request;
        m_repMng = ReportsManager.getInstance();
        m_repSettings = m_repMng.getReportSettings(m_reportName, m_request);
        TSSessionProxy tss = new TSSessionProxy(request);
        m_profileType = tss.getActiveProfileTypeInt();
        // A group id of -1 means the report defines no active filter, so m_filters stays empty and
        // m_resource and m_mng stay null; getTextBoxData reads m_filters.get(0) and m_resource,
        // which are set only on the other branch.
        int iDimId = m_repMng.getActiveFilterDimGroupId(m_reportName);
        if(iDimId == -1)
        {
            m_activeFilterDefined = false;
        } else
        {
            m_activeFilterDefined = true;
            // The group id goes to getFilters as a string, together with the session's profile
            // type read above.
            m_filters = m_repSettings.getFilters(m_request, String.valueOf(iDimId), m_profileType);
            m_resourceMng = ResourceManager.getInstance();
            m_resource = m_resourceMng.getResource("Strings");
            m_mng = new ManagementProxy(m_request);
        }
    }
    catch(Exception e)
    {
        _logger.error("Error in Active Filters Helper constructor.", e);
    }
}

/**
 * Reads the diagnostic setting on the first call and caches it in ENTITY_NAME_DEFAULT_LENGTH;
 * later calls skip the lookup while the cache holds anything but -1.
 */
public static int getMaxEntityNameLength()
{
    // Passed as the default to the setting lookup; the separate constant of 15 is used only when
    // the lookup itself yields -1.
    int DEFAULT_GENERIC_ENTITY_NAME_LENGTH_DEFAULT = 8;
    if(ENTITY_NAME_DEFAULT_LENGTH == -1)
    {
        ENTITY_NAME_DEFAULT_LENGTH = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.filter.length", DEFAULT_GENERIC_ENTITY_NAME_LENGTH_DEFAULT, _logger);
        // A setting of -1 would look like "not yet loaded", so it is replaced with
        // ENTITY_NAME_DEFAULT_LENGTH_DEFAULT to keep from re-reading on every call.
        if(ENTITY_NAME_DEFAULT_LENGTH == -1)
            ENTITY_NAME_DEFAULT_LENGTH = ENTITY_NAME_DEFAULT_LENGTH_DEFAULT;
        // The message is logged under the ReportTableHelper class, whose Class object is resolved
        // once and cached in reportTableHelperClass.
        Log CAT = LogFactory.getEasyLog(reportTableHelperClass == null ? (reportTableHelperClass = classForName("com.melsaro.topaz.site.htmlhelpers.ReportTableHelper")) : reportTableHelperClass);
        CAT.info((new StringBuffer()).append("Default entity name in reports in printer-friendly mode was set to ").append(ENTITY_NAME_DEFAULT_LENGTH).toString());
    }
    return ENTITY_NAME_DEFAULT_LENGTH;
}

/**
 * Resets every field and loads the four legends. notContainLegend gets a trailing space so
 * getActiveFiltersStrPF can append a dimension name, and filteredLegend is formatted with the
 * active count and then the total count.
 */
protected GenericActiveFiltersHelper()
{
    m_reportName = null;
    m_profileType = 0;
    m_filters = new Vector();
    m_repMng = null;
    m_repSettings = null;
    m_resourceMng = null;
    m_resource = null;
    m_request = null;
    m_mng = null;
    m_activeFilterDefined = false;
    resMgr = ResourceManager.getInstance();
    rc = resMgr.getResource("Strings");
    notContainLegend = (new StringBuffer()).append(rc.getString("navbar.prof.not.contain.legend")).append(" ").toString();
    allLegend = rc.getString("navbar.all.legend");
    noneLegend = rc.getString("navbar.none.legend");
    filteredLegend = new MessageFormat(rc.getString("active.filters.filtered.legend"));
}

/**
 * Only dimension "1" is supported: the value name is resolved to a host id through the
 * ManagementProxy, for example id 42 gives Dimension("1", "42", name). A negative id returns null,
 * and any other dimension throws UnsupportedOperationException.
 */
public static Dimension getDimensionByValName(ManagementProxy mp, String profileId, String dimId, String dimValName)
    throws Exception
{
    Dimension dim = null;
    if("1".equals(dimId))
    {
        int iDimVal = mp.findHostId(profileId, dimValName);
        if(iDimVal >= 0)
        {
            String dimValId = String.valueOf(iDimVal);
            dim = new Dimension(dimId, dimValId, dimValName);
        }
        return dim;
    } else
    {
        throw new UnsupportedOperationException((new StringBuffer()).append("Gettinmg value id by value name for dimension: ").append(dimId).append(" is not supported").toString());
    }
}

/**
 * Uses only the first profile. For profile "P7" and dimension 1 the textbox is named "P7_1" and
 * both radios "radioP7_1", so updateTextBoxState can pair them. An empty session value checks the
 * "all" radio and disables the textbox, and any other value checks the second radio. Dimensions
 * other than 1 throw.
 */
public String getTextBoxData(int iDimId)
{
    StringBuffer strOutput = new StringBuffer(1024);
    Profile p = (Profile)m_filters.get(0);
    String profileID = p.getProfileId();
    String sDimId = String.valueOf(iDimId);
    String textBoxName = (new StringBuffer()).append(profileID).append("_").append(sDimId).toString();
    String selectedVal = "";
    if(iDimId == Integer.parseInt("1"))
    {
        TSSessionProxy tss = new TSSessionProxy(m_request);
        Dimension activeDesktop = tss.getTextActiveFilterDim(profileID, "1");
        if(activeDesktop != null && activeDesktop.isActive())
            selectedVal = activeDesktop.getValName();
        boolean allValue = "".equals(selectedVal);
        strOutput.append("<tr><td><table cellspacing=2><tr>\n");
        strOutput.append("<td><input name='radio").append(textBoxName).append("' type=radio onclick='updateTextBoxState(this.name)' ");
        if(allValue)
            strOutput.append(" checked");
        strOutput.append("></td>\n");
        strOutput.append("<td class=text colspan=2>").append(m_resource.getString("reports.active_filters.desktop.all.label")).append("</td>\n");
        strOutput.append("<tr>\n");
        strOutput.append("<td><input name='radio").append(textBoxName).append("' type=radio onclick='updateTextBoxState(this.name)'");
        if(!allValue)
            strOutput.append(" checked");
        strOutput.append("></td>\n");
        strOutput.append("<td class='text'>").append(m_resource.getString("reports.active_filters.desktop.label")).append(":</td>\n");
        strOutput.append("<td>\n");
        strOutput.append("<input type=\"text\" class=text name=\"").append(textBoxName).append("\"");
        if(allValue)
            strOutput.append(" disabled");
        // The session value is HTML-encoded because it is written inside a quoted value attribute.
        strOutput.append((new StringBuffer()).append(" value=\"").append(selectedVal == null ? null : HTMLUtil.doHTMLEncoding(selectedVal)).append("\" >").toString());
        strOutput.append("\n</td></tr></table></td></tr>");
        return strOutput.toString();
    } else
    {
        throw new UnsupportedOperationException((new StringBuffer()).append("Gettinmg active filter textbox data for dimension: ").append(iDimId).append(" is not supported").toString());
    }
}

/**
 * Emits one table row per value of the dimension across all profiles. An empty m_filters gives "",
 * and an exception is logged and returns null.
 */
public String getCheckBoxData(int iDimId)
{
    StringBuffer strOutput = new StringBuffer(1024);
    String profileID = null;
    String selected = null;
    Vector profileDimValues = null;
    String dimUIValue = null;
    if(m_filters.isEmpty())
        return "";
    try
    {
        for(int i = 0; i < m_filters.size(); i++)
        {
            Profile p = (Profile)m_filters.elementAt(i);
            profileID = p.getProfileId();
            profileDimValues = p.getDimension(String.valueOf(iDimId));
            for(int j = 0; j < profileDimValues.size(); j++)
            {
                Dimension dim = (Dimension)profileDimValues.elementAt(j);
                if(dim.isActive())
                    selected = "checked";
                else
                    selected = "";
                // The display text is encoded once because it goes into both the alt attribute and
                // the cell text.
                dimUIValue = getUIValue(rc, dim);
                dimUIValue = HTMLUtil.doHTMLEncoding(dimUIValue);
                strOutput.append("<tr>");
                // The hidden field records the initial state ("checked" or ""). For profile "P7",
                // dimension 29 and value id 5 it is named "_P7_29_5", and the checkbox value is
                // "P7_29_5" under the shared name DimValue.
                strOutput.append("  <td width=\"30\" align=\"center\" valign=\"middle\"><input type=\"hidden\" value=\"").append(selected).append("\" name=\"").append("_").append(p.getProfileId()).append("_").append(iDimId).append("_").append(dim.getValId());
                strOutput.append("\"><input type=\"checkbox\" alt='").append(dimUIValue).append("' value=\"").append(profileID).append("_").append(iDimId).append("_").append(dim.getValId());
                strOutput.append("\" name=\"DimValue\" ").append(selected).append("></td>");
                strOutput.append("\t<td valign=\"middle\"><span class=\"text\"><nobr>").append(dimUIValue).append("</nobr></span></td>");
                strOutput.append("</tr>");
            }

        }

        return strOutput.toString();
    }
    catch(Exception e)
    {
        _logger.error("Error in GenericActiveFiltersHelper", e);
    }
    return null;
}

/**
 * For dimension ids "29", "19" and "20" the raw value name is swapped for a localized string. For
 * example, "Not Available" is looked up as "generic.active.filters.uivalue.Not_Available". A
 * missing key keeps the raw name, and other dimensions always return the raw name.
 */
public static String getUIValue(Resource rc, Dimension dim)
{
    String dval = dim.getValName();
    String strDimId = dim.getDimId();
    if(strDimId.compareTo("29") == 0 || strDimId.compareTo("19") == 0 || strDimId.compareTo("20") == 0)
        try
        {
            dval = rc.getString((new StringBuffer()).append("generic.active.filters.uivalue.").append(dval.replace(' ', '_')).toString());
        }
        catch(MissingResourceException missingresourceexception) { }
    return dval;
}

/**
 * Counts all values (totalSize) and active values (sizeActual) across every profile, then returns
 * a legend. Checks go in order: no values, no active values, all active, exactly one, otherwise "n
 * of m". With one value that is also active, the "all" legend wins over the single-name form.
 */
public String getActiveFiltersStr(int iDimId)
{
    int iHostId = Integer.parseInt("1");
    int size = m_filters.size();
    int totalSize = 0;
    int sizeActual = 0;
    String singleName = "";
    for(int i = 0; i < size; i++)
    {
        Profile p = (Profile)m_filters.elementAt(i);
        // For dimension 1 the first profile's session desktop string is returned at once, without
        // counting.
        if(iDimId == iHostId)
            return getActiveDesktopStr(p.getProfileId());
        Vector profileDimValues = p.getDimension(String.valueOf(iDimId));
        int j = 0;
        while(j < profileDimValues.size()) 
        {
            Dimension dim = (Dimension)profileDimValues.elementAt(j);
            if(dim.isActive())
            {
                sizeActual++;
                // Keeps the last active name seen; it is used only when exactly one value turned
                // out active.
                singleName = dim.getValName();
            }
            j++;
            totalSize++;
        }
    }

    if(totalSize == 0)
        return notContainLegend;
    if(sizeActual == 0)
        return noneLegend;
    if(totalSize == sizeActual)
        return allLegend;
    if(sizeActual == 1)
    {
        int maxLength = getMaxEntityNameLength();
        StringBuffer strBuf = new StringBuffer();
        // A name longer than the configured maximum is shortened and shown with a tooltip carrying
        // the full name. With one of four values active, the result ends with " (1/4)".
        if(singleName.length() > maxLength)
            strBuf.append("<span class=\"text\" ").append(ToolTipUtil.createWrapToolTipString(singleName, false, true)).append(">").append(HTMLUtil.doHTMLEncoding(StringUtils.fixStringLength(singleName, maxLength))).append("</span>");
        else
            strBuf.append(HTMLUtil.doHTMLEncoding(singleName));
        return strBuf.append(" (1/").append(totalSize).append(')').toString();
    } else
    {
        // The order matches filteredLegend's arguments. With 3 of 10 active it is formatted with
        // "3" and "10".
        Object params[] = {
            String.valueOf(sizeActual), String.valueOf(totalSize)
        };
        return filteredLegend.format(params);
    }
}

/**
 * Lists each active value as a link whose tooltip holds the full UI name and whose text is
 * shortened to 15 characters, joined by ", ". Dimension 1 goes to the session desktop string, and
 * an empty m_filters gives "".
 */
public String getActiveFiltersStrPF(int iDimId)
{
    StringBuffer strOutput = new StringBuffer(1024);
    Vector profileDimValues = null;
    String dimName = null;
    String dimNameTemp = null;
    String dimValUIName = null;
    int iHostId = Integer.parseInt("1");
    if(m_filters.isEmpty())
        return "";
    int dimCount = 0;
    int totalCount = 0;
    try
    {
        for(int i = 0; i < m_filters.size(); i++)
        {
            Profile p = (Profile)m_filters.elementAt(i);
            if(iDimId == iHostId)
                return getActiveDesktopStr(p.getProfileId());
            profileDimValues = p.getDimension(String.valueOf(iDimId));
            totalCount += profileDimValues.size();
            for(int j = 0; j < profileDimValues.size(); j++)
            {
                Dimension dim = (Dimension)profileDimValues.elementAt(j);
                if(dim.isActive())
                {
                    dimCount++;
                    dimValUIName = getUIValue(rc, dim);
                    strOutput.append("<a  ");
                    strOutput.append(ToolTipUtil.createWrapToolTipString(dimValUIName, false, true));
                    strOutput.append("><font class=\"link\">");
                    dimValUIName = StringUtils.fixStringLength(dimValUIName, 15);
                    // Every entry ends with ", ", so the final separator is removed by cutComma on
                    // return.
                    strOutput.append(HTMLUtil.doHTMLEncoding(dimValUIName)).append("</font></a>, ");
                }
            }

        }

        // Reached only when dimension id is not "1". The count checked here is summed over all
        // profiles' value lists. With an empty m_filters this method has already returned.
        if(totalCount == 0)
        {
            // Walks the report's dimension types from index 0 until the id matches iDimId. If none
            // matches, get throws, and the outer catch logs and returns null.
            ArrayList dimArr = getDimList();
            int i = 0;
            DimensionType dimType;
            for(dimType = (DimensionType)dimArr.get(0); dimType.getdimTypeId() != iDimId; dimType = (DimensionType)dimArr.get(i))
                i++;

            dimName = dimType.getdimTypeName();
            dimNameTemp = dimName;
            try
            {
                // Transactions, Locations and Groups match case-insensitively to fixed resource
                // keys, and any other name is used as-is in the key. A missing key falls back to
                // the raw type name, and the result is lowercased after notContainLegend.
                if(dimName.compareToIgnoreCase("Transactions") == 0)
                    dimName = rc.getString("NavBar.Dimension.Transactions");
                else
                if(dimName.compareToIgnoreCase("Locations") == 0)
                    dimName = rc.getString("NavBar.Dimension.Locations");
                else
                if(dimName.compareToIgnoreCase("Groups") == 0)
                    dimName = rc.getString("NavBar.Dimension.Groups");
                else
                    dimName = rc.getString((new StringBuffer()).append("NavBar.Dimension.").append(dimName).toString());
            }
            catch(MissingResourceException missingresourceexception)
            {
                dimName = dimNameTemp;
            }
            return (new StringBuffer()).append(notContainLegend).append(dimName.toLowerCase()).toString();
        }
        // Both dimCount and totalCount are summed across all profiles, so the "all" legend means
        // every value of every profile is active.
        if(dimCount == totalCount)
            return allLegend;
        if(dimCount == 0)
            return noneLegend;
        else
            return cutComma(strOutput.toString());
    }
    catch(Exception e)
    {
        _logger.error("Error in GenericActiveFiltersHelper", e);
    }
    return null;
}

/**
 * Reads the session's text filter for dimension "1" of the given profile. An active one becomes a
 * link with the full name as tooltip and text shortened to 15 characters; otherwise the "all"
 * legend is returned.
 */
private String getActiveDesktopStr(String profileId)
{
    TSSessionProxy tss = new TSSessionProxy(m_request);
    Dimension desktop = tss.getTextActiveFilterDim(profileId, "1");
    if(desktop != null && desktop.isActive())
    {
        String dimValUIName = desktop.getValName();
        StringBuffer strOutput = new StringBuffer(1024);
        strOutput.append("<a  ");
        strOutput.append(ToolTipUtil.createWrapToolTipString(dimValUIName, false, true));
        strOutput.append("><font class=\"link\">");
        dimValUIName = StringUtils.fixStringLength(dimValUIName, 15);
        strOutput.append(HTMLUtil.doHTMLEncoding(dimValUIName)).append("</font></a>");
        return strOutput.toString();
    } else
    {
        return allLegend;
    }
}

/**
 * Static lookup by id string; a failure is logged and gives null.
 */
public String getDimensionName(int iDimId)
{
    try
    {
        return ManagementProxy.getDimensionName(String.valueOf(iDimId));
    }
    catch(Exception e)
    {
        _logger.error("Error in getDimensionName", e);
    }
    return null;
}

/**
 * Returns the report's dimension types for the session's profile type; getActiveFiltersStrPF
 * expects the requested dimension to be among them.
 */
public ArrayList getDimList()
{
    ArrayList dimList = m_repMng.getActiveFilterDimIdList(m_reportName, m_profileType);
    return dimList;
}

public boolean isActiveFilterDefined()
{
    return m_activeFilterDefined;
}

/**
 * Drops the last two characters, matching the ", " separator, so "a, b, " becomes "a, b"; strings
 * of length 0 or 1 are returned unchanged.
 */
protected String cutComma(String str)
{
    if(str.length() > 1)
        return str.substring(0, str.length() - 2);
    else
        return str;
}

/**
 * Returns true only when the report definition has an ActiveFilter element whose disable attribute
 * equals "yes", ignoring case. A missing element, any other value, or an exception gives false. It
 * re-fetches the ReportsManager, so it does not rely on the constructor having set m_repMng.
 */
public boolean disableActiveFilters()
{
    try
    {
        m_repMng = ReportsManager.getInstance();
        Document doc = m_repMng.getReportDef(m_reportName);
        Element activeProfile = XMLUtil.getFirstChildElementByTagName(doc, "ActiveFilter");
        if(activeProfile == null)
            return false;
        String disAttribute = activeProfile.getAttribute("disable");
        if(!disAttribute.equalsIgnoreCase("yes"))
            return false;
    }
    catch(Exception e)
    {
        _logger.error("Error in Active Filter in disableActiveFilters", e);
        return false;
    }
    return true;
}

// Loads a class by name, rethrowing a missing class as an error.
static Class classForName(String className)
{
    try
    {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
}

protected String m_reportName;
protected int m_profileType;
/**
 * Holds one Profile per entry; it stays empty unless the report defines an active-filter group.
 */
protected Vector m_filters;
protected ReportsManager m_repMng;
protected ReportSettings m_repSettings;
protected ResourceManager m_resourceMng;
protected Resource m_resource;
protected HttpServletRequest m_request;
protected ManagementProxy m_mng;
/**
 * Set only after the group id lookup succeeds in the public constructor.
 */
protected boolean m_activeFilterDefined;
ResourceManager resMgr;
/**
 * Always loaded by the protected constructor, unlike m_resource. It feeds the legends, getUIValue
 * and the dimension-name lookups.
 */
Resource rc;
protected String notContainLegend;
protected String allLegend;
protected String noneLegend;
protected MessageFormat filteredLegend;
private static final int ENTITY_NAME_DEFAULT_LENGTH_DEFAULT = 15;
/**
 * -1 marks "not loaded yet" for getMaxEntityNameLength.
 */
private static int ENTITY_NAME_DEFAULT_LENGTH = -1;
private static Log _logger;
/**
 * Lazily resolved Class objects passed to LogFactory, filled on first use through classForName.
 */
static Class reportTableHelperClass;
static Class genericActiveFiltersHelperClass;

/**
 * Creates this class's logger once when the class loads, before any instance is built.
 */
static 
{
    _logger = LogFactory.getEasyLog(genericActiveFiltersHelperClass == null ? (genericActiveFiltersHelperClass = classForName("com.melsaro.topaz.site.htmlhelpers.GenericActiveFiltersHelper")) : genericActiveFiltersHelperClass);
}
}
