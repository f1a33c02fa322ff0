/*
 * Holds one trend component of a custom report: the list of data samples to chart, an optional
 * comparison time, a display type, a comparison type and a y-axis title. initFromRdl rebuilds the
 * sample list and comparison time from an RDL element, and getRDLElement writes them back in the
 * same shape. Each sample is built by asking AgentInfoFactory for the builder of the sample's
 * agentType, which creates an empty sample that then parses its own XML. copy gives a duplicate
 * whose calendar and sample list are separate from this instance's.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import java.text.DateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SubTrendDefinition extends AbstractSubReport {

    private static final Log LOG = LogFactory.getEasyLog(SubTrendDefinition.class);

    public static final int TREND_DEFAULT_NAME = 0;
    public static final String TREND_DEFAULT_TITLE = "Trend Component";

    /**
     * Starts as an empty list, so getRDLElement and copy work before initFromRdl has run.
     */
    private ListSampleGroup m_samplesList = new ListSampleGroup();
    /**
     * Null means no comparison: getRDLElement then writes no comparison element.
     */
    private Calendar m_ComparisonTime;
    private String m_trendDisplayType;
    /**
     * Defaults to NO_COMPARISON (0); neither RDL method here reads or writes it.
     */
    private int m_comparisonType = EnumTrendComparisonTypes.NO_COMPARISON;
    private String m_yaxisTitle;

    public SubTrendDefinition(){
        setReportTitle(TREND_DEFAULT_TITLE);
    }

    public ListSampleGroup getSamplesList() {
        return m_samplesList;
    }

    public void setSamplesList(ListSampleGroup samplesList) {
        this.m_samplesList = samplesList;
    }

    public Calendar getComparisonSettings() {
        return m_ComparisonTime;
    }

    public void setComparisonTime(Calendar comparisonTime) {
        this.m_ComparisonTime = comparisonTime;
    }

    public String getTrendDisplayType() {
        return m_trendDisplayType;
    }

    public void setTrendDisplayType(String trendDisplayType) {
        this.m_trendDisplayType = trendDisplayType;
    }

    /**
     * After clone, the comparison calendar and the sample list are replaced with copies, so
     * changing the copy's time or samples does not reach this instance.
     */
    public AbstractSubReport copy() {
        SubTrendDefinition newSub = (SubTrendDefinition)clone();
        if(m_ComparisonTime != null)
            newSub.m_ComparisonTime = (Calendar)m_ComparisonTime.clone();
        newSub.m_samplesList = m_samplesList.copy();
        return newSub;
    }

    public void initFromRdl(Element rdl) throws Exception {
        // The title is reset to the default on every load.
        setReportTitle(TREND_DEFAULT_TITLE);
        // getElementsByTagName matches Sample elements at any depth below rdl, not only direct
        // children.
        NodeList samples = rdl.getElementsByTagName("Sample");
        AgentInfoFactory agents = AgentInfoFactory.newInstance();
        int size = samples.getLength();
        ListSampleGroup list = new ListSampleGroup(size);
        try {
            for (int i = 0; i < size; i++) {
                Element sampElem = (Element)samples.item(i);
                String agentType = sampElem.getAttribute("agentType");
                AgentInfoBuilder agent = agents.getAgentBuilder(agentType);
                AbstractSample samp = agent.createEmptySample(agentType);
                samp.parseFromXml(sampElem);
                list.addSample(samp);
            }
        } catch (LimitExceededException e) {
            LOG.warn("init trend component limit exceeded", e);
        }
        m_samplesList = list;
        //read comparison time
        String timeComp = "";
        NodeList comps = rdl.getElementsByTagName("comparison");
        // Only a comparison element directly under rdl counts, because nested ones are also
        // returned. The loop stops at the first one with a non-empty timeComparison; getAttribute
        // gives "" when it is absent.
        for (int i = 0; i < comps.getLength() && timeComp.length() == 0; i++) {
            if (comps.item(i).getParentNode() == rdl)
                timeComp = ((Element)comps.item(i)).getAttribute("timeComparison");
        }
        if (timeComp.length() == 0)
            timeComp = ((Element)rdl.getParentNode()).getAttribute("timeComparison");
        if (timeComp.length() > 0) {
            m_ComparisonTime = Calendar.getInstance();
            // Parses with the default-locale date-time format, the same one getRDLElement uses to
            // write it. Text in another format throws ParseException out of this method.
            m_ComparisonTime.setTime(DateFormat.getDateTimeInstance().parse(timeComp));
        }

        if (rdl.hasAttribute("yAxisTitle")) {
            m_yaxisTitle = rdl.getAttribute("yAxisTitle");
        }
    }

    public boolean isUseGlobalTime(){
        return true;
    }

    public  String getJSPTemplatePath(){
        return null;
    }

    public  Element getRDLElement(Document ownerDoc) throws Exception{
        Element rdl = createBaseRDLElement(ownerDoc);
        rdl.setAttribute("dispType", m_trendDisplayType);
        //Add samples
        Element sampsXml = m_samplesList.toXml(ownerDoc);
        rdl.appendChild(sampsXml);
        //Add comparison
        if (m_ComparisonTime != null) {
            DateFormat df = DateFormat.getDateTimeInstance();
            Element comparison = ownerDoc.createElement("comparison");
            comparison.setAttribute("timeComparison", df.format(m_ComparisonTime.getTime()));
            rdl.appendChild(comparison);
        }
        if (m_yaxisTitle != null) {
            rdl.setAttribute("yAxisTitle", m_yaxisTitle);
        }
        return rdl;
    }

    public String getProfileNames(HttpServletRequest req) throws TopazSiteException{
        return null;
    }

    public String getEntityTitle(){
    	return null;        
    }

    public  String getComponentDescription(){
        return "trend comp";
    }

    public String getFilterActionScript(){
        return null;
    }

    public  String getEditActionScript(){
        return "gotoUrl('./jsp/reports/trend/OnlineDW.jsp?mode=crm')";
    }

    public Calendar calcComparisonStartTime(Calendar repSetStartTime) {
        // The report-set start time is ignored; the stored absolute time, or null, is returned.
        return m_ComparisonTime;
    }

    public int getComparisonType() {
        return m_comparisonType;
    }

    public void setComparisonType(int comparisonType) {
        this.m_comparisonType = comparisonType;
    }

    public String getYaxisTitle() {
        return m_yaxisTitle;
    }

    public void setYaxisTitle(String yaxisTitle) {
        m_yaxisTitle = yaxisTitle;
    }

    public static final class EnumTrendDisplayTypes {
        public static final String OT_TIME_TABLE = "timeTable",
                OT__LINE_GRAPH = "lineChart",
                OT_BAR_CHART = "barChart",
                OT_SUMMARY_TABLE = "summaryTable",
                OT_PIE_CHART = "pieChart";
    }

    public static final class EnumTrendComparisonTypes {
        public static final int NO_COMPARISON = 0,
                ABSOLUTE_TIME = 1,
                NAVBAR_RELATIVE = 2,
                NOW_RELATIVE = 3;
    }
}
