package com.melsaro.topaz.webcore.customreports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.webcore.utils.Copyable;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of one component stored as a DataView_ element in a report's RDL. Copies are made through
 * clone and copy.
 */
public abstract class AbstractSubReport implements Copyable {

    private String m_reportTitle = "";

    public abstract String getProfileNames(HttpServletRequest req) throws Exception;

    public abstract String getEntityTitle();
    public abstract String getComponentDescription();
    public abstract String getFilterActionScript();
    public abstract String getEditActionScript();
    public abstract String getJSPTemplatePath();

    public abstract void initFromRdl(Element sbElement) throws Exception;
    public abstract Element getRDLElement(Document sbElement) throws Exception;

    /**
     * Resolved once, when the class loads, with the JVM default locale, not the user's locale.
     */
    public static final String PROFILE_PREFIX = ResourceManager
            .getString("Strings", "reports.custom.wizard.sub-report.profile.prefix", Locale.getDefault());


    public void setReportTitle(String sReportTitle) {
            this.m_reportTitle = sReportTitle;
    }

    public String getReportTitle() {
            return m_reportTitle;
    }

    /**
     * Defaults until set: wide, position 1, time frame "Day", start on 1, subId 0.
     */
    private boolean 	m_bIsWide = true;

    public boolean isWide() {
            return m_bIsWide;
    }


    private int 	m_position = 1;
    private static transient Log LOG = LogFactory.getEasyLog(AbstractSubReport.class);
    private String  m_timeFrame = "Day";
    protected int   m_iStartOn = 1;
    protected boolean m_useGlobalTime;
    public boolean isUseGlobalTime() {
        return m_useGlobalTime;
    }

    public void setUseGlobalTime(boolean mUseGlobalTime) {
        this.m_useGlobalTime = mUseGlobalTime;
    }

    public void setWide(boolean bIsWide) {
            this.m_bIsWide = bIsWide;
    }

    public void setPosition(int position) {
            m_position = position;
    }

    public int getPosition(){
            return m_position;
    }

    /**
     * Grabs the instance member<code>m_timeFrame</code>
     * @return String: Time frame to be used whenever this report component is displayed
     */
    public String getTimeFrame() {
            return m_timeFrame;
    }

    /**
     * @param timeFrame String: sets the instance member<code>m_timeFrame</code>
     */
    public void setTimeFrame(String timeFrame) {
            this.m_timeFrame = timeFrame;
    }
    /**
     *
     * @param iValue int: sets the number of time increments reflected when this sub report is displayed
     */
    public void setStratOn(int iValue) {
            this.m_iStartOn = iValue;
    }

    /**
     *
     * @return the number of time increments (time frame multipliers) e.g (**15** Minutes Ago)
     */
    public int getStartOn() {
            return this.m_iStartOn;
    }

    /**
     * Gets the textual representation of the time frame for a specific sub report.
     * @param usr of type SessionUserData:
     * @return either the global time keyword or the time frame with its number of steps ago
     */
     public String getTimeFrameString(SessionUserData usr)
    {
        // usr must be non-null, because its locale selects the bundle.
        ResourceBundle rc = ResourceManager.getResource("Strings", usr.getUserLocale());
        String sTimeFrame;
        if (isUseGlobalTime()) {
            sTimeFrame = rc.getString("reports.custom.wizard.keyword.global");
        } else {
            String lblAgo = rc.getString("reports.custom.wizard.lbl.ago");
            String lbl = rc.getString("NavBar.TimeFrame." + getTimeFrame());
            String stTimeFrame = lbl;
            // Both "NavBar.TimeFrame.<frame>" and the same key with an "s" added must exist, or
            // the bundle throws MissingResourceException. For example, "Hour" with start on 3
            // gives the Hour label, ",&nbsp;3&nbsp;", the "Hours" label, then the ago label. The
            // &nbsp; entities make this text for HTML output.
            sTimeFrame = new StringBuffer()
                    .append(stTimeFrame)
                    .append(",&nbsp;")
                    .append(getStartOn())
                    .append("&nbsp;")
                    //make time frame plural before displaying
                    .append(rc.getString("NavBar.TimeFrame." + getTimeFrame() + "s"))
                    .append("&nbsp;")
                    .append(lblAgo)
                    .toString();
        }
        return sTimeFrame;
    }

    /**
     * The tag carries the position, so position 2 gives "DataView_2". CustomReportsLoader reads
     * back only children named DataView_* or Samples, and ComponentFactory rebuilds the object
     * from className. Title attributes are written only for a non-null title.
     */
    protected Element createBaseRDLElement(Document sbDoc) {
            Element reportEl = sbDoc.createElement("DataView_" + getPosition());
            reportEl.setAttribute("subId", String.valueOf(getSubId()));
            if (m_reportTitle != null) {
                    reportEl.setAttribute("title", m_reportTitle);
                    reportEl.setAttribute("bbTitle", m_reportTitle);
            }
            if (isWide()) {
                    reportEl.setAttribute("width", "wide");
            } else {
                    reportEl.setAttribute("width", "narrow");
            }
            reportEl.setAttribute("className", getClass().getName());
            //Add time frame infmation - if we are not using global time on this report
            if (!m_useGlobalTime) {
                    Element timeFrame = sbDoc.createElement("ContinuousFilter");
                    timeFrame.setAttribute("requiredValue",getTimeFrame());
                    timeFrame.setAttribute("steps", String.valueOf(getStartOn()));
                    reportEl.appendChild(timeFrame);
            }
            return reportEl;
    }

    private int m_subId;

    public int getSubId() {
        return m_subId;
    }

    public void setSubId(int mSubId) {
        this.m_subId = mSubId;
    }

    /**
     * Object.clone copies the fields shallowly, so reference fields added by subclasses are shared
     * with the copy.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ce) {
            throw new InternalError("SubReportDefinitions Clone is supported, this should never happen");
        }
    }

    public abstract AbstractSubReport copy();

}
