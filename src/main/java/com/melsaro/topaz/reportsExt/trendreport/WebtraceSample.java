/*
 * Represents one WebTrace trend-report sample, identified by a profile, a host location and a
 * counter. It writes itself to a Sample XML element and reads itself back from one. It also builds
 * the GDE query pieces for that sample: the measurement list, the AND filter tree and a tooltip.
 * The measurement aliases "Profile", "host" and "resultValue" are the same keys the tooltip cells
 * bind to, so those names must change together.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.ExpressionTreeImpl;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.GDEProxy;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.webinfra.widgets.tooltip.DefaultTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.StaticTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains all data of the webtrace sample
 */
public class WebtraceSample extends AbstractSample {

	/**
	 * Cell titles written by toXml; parseFromXml also accepts "Host Location" and "Measurment" for
	 * these two cells.
	 */
	public static final String TITLE_LOCATION = "HostLocation";
	public static final String TITLE_COUNTER = "Measurement";

	/**
	 * GDE agent name, returned by getGDEAgentName and also used as the agent of the filter tree.
	 */
	private static String GDE_AGENT_NAME = "trc_path_t";
	/**
	 * First value given to every profile Dimension this class builds, in the constructor and in
	 * parseFromXml.
	 */
	private static String NULL_DIM_ID = "-1";

	private Dimension m_location;
	private Dimension m_profile;

	public WebtraceSample(String agentType) {
		super(agentType);
	}

	/**
	 * The location Dimension is stored as passed and is not copied, and the counter object is set
	 * before its display name.
	 */
	public WebtraceSample(String agentType,String profId, String profName,Dimension location, String counterName,CounterObj counter){
		this(agentType);
		m_location = location;
		m_profile = new Dimension(NULL_DIM_ID,profId,profName);
		setCounter(counter);
		setCounterName(counterName);
	}
	
	public Dimension getProfile(){
		return m_profile;
	}

	public String getOldDEMonitorType() {
		return "WebTrace";
	}

	/**
	 * Convert the current sample to XML form
	 */
	public Element toXml(Document ownerDoc) {
		// Needs m_profile, m_location and m_counter to be non-null. It emits three Cell elements
		// in the order profile, location, counter, each with title, label and id, then adds the
		// base-class attributes.
		Element sample = ownerDoc.createElement("Sample");

		Element cell = ownerDoc.createElement("Cell");
		cell.setAttribute("title", "Profile");
		cell.setAttribute("label", m_profile.getValName());
		cell.setAttribute("id", m_profile.getValId());
		sample.appendChild(cell);

		cell = ownerDoc.createElement("Cell");
		cell.setAttribute("title", TITLE_LOCATION);
		cell.setAttribute("label", m_location.getValName());
		cell.setAttribute("id", m_location.getValId());
		sample.appendChild(cell);

		cell = ownerDoc.createElement("Cell");
		cell.setAttribute("title", TITLE_COUNTER);
		cell.setAttribute("label", m_counterName);
		cell.setAttribute("id", m_counter.getCounterId());
		sample.appendChild(cell);
		
		toXmlBaseAttributes(sample);

		return sample;
	}

	/**
	 * parse the sample from its XML form
	 */
	public void parseFromXml(Element sampleDef) {
		// getElementsByTagName matches Cell elements at any depth. Cells with an unknown title are
		// ignored, and a later cell with the same title overwrites an earlier one. A missing
		// attribute is read as an empty string.
		NodeList cells = sampleDef.getElementsByTagName("Cell");
		Element cell;
		int size = cells.getLength();
		for (int i = 0; i < size; i++) {
			cell = (Element) cells.item(i);

			String id = cell.getAttribute("id");
			String label = cell.getAttribute("label");
			String title = cell.getAttribute("title");
			if (title.equals("Profile")) {
				m_profile = new Dimension(NULL_DIM_ID,id,label);
			} else if (title.equals(TITLE_LOCATION) || title.equals("Host Location")) {
				// The parsed location always gets "40" as its first Dimension value, whatever the
				// written sample held.
				m_location = new Dimension("40", id, label);
			} else if(title.equals(TITLE_COUNTER) || title.equals("Measurment")){
				// The counter object is looked up by its id, while the display name comes from the
				// cell label.
				setCounter(TopazInfoBuilder.getCounterObject(id));
				setCounterName(label);
			}
		}
		// Base-class attributes are read only after all cells have been handled.
		parseFromXmlBaseAttributes(sampleDef);
	}

	/**
	 * return the GDE agent name
	 */
	public String getGDEAgentName() {
		return GDE_AGENT_NAME;
	}

	/**
	 * return the profile id
	 */
	public String getProfileId() {
		return m_profile.getValId();
	}

	/**
	 * return the host location
	 */
	public Dimension getLocation() {
		return m_location;
	}

	/**
	 * create the GDE measurements
	 */
	public MeasurementMetaData[] createMeasurementsView() throws Exception {
		
		if("13".equals(m_counter.getCounterId())){
			//the route + DNS time counter is no longer supported
			CAT.warn("Cannot execute webtrace route + dns time - not supported anymore");
			// Callers get null here rather than a measurement array, so they must check for it.
			return null;
		}

		// The second argument of each MeasurementMetaData is the alias that getTooltip's
		// DefaultTipCell keys refer to.
		MeasurementMetaData profile = new MeasurementMetaData("profile_name", "Profile");
		MeasurementMetaData host = new MeasurementMetaData("szHostName", "host");
		// Only the counter measurement is aggregated, using the sample's trend aggregation
		// function converted to the GDE form.
		int agg = GDEProxy.convertTrendAggFunc2OAPIFunc(m_counterFunction);
		MeasurementMetaData counter = new MeasurementMetaData(m_counter.getCounterBBName(),
							"resultValue", agg);
		MeasurementMetaData[] meas = { profile, host, counter };

		return meas;
	}

	/**
	 * return the tooltip of the sample
	 */
	public Tooltip getTooltip() {
		Tooltip tip = new Tooltip(true);
		tip.addTipCellBinder(new StaticTipCell(getDisplayName()));
		// The resources come from the JVM default locale, not from a request locale.
		ResourceBundle rc = ResourceManager.getResource("ReportsExtended",Locale.getDefault());

		try {
			String hostTitle = rc.getString("trend.dimension.title.host");
			String profile = rc.getString("trend.profile.title");
			// The value title key is built from the aggregation function, so every function value
			// needs its own resource entry.
			String valueTitle = rc.getString("trend.agg.value.title." + m_counterFunction);
			String units =  "";
			try{
				// The counter's units string is itself used as a resource key, and its resolved
				// text is wrapped as " (text)". If the key is missing, the title gets no suffix. A
				// null units key makes getString throw NullPointerException, which only the outer
				// catch handles.
				units = " (" + rc.getString(m_counter.getCounterUnits()) + ")";
			}catch(MissingResourceException mre){
				CAT.warn("no resource for units: " + m_counter.getCounterUnits());
			}
			valueTitle += units;
			
			// These cells are added only after all titles have resolved. If any lookup fails, the
			// tooltip keeps just the display-name cell.
			tip.addTipCellBinder(new DefaultTipCell("Profile", profile));
			tip.addTipCellBinder(new DefaultTipCell("host", hostTitle));
			tip.addTipCellBinder(new DefaultTipCell("resultValue", valueTitle, Globals.DEFAULT_NUMBER_FORMAT));
		} catch (Exception e) {
			CAT.error("failed creating webtrace tip",e);
		}

		return tip;
	}

	/**
	 * create the query filters tree for the sample
	 */
	public ExpressionTree createFiltersTree(String customerName) throws Exception {
		ExpressionTree tree = new ExpressionTreeImpl("temp", GDE_AGENT_NAME);
		AndOperationNode andNode = new AndOperationNode("&&");

		// The session filter is added only for a non-null profile id. The host filter is always
		// added, so m_location must be set.
		if (m_profile.getValId() != null) {
			andNode.appendChild(buildFieldValFilter("iSessionId", m_profile.getValId()));
		}
		andNode.appendChild(buildFieldValFilter("iHostId", m_location.getValId()));
		tree.setRoot(andNode);

		return tree;
	}

	public boolean equals(Object other) {
		// Besides the base-class check, both samples need equal profile and location. A sample
		// with a null profile or location never equals anything, not even itself.
		if (super.equals(other) && other instanceof WebtraceSample) {
			WebtraceSample osamp = (WebtraceSample)other;
			boolean eq = m_profile != null && m_profile.equals(osamp.m_profile);
			eq &= m_location != null && m_location.equals(osamp.m_location);
			return eq;
		}
		return false;
	}

	public AbstractSample copy() {
		WebtraceSample samp = (WebtraceSample) super.copy();

		// The Dimensions are copied one by one so that the copy does not share them. Both must be
		// non-null.
		samp.m_location = m_location.copy();
		samp.m_profile = m_profile.copy();

		return samp;
	}
	
	public void updateProfileName(HttpServletRequest request){
        try
        {
            Dimension prof = getProfile();
            String profId = prof.getValId();
            // The profile id is kept and only the name is refreshed from ManagementProxy. On any
            // failure the error is logged and the old profile Dimension stays.
            String newName = (new ManagementProxy(request)).getProfileName(profId);
            m_profile = new Dimension("-1",profId, newName);
        }catch (Exception e){
            CAT.error("failed update trend profile name",e);
        }
	}
}
