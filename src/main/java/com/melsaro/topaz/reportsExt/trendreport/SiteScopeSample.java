/*
 * Holds one SiteScope measurement for a trend report, identified by profile, group and measurement
 * Dimension values. It writes these to and reads them from "Cell" elements, builds the result
 * columns and AND filter used to query data, and builds a tooltip bound to those same columns.
 * Every instance gets the shared static counter and the fixed counter name in its constructor.
 * SiteScopeInfoBuilder creates filled samples through the full constructor; parseFromXml restores
 * one from a saved definition.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.ExpressionTreeImpl;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNode;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.GDEProxy;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.reportsExt.gde.TopazOldAggMeasurement;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.webinfra.widgets.tooltip.DefaultTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.StaticTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a SiteScope measurement data sample to be shown on the report.
 * <p>
 * A sample has profile, group and measurement dimensions.
 */

public class SiteScopeSample extends TopazDataSample {
    public static final String TITLE_MEASUREMENT = "Measurement";
    public static final String TITLE_COUNTER = "Counter";
    public static final String TITLE_GROUP = "Group";
	/**
	 * Used as the profile Dimension's first argument both in the constructor and in parseFromXml,
	 * so a sample rebuilt from XML carries the same values as one built directly; "5" and "7" play
	 * the same role for group and measurement.
	 */
	private static final String NULL_DIM_ID = "-1";
	
	public static final String COUNTER_NAME = "Performance Over Time";
	
	/**
	 * One counter object shared by all samples, created once in the static block and marked as an
	 * old-style aggregate.
	 */
	private static  CounterObj SITE_SCOPE_COUNTER = null;
	// add a site scope counter
	static
	{
		SITE_SCOPE_COUNTER = new CounterObj("7", "SM Performance over Time1", SiteScopeSample.COUNTER_NAME);
		SITE_SCOPE_COUNTER.setIsOldAggregate(true);
	}

    private static final Log LOG = LogFactory.getEasyLog(SiteScopeSample.class);

    private Dimension m_group;
    private Dimension m_measur;
    private Dimension m_profile;
	private static final String GDE_AGENT_NAME = "ss_t";
    private static final String SEP = "|";
    
    /**
     *
     * @param agentType
     * @param profileName
     * @param profileId
     * @param gNode
     * @param measName
     * @param measId
     */
    
    public SiteScopeSample(String agentType, String profileName,
            String profileId, GroupNode gNode, String measName, String measId)
    {
    	// Runs first so the counter and counter name are set before the dimensions; gNode must be
    	// non-null.
    	this(agentType);

    	m_profile  =new Dimension(NULL_DIM_ID,profileId,profileName);
        m_group   = new Dimension("5",String.valueOf(gNode.getID()),gNode.getName());
        m_measur   = new Dimension("7",measId,measName);
        
    }    
    
    public SiteScopeSample(String agentType) {
		super(agentType);
		this.setCounter(SITE_SCOPE_COUNTER);
		this.setCounterName(SiteScopeSample.COUNTER_NAME);
	}

	public Dimension getProfile() {
        return m_profile;
    }

    public void setProfile(Dimension prof) {
        this.m_profile = prof;
    }

	public String getOldDEMonitorType() {
		return "Server Monitors";
	}

    public Dimension getGroup() {
        return m_group;
    }

    public Dimension getMeasurement() {
        return m_measur;
    }


    /**
     * Emits Profile, Group and Measurement cells, then the base attributes; all three dimensions
     * must be set, which a sample from the one-argument constructor lacks until parseFromXml.
     */
    public Element toXml(Document ownerDoc) {
        Element sample = ownerDoc.createElement("Sample");
        Element cell = ownerDoc.createElement("Cell");

        cell.setAttribute("title", "Profile");
        cell.setAttribute("label", m_profile.getValName());
        cell.setAttribute("id", m_profile.getValId());

        sample.appendChild(cell);

        cell = ownerDoc.createElement("Cell");
        cell.setAttribute("title", TITLE_GROUP);
        cell.setAttribute("id", m_group.getValId());
        cell.setAttribute("label", m_group.getValName());
        sample.appendChild(cell);

        cell = ownerDoc.createElement("Cell");
        cell.setAttribute("title", TITLE_MEASUREMENT);
        cell.setAttribute("id", m_measur.getValId());
        cell.setAttribute("label", m_measur.getValName());
        sample.appendChild(cell);

        toXmlBaseAttributes(sample);

        return sample;
    }

    /**
     * Cells are matched by title at any depth below sampleDef; unknown titles are ignored and a
     * missing title leaves that field unchanged. DOM getAttribute returns "" for an absent
     * attribute, not null.
     */
    public void parseFromXml(Element sampleDef) {
        NodeList cells = sampleDef.getElementsByTagName("Cell");

        int size = cells.getLength();

        for (int i = 0; i < size; i++) {
            Element cell = (Element) cells.item(i);
            String id = cell.getAttribute("id");
            String label = cell.getAttribute("label");
            String title = cell.getAttribute("title");

            if (title.equals("Profile")) {
                m_profile = new Dimension(NULL_DIM_ID,id, label);
            }

            else if(title.equals(TITLE_MEASUREMENT)) {
                m_measur = new Dimension("7",id,label);
            } else if(title.equals(TITLE_GROUP)) {
            	m_group = new Dimension("5",id,label);
            }
        }

        parseFromXmlBaseAttributes(sampleDef);
    }



	public String getGDEAgentName() {
		return GDE_AGENT_NAME;
	}

	public String getAggMonitorGDEName(String oldAggregationType) {
		// Hour and Day aggregations read "ss_hr_t"; every other value, including null, uses the
		// base agent name.
		if ("Hour".equals(oldAggregationType) ||
				"Day".equals(oldAggregationType))
			return "ss_hr_t";
		return getGDEAgentName();
	}
	// create measView for aggregated data
	public MeasurementMetaData[] createMeasurementsAggView() throws Exception {
		return createMeasurementsView(true);
	}
	public MeasurementMetaData[] createMeasurementsView() throws Exception {
		return createMeasurementsView(false);
	}

	/**
	 * Five descriptive columns plus one value column; getTooltip binds to the result names given
	 * here ("Profile", "szTargetName", "resultValue" and so on). The aggregated view wraps the
	 * value in TopazOldAggMeasurement, which also receives the raw counter function.
	 */
	private MeasurementMetaData[] createMeasurementsView(boolean aggView) throws Exception {
		MeasurementMetaData profile   = new MeasurementMetaData("profile_name",   "Profile");
		MeasurementMetaData target   = new MeasurementMetaData("szTargetName",   "szTargetName");
		MeasurementMetaData monitor  = new MeasurementMetaData("szMonitorName",   "szMonitorName");
		MeasurementMetaData mon_title  = new MeasurementMetaData("szMonitorTitle",   "szMonitorTitle");
		MeasurementMetaData meas_name  = new MeasurementMetaData("szMeasurementName",   "szMeasurementName");
		int agg = GDEProxy.convertTrendAggFunc2OAPIFunc(m_counterFunction);

		MeasurementMetaData counter  = null;
        if(aggView){
        	counter = new TopazOldAggMeasurement("dValue",   "resultValue", agg,m_counterFunction);
		}else{
        	 counter = new MeasurementMetaData("dValue",   "resultValue", agg);
		}
		MeasurementMetaData[] meas = {profile,target,monitor,mon_title,meas_name,counter};
		return meas;
	}

	/**
	 * All resource lookups happen before any data cell is added, so a missing key (for example, no
	 * "trend.agg.value.title." entry for the counter function) leaves a tooltip holding only the
	 * display-name cell.
	 */
	public Tooltip getTooltip() {
		Tooltip tip = new Tooltip(true);
		tip.addTipCellBinder(new StaticTipCell(getDisplayName()));
		ResourceBundle rc = Globals.REPORTS_RESOURCES;
		try {
			String profile = rc.getString("trend.profile.title");
			String targetTitle = rc.getString("trend.target_host.title");
			String monlogTitle = rc.getString("trend.monitor_logical_name.title");
			String monTitle = rc.getString("trend.monitor_title.title");
			String measTitle = rc.getString("trend.measuremnt_name.title");			
			String valueTitle = rc.getString("trend.agg.value.title."+m_counterFunction);

		    // add the profile name
			tip.addTipCellBinder(new DefaultTipCell("Profile",profile));

			tip.addTipCellBinder(new DefaultTipCell("szTargetName",targetTitle));

		    // add the monitor logical name
			tip.addTipCellBinder(new DefaultTipCell("szMonitorName",monlogTitle));

		    // add the monitor title
			tip.addTipCellBinder(new DefaultTipCell("szMonitorTitle",monTitle));

		    // add the measurement name
			tip.addTipCellBinder(new DefaultTipCell("szMeasurementName",measTitle));

		    // add the value
			tip.addTipCellBinder(new DefaultTipCell("resultValue",valueTitle, Globals.DEFAULT_NUMBER_FORMAT));

		} catch (Exception e) {
			// log an error
			LOG.error("failed creating aa tip", e);
		}
		return tip;
	}

	public ExpressionTree createFiltersAggTree() throws Exception {
		return createFiltersTree(true);
	}
	/**
	 * customerName is ignored.
	 */
	public ExpressionTree createFiltersTree(String customerName) throws Exception {
		return createFiltersTree(false);
	}
	
	/**
	 * For profile 12 and measurement 345 the raw tree ANDs filters on u_iSessionId 12,
	 * u_iMeasurementId 345 and u_iStatus 0; the aggregated tree omits the status filter.
	 */
	private ExpressionTree createFiltersTree(boolean withAgg) throws Exception {
		ExpressionTree tree = new ExpressionTreeImpl("temp",GDE_AGENT_NAME);
		AndOperationNode andNode = new AndOperationNode(
							"&&");
		
	    // Skipped only when the id is null; an id read from XML is at worst "", which is still
	    // filtered on.
	    if (m_profile.getValId() != null) {
	    	andNode.appendChild(buildFieldValFilter("u_iSessionId",m_profile.getValId()));
	    }

	    ExpressionNode meas =buildFieldValFilter("u_iMeasurementId",m_measur.getValId());
	    andNode.appendChild(meas);
	    
	    if (!withAgg) { // only rows with status 0
		    ExpressionNode status = buildFieldValFilter("u_iStatus","0");	    
		    andNode.appendChild(status);	       
	    }	    
	    tree.setRoot(andNode);
	    return tree;
	}

	/**
	 * Keeps the text after the last "|": "db1|host7|cpu" gives "cpu", and a label with no "|"
	 * gives index 0, the whole label.
	 */
	protected String getDefaultDisplayName() {
		String label = m_measur.getValName();
		int index = label.lastIndexOf(SEP)+1;
		return label.substring(index);
	}

    public boolean equals(Object other)
    {
    	// Requires base-class equality, then all three dimensions non-null and equal; any null
    	// dimension makes samples unequal, even to themselves.
    	if(super.equals(other) && other instanceof SiteScopeSample)
    	{
    		SiteScopeSample osamp = (SiteScopeSample) other;

    		boolean eq = (m_profile != null && m_profile.equals(osamp.m_profile));
    		eq &= (m_group != null && m_group.equals(osamp.m_group));
    		eq &=  (m_measur != null && m_measur.equals(osamp.m_measur));
            return eq;
    	}
    	else
    		return false;
    }

	public AbstractSample copy() {
		SiteScopeSample samp = (SiteScopeSample) super.copy();

		// Each dimension is replaced by its copy() result rather than the shared reference; all
		// three must be non-null.
		samp.m_group = m_group.copy();
		samp.m_measur = m_measur.copy();
		samp.m_profile = m_profile.copy();
		return samp;
	}

}
