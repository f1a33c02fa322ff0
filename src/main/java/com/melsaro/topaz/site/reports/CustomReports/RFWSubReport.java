/*
 * Provides a custom-report sub report that saves its settings to and loads them from an RDL XML
 * element. initFromRdl reads the report type, app id, view mode, time unit, unit count and a
 * wrapped filter element from an RFWSubComp child. getRDLElement writes the same values back,
 * leaving out empty ones. The class also builds the JavaScript calls for the Filter and Edit
 * buttons, and looks up a display label from a resource bundle keyed by the app id.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.tags.NavBarTagHelper;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RFWSubReport extends AbstractSubReport implements Cloneable
{

    /**
     * These public key strings are not read anywhere in this class.
     */
    public static final String CMD_PARAM_KEY = "cmdRFWParamKey";
    public static final String REPORT_TYPE_PARAM_KEY = "reportTypeRFWParamKey";
    public static final String VIEW_AS_PARAM_KEY = "ViewAsRFWParamKey";
    public static final String NUMBER_OF_ROWS_PARAM_KEY = "numberOfRowsRFWParamKey";
    public static final String TIME_UNIT_PARAM_KEY = "timeUnitRFWParamKey";
    public static final String NUMBER_OF_TIME_UNITS_PARAM_KEY = "numberOfTimeUnitsRFWParamKey";
    public static final String TITLE_PARAM_KEY = "SubReportTitle";
    public static final String POSITION_PARAM_KEY = "Position";
    public static final String FILTER_XML_PARAM_KEY = "FilterXMLRFWParamKey";
    public static final String APP_ID_PARAM_KEY = "appIdRFWParamKey";

    public static final String DEFAULT_TIME_UNIT = NavBarTagHelper.PREDEFINED_TIME_FRAME_HOUR;
    public static final int DEFAULT_NUMBER_OF_TIME_UNITS = 1;
    public static final int DEFAULT_NUMBER_OF_ROWS = 30;
    public static final String DEFAULT_TITLE = "New End User Management Custom Report";
    public static final int DEFAULT_POSITION = 1;

    private static final String RFW_COMP_ELE = "RFWSubComp";
    private static final String REPORT_TYPE_ATT = "reportType";
    private static final String APP_ID_ATT = "appId";
    private static final String VIEW_AS_ATT = "viewAs";
    private static final String TIME_UNIT_ATT = "timeUnit";
    private static final String NUMBER_OF_TIME_UNITS_ATT = "numberOfTimeUnits";
    public static final String FILTERS_ELE = "Filters";

    private static final String FILTERS_JSP_URL = "rfw/customNewFilter.do";
    private static final String TEMPLATE_JSP_URL = "jsps/rfw/customreports/RFWSubReportTemplate.jsp";
    public static final String DETAILS_DIALOG_JSP_URL = "jsps/rfw/customreports/RFWSubReportDialog.jsp";

    private String _sReportType = null;
    private String _sViewAs = null;
    /**
     * The initial values match the DEFAULT_ constants, so a new instance has a valid time unit,
     * unit count and row count before initFromRdl runs.
     */
    private int _iNumberOfRows = DEFAULT_NUMBER_OF_ROWS;
    private String _sTimeUnit = DEFAULT_TIME_UNIT;
    private int _iNumberOfTimeUnits = DEFAULT_NUMBER_OF_TIME_UNITS;

    /**
     * Holds the first child of the RDL Filters element as it was read, still owned by its source
     * document. getRDLElement clones it when writing.
     */
    private Element _eFilterElement = null;

    /**
     * The date range is neither read nor written by the RDL methods; only the setters below change
     * it.
     */
    private Calendar _dateFrom = null;
    private Calendar _dateTo = null;

    private String _sAppId = null;
    private Resource _rc = null;

    private static final String REPORT_LABEL_RESOURCES_KEY_PREFIX = "application.crm.component.rfw.";

    private static transient Log LOG = LogFactory.getEasyLog(RFWSubReport.class);

    public RFWSubReport()
    {
        super();
        // Resource holding the pr isolation application labels
        ResourceManager resMgr = ResourceManager.getInstance();
        _rc = resMgr.getResource("pr_isolation_appls");
    }

    public String getTimeFrameString(SessionUserData us)
    {
        // For the custom time frame, returns the translated label. If that lookup throws, the
        // error is logged and the literal "Custom" is returned. Every other unit is passed to the
        // superclass.
        if (_sTimeUnit.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM))
        {
            String timeFrame = "Custom";
            try
            {
                timeFrame = ResourceManager.getInstance().getResource("String").getString("NavBar.TimeFrame.Display.Custom");
            }
            catch (Exception e)
            {
                LOG.error("Erorr while getting defualt translation from Strings.properties");
            }
            return timeFrame;

        }
        return super.getTimeFrameString(us);
    }

    public String getComponentDescription()
    {
        // The key is the prefix followed by the app id. For example, app id "5" gives
        // "application.crm.component.rfw.5", and an unset app id gives a key ending in "null".
        return _rc.getString(REPORT_LABEL_RESOURCES_KEY_PREFIX + _sAppId);
    }

    /**
     * Returns the text to place in the onclick handler for the "Filter" button: a call to
     * <code>openChildWindow('&lt;jsppath&gt;', 'filters', '&lt;windowsettings&gt;')</code>.
     *
     * @return The applicable action script.
     */
    public String getFilterActionScript()
    {
        // With subId 4 and report type "x", this builds
        // openChildWindow('rfw/customNewFilter.do?subId=4&action=edit&reportID=x&custom=true','filters','width=800,height=600,resizable=1,scrollbars=1,left=112,top=84').
        StringBuffer script = new StringBuffer();
        script.append("openChildWindow('").append(FILTERS_JSP_URL).append("?subId=").append(getSubId()).append("&action=edit");
        script.append("&reportID=").append(this.getReportType()).append("&custom=true");
        script.append("','filters','").append("width=800,height=600,resizable=1,scrollbars=1," +
                "left=112,top=84").append("')");
        return script.toString();
    }

    /**
     * Returns the title of the entity(application, measurement, etc) that this sub report is
     * reporting on.
     *
     * @return Always null for this sub report.
     */
    public String getEntityTitle()
    {
        return null;
    }


    public String getProfileNames(HttpServletRequest req) throws Exception
    {
        return null;
    }

    /**
     * Returns the path to the template file for this sub report.
     *
     * @return The path to the template file for this sub report.
     */
    public String getJSPTemplatePath()
    {
        return TEMPLATE_JSP_URL;
    }


    public String getEditActionScript()
    {
        // A leading slash is added to the dialog path. With subId 4 the result starts
        // createGeneralSub('/jsps/rfw/customreports/RFWSubReportDialog.jsp', true, false, '4', and
        // ends with the window settings.
        String editLink = (new StringBuffer("createGeneralSub('")
                .append("/" + DETAILS_DIALOG_JSP_URL).append("', true, false, '")
                .append(getSubId())
                .append("','width=410,height=420,resizable=0,scrollbars=0,screenX=30,screenY=30');")).toString();
        return editLink;
    }

    public void initFromRdl(Element rdl) throws Exception
    {
        // The title is applied before the sub-component lookup, so it is set even when RFWSubComp
        // is missing.
        String str = rdl.getAttribute("title");
        if (str != null) setReportTitle(str);

        // Without an RFWSubComp element, every field other than the title keeps its current value.
        Element subCompElem = XMLUtil.getFirstElementByTagName(rdl, RFW_COMP_ELE);

        if (subCompElem != null)
        {
            str = subCompElem.getAttribute(REPORT_TYPE_ATT);
            // A missing or empty type, app id or view mode leaves the current value unchanged. In
            // contrast, the time unit and unit count below fall back to their defaults.
            if (str != null && str.length() > 0) setReportType(str);

            str = subCompElem.getAttribute(APP_ID_ATT);
            if (str != null && str.length() > 0) setAppId(str);

            str = subCompElem.getAttribute(VIEW_AS_ATT);
            if (str != null && str.length() > 0) setViewAs(str);


            // The Filters element is looked up from rdl, not from subCompElem, and only when
            // RFWSubComp exists. Its first child node is cast to Element, so that child must be
            // the filter element itself, with no text node before it. A Filters element with no
            // children sets the filter to null.
            Element wrapingFilterElement = XMLUtil.getFirstElementByTagName(rdl, FILTERS_ELE);
            if (wrapingFilterElement != null)
            {
                Element filterElement = (Element) wrapingFilterElement.getFirstChild();
                setFilterElement(filterElement);
            }

            str = subCompElem.getAttribute(TIME_UNIT_ATT);
            if (str != null && str.length() > 0)
            {
                setTimeUnit(str);
            }
            else
            {
                setTimeUnit(DEFAULT_TIME_UNIT);
            }

            str = subCompElem.getAttribute(NUMBER_OF_TIME_UNITS_ATT);
            if (str != null && str.length() > 0)
            {
                int iNumberOfTimeUnits;
                try
                {

                    // For example, "3" sets 3 units. "abc" throws NumberFormatException, which is
                    // caught and logged, and then 1 is used. Zero and negative numbers are
                    // accepted as given.
                    iNumberOfTimeUnits = Integer.valueOf(str).intValue();
                    setNumberOfTimeUnits(iNumberOfTimeUnits);
                }
                catch (Exception e)
                {
                    LOG.error("Failed to convert time units to int, set it to default value", e);
                    setNumberOfTimeUnits(DEFAULT_NUMBER_OF_TIME_UNITS);
                }

            }
            else
            {
                setNumberOfTimeUnits(DEFAULT_NUMBER_OF_TIME_UNITS);
            }
        }
    }

    public Element getRDLElement(Document ownerDoc) throws Exception
    {
        // createBaseRDLElement comes from the superclass, and the RFWSubComp element is appended
        // to it as a child.
        Element rdl = createBaseRDLElement(ownerDoc);
        Element elem = ownerDoc.createElement(RFW_COMP_ELE);
        String str;
        str = getReportType();
        // Null or empty values are left out, which matches initFromRdl: on read, a missing
        // attribute keeps the current value.
        if (str != null && str.length() > 0) elem.setAttribute(REPORT_TYPE_ATT, str);

        str = getAppId();
        if (str != null && str.length() > 0) elem.setAttribute(APP_ID_ATT, str);

        str = getViewAs();
        if (str != null && str.length() > 0) elem.setAttribute(VIEW_AS_ATT, str);

        str = getTimeUnit();
        if (str != null && str.length() > 0) elem.setAttribute(TIME_UNIT_ATT, str);

        // The unit count is always written, for example "1" for the default.
        elem.setAttribute(NUMBER_OF_TIME_UNITS_ATT, getNumberOfTimeUnits() + "");

        Element elFilters = getFilterElement();
        if (elFilters != null)
        {
            Element filterWrapingElem = ownerDoc.createElement(FILTERS_ELE);
            // A DOM node from another document cannot be appended directly, so the stored filter
            // is cloned into ownerDoc first. The Filters wrapper is placed inside RFWSubComp.
            filterWrapingElem.appendChild(XMLUtil.cloneNode(elFilters, ownerDoc));
            elem.appendChild(filterWrapingElem);
        }

        rdl.appendChild(elem);

        return rdl;
    }

    public AbstractSubReport copy()
    {
        // Returns clone() cast back to this type. Which fields the copy shares with the original
        // is decided by the inherited clone().
        RFWSubReport newSub = (RFWSubReport) clone();
        return newSub;
    }

    // ---------------------------- GETTERS / SETTERS -----------------------------

    public String getReportType()
    {
        return _sReportType;
    }

    public void setReportType(String sReportType)
    {
        this._sReportType = sReportType;
    }

    public String getViewAs()
    {
        return _sViewAs;
    }

    public void setViewAs(String sViewAs)
    {
        this._sViewAs = sViewAs;
    }

    public Calendar getDateFrom()
    {
        return _dateFrom;
    }

    public Calendar getDateTo()
    {
        return _dateTo;
    }

    public void setNumRows(int numRows)
    {
        // The row count is not saved in or read from the RDL, so it keeps the default of 30 unless
        // this setter is called.
        _iNumberOfRows = numRows;
    }

    public int getNumRows()
    {
        return _iNumberOfRows;
    }

    public void setDateFrom(Calendar appliedDateFrom)
    {
        this._dateFrom = appliedDateFrom;
    }

    public void setDateTo(Calendar appliedDateTo)
    {
        this._dateTo = appliedDateTo;
    }

    public String getTimeUnit()
    {
        return _sTimeUnit;
    }

    public int getNumberOfTimeUnits()
    {
        return _iNumberOfTimeUnits;
    }

    public void setTimeUnit(String sTimeUnit)
    {
        // A null here makes getTimeFrameString throw, because it calls equals on this value.
        this._sTimeUnit = sTimeUnit;
    }

    public void setNumberOfTimeUnits(int iNumberOfTimeUnits)
    {
        this._iNumberOfTimeUnits = iNumberOfTimeUnits;
    }

    public Element getFilterElement()
    {
        return _eFilterElement;
    }

    public void setFilterElement(Element eFilterElement)
    {
        // The element is stored by reference. Later changes to it are seen by getRDLElement, which
        // clones it only at write time.
        this._eFilterElement = eFilterElement;
    }

    public String getAppId()
    {
        return _sAppId;
    }

    public void setAppId(String sAppId)
    {
        this._sAppId = sAppId;
    }


}
