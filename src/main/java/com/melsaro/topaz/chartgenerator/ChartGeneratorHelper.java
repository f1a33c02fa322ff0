/*
 * Builds the pieces a javachart Bean chart needs from a chart definition document and raw report
 * XML: the bean and its template settings, column positions and colors, axis titles and labels,
 * drill-down script and tool-tip text. Subclasses implement getChartBean and call these protected
 * helpers for each step. Columns are positional: the i-th LValue under the Header lines up with
 * the i-th LValue of each data row, and getFieldIndex and the index getters return such positions.
 * Title, label and tool-tip lookups read the ChartStrings resource that the constructor stores in
 * a static field shared by all instances.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazResource;
import com.melsaro.topaz.util.TopazResourceManager;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The static logger and resource fields are shared by every instance; m_helperSection is the only
 * per-instance state.
 */
public abstract class ChartGeneratorHelper implements Serializable {

	/** XML field */
	public static final String XML_SKIP = "skip";
	/** XML field */
	public static final String XML_SET_ZERO = "setZero";
    /** XML field */
    public static final String XML_DATASETS = "Datasets";
    /** XML field */
    public static final String XML_XVALUES = "XValues";
    /** XML field */
    public static final String XML_YVALUES = "YValues";
    /** XML field */
    public static final String XML_YVALUE = "YValue";

    /** XML field */
    public static final String  XML_XVALUE = "XValue";
    /** XML field */
    public static final String XML_XAXIS_LABELS = "XAxisLabels";
    /** XML field */
    public static final String XML_XAXIS_LABEL = "XAxisLabel";
    /** XML field */
    public static final String XML_NAME = "name";
    /** XML field */
    public static final String XML_INTEGER = "integer";
    /** XML field */
    public static final String XML_MATCH = "match";
    /** XML field */
    public static final String XML_XAXISES = "XAxises";
    /** XML field */
    public static final String XML_YAXISES = "YAxises";
    /** XML field */
    public static final String XML_XAXIS = "XAxis";
    /** XML field */
    public static final String XML_YAXIS = "YAxis";
    /** XML field */
    public static final String XML_CHART = "Chart";

    /** XML field - an attribute of the {@link #XML_CHART} element */
    public static final String XML_CHART_NAME = "chartName";
    /** XML field */
    public static final String XML_CLASS = "class";
    /** XML field */
    public static final String XML_TEMPLATE = "template";
    /** XML field */
    public static final String XML_HEADER = "Header";
    /** XML field */
    public static final String XML_DATASET = "Dataset";
    /** XML field */
    public static final String XML_HEADER_NAME = "headerName";
    /** XML field */
    public static final String XML_FIELD_INDEX = "fieldIndex";
    /** XML field */
    public static final String XML_COLOR = "color";
    /** XML field */
    public static final String XML_ACTION = "Action";
    /** XML field */
    public static final String XML_YES = "yes";
    /** XML field */
    public static final String XML_ACTION_TIME_FRAME = "timeFrame";
    /** XML field */
    public static final String XML_ACTION_START_TIME = "startTime";
    /** XML field */
    public static final String XML_ACTION_TIME_FRAME_UNIT = "timeFrameUnit";
    /** XML field */
    public static final String XML_ACTION_TIME_FRAME_VALUE = "timeFrameValue";
    /** XML field */
    public static final String XML_ACTION_DISPLAY_FRAME = "displayFrame";
    /** XML field */
    public static final String XML_ACTION_REQUEST_FIELDS = "requestFields";
    /** XML field */
    public static final String XML_ACTION_REPORT_NAME = "reportName";
    /** XML field */
    public static final String XML_ACTION_REQUEST_IDS = "requestIds";
    /** XML field */
    public static final String XML_ACTION_NEW_WINDOW = "newWindow";
    /** XML field */
    public static final String XML_ACTION_USER_EVENT = "addUserEvent";
    /** XML field */
    public static final String XML_ACTION_WINDOW_PARAMS = "windowParams";
    /** XML field */
    public static final String XML_ACTION_PROFILE_FILTER = "profileFilter";
    /** XML field */
    public static final String XML_ACTION_ACTIVE_FILTERS = "activeFilters";
    /** XML field */
    public static final String XML_ACTION_BREAKDOWN = "breakdown";
    /**
     * String reported when the value is missing or useless
     */
    public static final String NO_DATA = "n/a";


    /**
     * checkForComma puts this character in place of commas in drill-down values, and
     * getDrillDownEvent sends it to the script as specialDelim; mergeDimensionsWithActiveFilters
     * also splits on it.
     */
    protected static final char SPECIAL_DELIM    = '#';
    protected static float GRAPH_YAXIS_INCREASE = 1.2f;
	/** non-zero values below the sum of the y values divided by this factor are raised to that minimum */
	private static final double MIN_DISPLAYABLE_FACTOR = 75;

    public static final int MAX_NUM_OF_DATASETS= 100;

    /**
     * a debug logger
     */
    protected static final Log LOG = LogFactory.getEasyLog(
                            ChartGeneratorHelper.class);

    /**
     * The helper section of the configuration
     */
    protected Element m_helperSection = null;

    private static TopazResourceManager m_ResourceManager;
    
	/**
	 * Static, so it is shared by all instances. The title, label and tool-tip lookups below read
	 * keys from it and turn MissingResourceException into ChartGeneratorException.
	 */
	protected static TopazResource m_Resource;

    
    /**
     * @throws ChartGeneratorException
     */
    public ChartGeneratorHelper() throws ChartGeneratorException {
		// Runs on every construction and assigns static fields, so the most recently built
		// instance decides the resource that every instance uses.
		m_ResourceManager = TopazResourceManager.getInstance();
		m_Resource = m_ResourceManager.getResource("ChartStrings");
    }

	/**
	 * Stores the helper section of the configuration
	 *
	 * @param helperSection
	 */
	void init( Element helperSection ) {
	   
	    // Keeps a reference to the caller's element, so later changes to that DOM node are visible
	    // through this field.
	    m_helperSection = helperSection;
	}

	/**
	 * Generates a bean from the raw data and the chart definition.
	 *
	 * @param raw
	 *            The raw data.
	 * @param chartDefinition
	 *            The chart definition containing information to build the
	 *            chart.
	 * @return A Bean that represents the chart.
	 */
	abstract Bean getChartBean( Log LOG , HashMap templates , Document chartDefinition , Document raw )
			throws ChartGeneratorException;

    /**
     * Get the Header element
     * @param rawData - The raw data, that contains the Headers element, to be read
     * @param reportName
     */
    protected Element getHeaders(Log LOG , Element rawData ,  String reportName)
        throws ChartGeneratorException {
		// Reads the Header element
		Element headerElement = null;
		// Takes the first Header descendant at any depth. An empty NodeList gives null from
		// item(0), which the null check below turns into an exception.
		try {
		    headerElement =
                    (Element) ((rawData).getElementsByTagName(XML_HEADER)).item(0);
		}
		catch (Exception e){
		    LOG.error("Failed to obtain Header section for " + reportName +
		 			  " due to exception ",  e);
			throw new ChartGeneratorException(LOG, "Failed to obtain Header section for " + reportName +
					   " due to exception " + e.getMessage());
		}
		if (headerElement == null){
			throw new ChartGeneratorException(LOG, "Failed to obtain Header section for " + reportName);
		}

		return headerElement;
    }

	/**
	 * @param raw
	 * @param chartDefinition
	 * @param ddStartTimeCal
	 * @return
	 */
	protected String getDrillDown( Element raw , Document chartDefinition, Calendar ddStartTimeCal, Log LOG, Element headerElement)
			throws ChartGeneratorException {

            // The whole document is searched for an Action element; without one the chart has no
            // drill-down and null is returned.
            Element actionEl = XMLUtil.getFirstChildElementByTagName(chartDefinition,XML_ACTION);
            if (actionEl == null) {
				return null;
            }

            // DOM getAttribute returns an empty string for an absent attribute, so a non-empty
            // onmouseclick pattern replaces the whole ReportEvent script.
            String onmouseClick = actionEl.getAttribute("onmouseclick");

            if( onmouseClick.length() > 0 )
            {
                return getCustomDrillDown(raw, headerElement, onmouseClick);
            }


			// getDrillDownEvent returns null only when no Action element exists, the same
			// condition checked above.
			String drillDownEvent = getDrillDownEvent(raw,chartDefinition, ddStartTimeCal, LOG, headerElement);
            Element elm = chartDefinition.getDocumentElement();
			// The addUserEvent script goes first, followed by ';', so it runs before the event
			// object is built.
			String userAction = getActionValue("addUserEvent",elm);
			StringBuffer res = new StringBuffer("javascript:");

			if( drillDownEvent == null )
			{
				return null;
			}
			if( drillDownEvent.length() == 0 )
			{
				return "";
			}

			if( userAction!=null && userAction.length() > 0 )
			{
				res.append(userAction).append(";");
			}
			// For mapName Map1 and addUserEvent track() the result is javascript:track();var
			// evMap1 = new ReportEvent();... drilldown(evMap1);
			res.append(drillDownEvent)
			   .append(" drilldown(")
			   .append(getEventName(chartDefinition.getDocumentElement()))
			   .append(");");
			return res.toString();
    }


    /**
     * @param raw
     * @param headerElement
     * @param onmouseClickPattern
     * @return
     */
    public String getCustomDrillDown(Element raw, Element headerElement , String onmouseClickPattern){
        // Header cells and row cells are paired by position, so raw needs at least as many LValue
        // elements as the header; otherwise rowVal is null and the next call throws
        // NullPointerException.
        NodeList headerLvalues = headerElement.getElementsByTagName("LValue");
        NodeList rowLvalues = (raw.getElementsByTagName("LValue"));

        int numOfHeaders = headerLvalues.getLength();

        for (int i = 0; i < numOfHeaders; i++) {
            String nextHeader = XMLUtil.getText(headerLvalues.item(i));
            Element rowVal = (Element) rowLvalues.item(i);
            // A cell that holds a Time child contributes that child's text instead of the whole
            // cell text.
            NodeList timeEls = rowVal.getElementsByTagName("Time");
            String rowValue = XMLUtil.getText(rowLvalues.item(i));
            if (timeEls.getLength() > 0 ) {
                rowValue = XMLUtil.getText(timeEls.item(0));
            }
            onmouseClickPattern = replace(onmouseClickPattern, "$$"+nextHeader+"$$", escapeJsString(rowValue));
        }
        LOG.debug("end custom drilldown:"+onmouseClickPattern);

        return onmouseClickPattern;
    }

    /**
     * A negative max means no limit, because the countdown in the four-argument form starts below
     * zero and never reaches it.
     */
    private String replace(String text, String repl, String with) {
        return replace(text, repl, with, -1);
    }

    /**
     * Writes characters that are significant in a script string, a javascript: URL
     * or the surrounding markup as unicode escapes, so the script sees the original text.
     */
    private static String escapeJsString(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Control characters below 0x20 and the two Unicode line and paragraph separators are
            // escaped along with quotes, backslash, markup characters and %, so none of them
            // survive literally inside a quoted script string.
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c == '%' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                buf.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    buf.append('0');
                }
                buf.append(hex);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Scanning resumes after each inserted replacement, so replaced text is never scanned again.
     * max counts down once per replacement and stops at zero: max 1 on a-b-c replacing - with +
     * gives a+b-c.
     */
    private String replace(String text, String repl, String with, int max) {
        if (text == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(text.length());
        int start = 0, end = 0;
        while ((end = text.indexOf(repl, start)) != -1) {
            buf.append(text.substring(start, end)).append(with);
            start = end + repl.length();

            if (--max == 0) {
                break;
            }
        }
        // Appends the text after the last match, or the whole text when nothing matched.
        buf.append(text.substring(start));
        return buf.toString();
    }


    /**
     * @param raw
     * @param chartDefinition
     * @param ddStartTimeCal
     * @return
     * @throws ChartGeneratorException
     */
    protected String getDrillDownEvent( Element raw , Document chartDefinition, Calendar ddStartTimeCal, Log LOG, Element headerElement)
            throws ChartGeneratorException {
        // Repeats the Action check of getDrillDown, so this method also works when called on its
        // own.
        Element actionEl = XMLUtil.getFirstChildElementByTagName(chartDefinition,XML_ACTION);
        if (actionEl == null) {
            return null;
        }

        Element elm = chartDefinition.getDocumentElement();
        String eventName = getEventName(elm);
		// Every statement below sets a property on the variable named by getEventName, which the
		// caller then passes to drilldown.
		StringBuffer jsLink = new StringBuffer("var ").append(eventName).append(" = new ReportEvent();");

        //get the drill down action elements
		String reportNameAction = 		 getActionValue("reportName",elm);
		// getActionValue reads attributes of the first Action below the root. An absent attribute
		// gives an empty string, never null, which is why later length() and equalsIgnoreCase
		// calls work without null checks.
		String newWindowAction = 		 getActionValue("newWindow",elm);
		String windowparamsAction = 	 getActionValue("windowParams",elm);
		String timeFrameAction = 	 	 getActionValue("timeFrame",elm);
		String displayFrameAction = 	 getActionValue("displayFrame",elm);
		String requestFieldsAction = 	 getActionValue("requestFields",elm);
		String requestIdsAction = 		 getActionValue("requestIds",elm);
        String profileFilter  = 	getActionValue("profileFilter",elm);
		String activeFiltersAction = 	 getActionValue("activeFilters",elm);
		String breakdownAction =		 getActionValue("breakdown",elm);
		String reportStartTime =  		 getActionValue("startTime",elm);
		String timeFrameUnit =  		 getActionValue("timeFrameUnit",elm);
		String timeFrameValue =  		 getActionValue("timeFrameValue",elm);
		String updateStartTime = 		 getActionValue("updateStartTime",elm);
        //get the dimensions string
        String dimension = "";
        // The dimension string is built only when requestFields is set; getDimensionsString then
        // also expects requestIds and a Profile column.
        if (requestFieldsAction != null && !requestFieldsAction.equalsIgnoreCase(""))
        {
            dimension = getDimensionsString(requestFieldsAction,requestIdsAction,LOG,headerElement, raw);
        }

        // With no active filters the dimension passes through unchanged; with no request fields
        // the active filters become the dimension as they are.
        dimension = mergeDimensionsWithActiveFilters(dimension,activeFiltersAction);

		// Cells of the current data row, in the same positions that getFieldIndex reports for the
		// header.
		NodeList lValues = raw.getElementsByTagName("LValue");

		//handle the event attributes
		if( (reportNameAction != null) && !(reportNameAction.equalsIgnoreCase("")) )
		{
			// checkForComma turns commas into SPECIAL_DELIM, so a value of a,b arrives in the
			// script as a#b.
			jsLink.append(eventName).append(".reportName='").append(checkForComma(reportNameAction)).append("'; ");
		}

		if((profileFilter != null) && !(profileFilter.equalsIgnoreCase("")))
		{
            // profileFilter names a header column. Its cell in this row is escaped and
            // comma-mapped before going into a quoted string; a header that is not found gives -1
            // and no profile is set.
            int profileId = getFieldIndex(LOG, headerElement, profileFilter);
			if(profileId >= 0 )
			{
				jsLink.append(eventName).append(".profile='").append(checkForComma(escapeJsString(XMLUtil.getText(lValues.item(profileId))))).append("'; ");
			}
		}

		if(activeFiltersAction.length()>0)
		{
			// Any activeFilters value makes the event clear filters; the filters themselves are
			// carried inside the merged dimension.
			jsLink.append(" ").append(eventName).append(".clearFilters='true';");
		}
		if(breakdownAction != null && !(breakdownAction.equals("")))
		{
			jsLink.append(" ").append(eventName).append(".breakdown='").append(breakdownAction).append("';");
		}

		if( (newWindowAction != null) && !(newWindowAction.equalsIgnoreCase("")) )
		{
			// windowParams is written only when newWindow is also set.
			jsLink.append(eventName).append(".newWindow=true;");
			if( (windowparamsAction != null) && !(windowparamsAction.equalsIgnoreCase("")) )
			{
				jsLink.append(eventName).append(".windowParams='").append(checkForComma(windowparamsAction)).append("'; ");
			}
		}
		if(timeFrameAction != null && !(timeFrameAction.equals("")))
		{
			jsLink.append(eventName).append(".timeFrame='").append(checkForComma(timeFrameAction)).append("'; ");
		}

		// Both start-time branches need updateStartTime=yes, compared ignoring case. A supplied
		// calendar wins and is written as digits from getDateString.
		if( (ddStartTimeCal != null) && updateStartTime.equalsIgnoreCase(XML_YES) )
		{
			Date startDate = ddStartTimeCal.getTime();
			jsLink.append(eventName).append(".startTime='").append(getDateString(startDate)).append("'; ");
		}

		// Only without a calendar is the configured startTime attribute sent, unchanged, and only
		// when it is non-empty.
		if( updateStartTime.equalsIgnoreCase(XML_YES) && ddStartTimeCal == null ){
			if (reportStartTime.length() > 0) {
			    jsLink.append(eventName).append(".startTime='").append(reportStartTime).append("'; ");
            }
        }
		// put time frame
        if (timeFrameUnit.length() > 0 && timeFrameValue.length() > 0)
		{
			// Unit and value are written together, and only when both attributes are non-empty.
			jsLink.append(eventName).append(".timeFrameUnit='").append(timeFrameUnit).append("'; ")
				  .append(eventName).append(".timeFrameValue='").append(timeFrameValue).append("'; ");
		}

		if(displayFrameAction != null && !(displayFrameAction.equals("")))
		{
			jsLink.append(eventName).append(".displayFrame='").append(checkForComma(displayFrameAction)).append("'; ");
		}
        if (!(dimension.equalsIgnoreCase("")))
        {
			// The dimension is escaped first and comma-mapped second. escapeJsString leaves commas
			// alone, so the separators between filters still become SPECIAL_DELIM:
			// P1_3_web2,P1_7_80 becomes P1_3_web2#P1_7_80.
			jsLink.append(eventName).append(".dimension='").append(checkForComma(escapeJsString(dimension))).append("'; ");
    	}

		// put the separator of numeric arrays
		jsLink.append(eventName).append(".specialDelim='").append(SPECIAL_DELIM).append("';");

		// put the from flag
		jsLink.append(eventName).append(".restore=true;");

		// Result is a sequence of statements that declare the event and set its fields;
		// getDrillDown adds the drilldown call after it.
		return jsLink.toString();
	}

	protected String getEventName(Element chartDefinition)
	{
		// The result is used as a script variable name: a mapName of Map1 gives evMap1, and a
		// missing mapName gives plain ev.
		String mapName = chartDefinition.getAttribute("mapName");
		return new StringBuffer().append("ev").append(mapName).toString();
	}

	/**
	 * @param toCheck
	 */
	protected final String checkForComma(String toCheck)
	{
		// Only commas are mapped, for example 1,2,3 becomes 1#2#3.
		return toCheck.replace(',',SPECIAL_DELIM);
	}

	/**
     * @param requestFields
     * @param requestIds
     * @param LOG
     * @param headerElement
     * @param raw
     * @return
     */
    protected String getDimensionsString( String requestFields , String requestIds , Log LOG, Element headerElement, Element raw)  throws ChartGeneratorException
	{
		// Fields and ids are paired by position. The loop count comes from requestFields, so
		// requestIds needs at least as many tokens, or nextToken throws NoSuchElementException.
		StringTokenizer requestFieldsTokens = new StringTokenizer(requestFields,",");
		StringTokenizer requestIdsTokens = new StringTokenizer(requestIds,",");
        String nextField,nextId;
        // The header needs a Profile column, matched ignoring case; otherwise item(-1) is null and
        // reading its first child throws NullPointerException.
        int profileIndex = getFieldIndex(LOG, headerElement, "Profile");
        String profileId = raw.getElementsByTagName("LValue").item(profileIndex).getFirstChild().getNodeValue();
        String dimension = "";
		int tokenCount = requestFieldsTokens.countTokens();
		if( (requestFields != null && !(requestFields.equals("")) ))
        {
			for( int i = 0 ; i < tokenCount ; i++ )
			{
				nextField = requestFieldsTokens.nextToken();
				nextId = requestIdsTokens.nextToken();
                // Each entry is profile_id_value. With profile P1, requestFields Host,Port,
                // requestIds 3,7 and cells web1 and 80 the result is P1_3_web1#P1_7_80, with no
                // trailing delimiter.
                dimension += profileId;
				dimension += "_";
				dimension += nextId;
				dimension += "_";
                int dimIndex = getFieldIndex(LOG, headerElement, nextField);
                // Cells are read as the node value of their first child, so an LValue with no
                // child node throws NullPointerException.
                dimension += raw.getElementsByTagName("LValue").item(dimIndex).getFirstChild().getNodeValue();
				if( i != tokenCount - 1 ){
					dimension += SPECIAL_DELIM;
				}
			}
		}
		return dimension;
	}

    /**
     * @param LOG
     * @param chartDefinition
     * @return
     * @throws ChartGeneratorException
     */
    protected String getChartName (Log LOG, Document chartDefinition) throws ChartGeneratorException
	{
		// Reads the report name and configuration parameters
        String chartName = null;
		// Reads chartName from the root element; an absent attribute gives an empty string, which
		// is returned as it is.
		try {
            chartName =
                    chartDefinition.getDocumentElement().getAttribute(XML_CHART_NAME);

		}
		catch (Exception e){
			LOG.error("Failed to get chartName attribute ",  e);
			throw new ChartGeneratorException(LOG, "Failed to get chartName attribute "  +
											  e.getMessage());
		}
        if (chartName == null){
			throw new ChartGeneratorException(LOG, "Failed to get  chartName");
		}

        return chartName;
    }

	/**
	 * Reads chart template properties from the loaded templates
	 *
     * @param LOG
     * @param templates
	 * @param reportName
     * @param chartElement
     *
	 * @return
	 * @throws ChartGeneratorException
	 */
    protected Properties loadTemplate (Log LOG ,HashMap templates ,String reportName , Element chartElement )
									   throws ChartGeneratorException
	{
		Properties reportProperties = null;

		try {
			reportProperties = new Properties();
            // The template attribute names an entry in templates. A missing entry makes putAll
            // throw NullPointerException and a non-Properties value throws ClassCastException;
            // both are reported as ChartGeneratorException. The entries are copied into a new
            // Properties object, so the caller can change the result without altering the shared
            // template map.
            reportProperties.putAll((Properties)templates.get(chartElement.getAttribute(XML_TEMPLATE)));
		}
		catch (Exception e){
			LOG.error("Failed to load chart properties for " + reportName +
								 " due to exception ",  e);
			throw new ChartGeneratorException(LOG, "Failed to load chart properties for " + reportName +
								" due to exception "  + e.getMessage());

		}
		if (reportProperties == null){
			throw new ChartGeneratorException(LOG, "Failed to load chart properties for " + reportName);
		}
		return reportProperties;
	}

    /**
     * Creates a javachart.servlet.Bean for the chart
     * @param LOG
     * @param reportName
     * @param reportElement
     * @param reportProperties the template properties
     * @return bean instance of the javachart.servlet.Bean
     * @throws ChartGeneratorException
     */
    protected Bean createBean ( Log LOG, String reportName , Element reportElement
                                       ,Properties reportProperties)
                                  throws ChartGeneratorException{
        // Get the class name
        Bean bean = null;
		try {
			// The class attribute must name a loadable Bean class with an accessible no-argument
			// constructor. Any failure, including ClassCastException from the cast, becomes a
			// ChartGeneratorException.
			bean = (Bean) Class.
							  forName(reportElement.getAttribute(XML_CLASS)).
							  newInstance();

		}
		catch (Exception e){
            LOG.error(
                    "Failed to create instance of javachart.servlet.Bean for " +
                    reportName +" due to exception ", e);
			throw new ChartGeneratorException(LOG,
								  "Failed to create instance of javachart.servlet.Bean for " + reportName + " due to exception " +
								  e.getMessage());
		}
        // For all properties in the property file set this on the bean
        Enumeration keys = reportProperties.keys();
		// Load the properties
        while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
            // Every template entry is set on the bean. Hashtable enumeration order is unspecified,
            // so the settings must not depend on the order in which they are applied.
            bean.setProperty(key, reportProperties.getProperty(key));
		}

        return bean;
    }

	/**
	 * checks if the flat view has no headers
	 *
	 * @param flatView
	 *            flat view document
	 */
	protected boolean isEmptyFlatView( Element flatView )
	{
		// Null or no Header descendant counts as empty; data rows are not inspected.
		if( flatView == null )
		{
			return true;
		}

		NodeList headers = flatView.getElementsByTagName(XML_HEADER);
		if( headers.getLength() == 0 )
		{
			return true;
		}

		return false;
	}

	/**
	 * @param LOG
	 * @param chartName
	 * @param helperSection
	 * @return the Chart element with the given name, or null if none
	 */
	Element getChartElement (Log LOG, String chartName, Element helperSection) throws ChartGeneratorException{
		Element chartElement;
		NodeList chartNodeList = helperSection.
								   getElementsByTagName(XML_CHART);

		// Chart elements are searched at any depth. The first one whose chartName matches exactly
		// is returned, later duplicates are ignored, and null means no match.
		for (int i = 0 ; i < chartNodeList.getLength(); i++){
			try {
                chartElement = (Element) chartNodeList.item(i);
                if (!chartElement.getAttribute(XML_CHART_NAME).equals(chartName)) {
                    continue;
                }
			}
			catch (Exception e){
			   LOG.error("Failed to read report   ",  e);
			   throw new ChartGeneratorException(LOG, "Failed to read report  " + e.getMessage());
			}
			return chartElement;
		}
		return null;
	}

    /**
     * @param chartElement
     */
    protected boolean isTime(Element chartElement) throws ChartGeneratorException {
        // Case-sensitive substring test on the bean class name: names containing date or Date
        // count as time charts, DATE does not.
        if  ((chartElement.getAttribute(XML_CLASS).indexOf("date") > -1) ||
             (chartElement.getAttribute(XML_CLASS).indexOf("Date") > -1 )) {
             return true;
        }
        return false;
    }

    /**
     * returns the indexes of the columns in the flat view with the various values of the headers.
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return the indexes of the columns in the flat view with the various values of the headers.
     * @throws ChartGeneratorException
     */
    protected int[] getDatasetFieldIndexes (Log LOG, Element chartElement , Element headerElement  ) throws ChartGeneratorException{
        int[] indexes = null;
        try {

            Element datasetsElt = null;
            // The Datasets element only has to exist. Dataset elements are then collected from the
            // whole chart element, not only from inside it.
            datasetsElt = (Element) (chartElement.
                                       getElementsByTagName(XML_DATASETS)).item(0);

            if (datasetsElt == null) {
                throw new ChartGeneratorException(LOG, "Failed to obtain Datasets section");
            }

            NodeList datasetNodeList = chartElement.
                    getElementsByTagName(XML_DATASET);
            if ( (datasetNodeList == null) || (datasetNodeList.getLength() == 0)  )
            {
                throw new ChartGeneratorException(LOG,"Failed to obtain Dataset section");
            }
            NodeList lValuesNodeList = null;
            Vector foundIndexes = new Vector();
            for (int j = 0 ; j < datasetNodeList.getLength() ; j++) {
                Element   datasetElement = (Element) datasetNodeList.item(j);
                String fieldIndex = null;
                String headerName = null;
                Node headerColumn;
                // A non-empty fieldIndex is used as given, with no range check, and takes
                // precedence over headerName. A non-numeric value throws NumberFormatException,
                // which is reported as ChartGeneratorException.
                fieldIndex = datasetElement.getAttribute(XML_FIELD_INDEX);
                if (fieldIndex == null || fieldIndex.equals("")) {
                    headerName = datasetElement.getAttribute(XML_HEADER_NAME);
                }
                else {
                    foundIndexes.add(new Integer(fieldIndex));
                    continue;
                }
                // A Dataset with neither attribute aborts the whole call.
                if (headerName == null || headerName.equals("")) {
                    throw new ChartGeneratorException(LOG, "No dataset indexes were found!");
                }
                lValuesNodeList = headerElement.getElementsByTagName("LValue");
                // headerName matches header cells ignoring case: cells Time, Host, Hits and
                // headerName hits give 2. A name with no match adds nothing, so the result can be
                // shorter than the Dataset list.
                for (int i = 0; i < lValuesNodeList.getLength(); i++) {
                    headerColumn = lValuesNodeList.item(i);
                    if (headerColumn.getFirstChild().getNodeValue().equalsIgnoreCase(headerName)) {
                        foundIndexes.add(new Integer(i));
                        break;
                    }

                }
            }

            // Empty only when every Dataset named a header that is not present.
            if (foundIndexes.size() == 0) {
                throw new ChartGeneratorException(LOG, "No dataset indexes were found!");
            }

            indexes =new int[foundIndexes.size()];
            for (int i =0 ; i < foundIndexes.size() ; i++){
                indexes[i] = ((Integer)foundIndexes.elementAt(i)).intValue();
            }
        }
        catch (Exception e) {
            // The catch also wraps the ChartGeneratorExceptions thrown above, so callers get a
            // second exception whose message repeats the first.
            LOG.error("Failed to obtain dataset indexes due to exception   ", e);
            throw new ChartGeneratorException(LOG,
                    "Failed to obtain dataset indexes due to exception " +
                    e.getMessage());
        }

        return indexes;
    }

	/**
     * returns the colors of the y values defined for the chart.
     * only for 2 dimentional 
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return the colors of the y values found in the headers.
     * @throws ChartGeneratorException
     */
    protected String[] getYValueColors (Log LOG, Element chartElement , Element headerElement  ) throws ChartGeneratorException{
        String[] colors = null;
		Element   datasetElement ;
        try {

            Element xValuesElt = null;
            // Uses the same fieldIndex and headerName rules as getYValueIndexes, so when both
            // succeed colors[i] belongs to the column at position i of that method's result.
            xValuesElt = (Element) (chartElement.
                                       getElementsByTagName(XML_YVALUES)).item(0);

            if (xValuesElt == null) {
                throw new ChartGeneratorException(LOG, "Failed to obtain YValues section");
            }

            NodeList datasetNodeList = xValuesElt.
                    getElementsByTagName(XML_YVALUE);
            if ( (datasetNodeList == null) || (datasetNodeList.getLength() == 0)  )
            {
                throw new ChartGeneratorException(LOG,"Failed to obtain YValue section");
            }
            NodeList lValuesNodeList = null;
            Vector foundColors = new Vector();
            for (int j = 0 ; j < datasetNodeList.getLength() ; j++) {
                datasetElement = (Element) datasetNodeList.item(j);
                String fieldIndex = null;
                String headerName = null;
                Node headerColumn;
                fieldIndex = datasetElement.getAttribute(XML_FIELD_INDEX);
                if (fieldIndex == null || fieldIndex.equals("")) {
                    headerName = datasetElement.getAttribute(XML_HEADER_NAME);
                }
                else {
                    // With fieldIndex set, the color is taken without checking that the index
                    // names a real column.
                    foundColors.add(datasetElement.
                                          getAttribute(XML_COLOR));
                    continue;
                }
                if (headerName == null || headerName.equals("")) {
                    throw new ChartGeneratorException(LOG, "No x value indexes were found!");
                }
                lValuesNodeList = headerElement.getElementsByTagName("LValue");
                for (int i = 0; i < lValuesNodeList.getLength(); i++) {
                    headerColumn = lValuesNodeList.item(i);
                    if (headerColumn.getFirstChild().getNodeValue().equalsIgnoreCase(headerName)) {
                        foundColors.add(datasetElement.
                                       getAttribute(XML_COLOR));
                        break;
                    }

                }
            }

            if (foundColors.size() == 0) {
                throw new ChartGeneratorException(LOG, "No colors were found!");
            }

            colors =new String[foundColors.size()];
            for (int i =0 ; i < foundColors.size() ; i++){
                colors[i] = (String)foundColors.elementAt(i);
            }
        }
        catch (Exception e) {
            // Unlike the index getters, the rethrown message leaves out the cause's text; the
            // cause appears only in the log.
            LOG.error("Failed to read x values colors  ", e);
            throw new ChartGeneratorException(LOG,
                    "Failed to read x values colors");
        }

        return colors;
    }

    /**
     * returns the colors of the columns in the aggregated view with the various values of the lines.
     * @param LOG
     * @param chartElement Element
     * @param headerElement
     * @return the colors of the columns in the flat view with the various values of the header. 
     * @throws ChartGeneratorException
     */
    protected String[] getXValueColors (Log LOG, Element chartElement , Element headerElement  ) throws ChartGeneratorException{
        String[] colors = null;
		Element   datasetElement ;
        try {

            Element xValuesElt = null;
            // Same rules as getYValueColors, applied to the XValue elements inside the first
            // XValues, and aligned with getXValueIndexes entry for entry.
            xValuesElt = (Element) (chartElement.
                                       getElementsByTagName(XML_XVALUES)).item(0);

            if (xValuesElt == null) {
                throw new ChartGeneratorException(LOG, "Failed to obtain XValues section");
            }

            NodeList datasetNodeList = xValuesElt.
                    getElementsByTagName(XML_XVALUE);
            if ( (datasetNodeList == null) || (datasetNodeList.getLength() == 0)  )
            {
                throw new ChartGeneratorException(LOG,"Failed to obtain XValue section");
            }
            NodeList lValuesNodeList = null;
            Vector foundColors = new Vector();
            for (int j = 0 ; j < datasetNodeList.getLength() ; j++) {
                datasetElement = (Element) datasetNodeList.item(j);
                String fieldIndex = null;
                String headerName = null;
                Node headerColumn;
                fieldIndex = datasetElement.getAttribute(XML_FIELD_INDEX);
                if (fieldIndex == null || fieldIndex.equals("")) {
                    headerName = datasetElement.getAttribute(XML_HEADER_NAME);
                }
                else {
                    foundColors.add(datasetElement.
                                          getAttribute(XML_COLOR));
                    continue;
                }
                if (headerName == null || headerName.equals("")) {
                    throw new ChartGeneratorException(LOG, "No x value indexes were found!");
                }
                lValuesNodeList = headerElement.getElementsByTagName("LValue");
                for (int i = 0; i < lValuesNodeList.getLength(); i++) {
                    headerColumn = lValuesNodeList.item(i);
                    if (headerColumn.getFirstChild().getNodeValue().equalsIgnoreCase(headerName)) {
                        foundColors.add(datasetElement.
                                       getAttribute(XML_COLOR));
                        break;
                    }

                }
            }

            if (foundColors.size() == 0) {
                throw new ChartGeneratorException(LOG, "No colors were found!");
            }

            colors =new String[foundColors.size()];
            for (int i =0 ; i < foundColors.size() ; i++){
                colors[i] = (String)foundColors.elementAt(i);
            }
        }
        catch (Exception e) {
            LOG.error("Failed to read x values colors  ", e);
            throw new ChartGeneratorException(LOG,
                    "Failed to read x values colors");
        }

        return colors;
    }

    /**
     * returns the indexes of the columns in the aggregated view with the various values of the lines.
     * @param LOG
     * @param chartElement Element
     * @param headerElement
     * @return the indexes of the columns in the flat view with the various values of the headers.
     * @throws ChartGeneratorException
     */

    protected int[] getXValueIndexes (Log LOG, Element chartElement , Element headerElement  ) throws ChartGeneratorException{
        int[] indexes = null;
		Element   datasetElement ;
        try {

            Element xValuesElt = null;
            // XValue entries are resolved like Dataset entries in getDatasetFieldIndexes, but only
            // those inside the first XValues element are considered.
            xValuesElt = (Element) (chartElement.
                                       getElementsByTagName(XML_XVALUES)).item(0);

            if (xValuesElt == null) {
                throw new ChartGeneratorException(LOG, "Failed to obtain XValues section");
            }

            NodeList datasetNodeList = xValuesElt.
                    getElementsByTagName(XML_XVALUE);
            if ( (datasetNodeList == null) || (datasetNodeList.getLength() == 0)  )
            {
                throw new ChartGeneratorException(LOG,"Failed to obtain XValue section");
            }
            NodeList lValuesNodeList = null;
            Vector foundIndexes = new Vector();
            for (int j = 0 ; j < datasetNodeList.getLength() ; j++) {
                datasetElement = (Element) datasetNodeList.item(j);
                String fieldIndex = null;
                String headerName = null;
                Node headerColumn;
                fieldIndex = datasetElement.getAttribute(XML_FIELD_INDEX);
                if (fieldIndex == null || fieldIndex.equals("")) {
                    headerName = datasetElement.getAttribute(XML_HEADER_NAME);
                }
                else {
                    foundIndexes.add(new Integer(fieldIndex));
                    continue;
                }
                if (headerName == null || headerName.equals("")) {
                    throw new ChartGeneratorException(LOG, "No x value indexes were found!");
                }
                lValuesNodeList = headerElement.getElementsByTagName("LValue");
                for (int i = 0; i < lValuesNodeList.getLength(); i++) {
                    headerColumn = lValuesNodeList.item(i);
                    if (headerColumn.getFirstChild().getNodeValue().equalsIgnoreCase(headerName)) {
                        foundIndexes.add(new Integer(i));
                        break;
                    }

                }
            }

            if (foundIndexes.size() == 0) {
                throw new ChartGeneratorException(LOG, "No x value indexes were found!");
            }

            indexes =new int[foundIndexes.size()];
            for (int i =0 ; i < foundIndexes.size() ; i++){
                indexes[i] = ((Integer)foundIndexes.elementAt(i)).intValue();
            }
        }
        catch (Exception e) {
            LOG.error("Failed to obtain dataset indexes due to exception ", e);
            throw new ChartGeneratorException(LOG,
                    "Failed to obtain dataset indexes due to exception " +
                    e.getMessage());
        }

        return indexes;
    }

    /**
     * returns the indexes of the columns in the flat view with the various values of the y axes.
     * only for 2 dimentional
     * @param LOG
     * @param chartElement Element
     * @param headerElement
     * @return the indexes of the columns in the flat view with the various values of the headers.
     * @throws ChartGeneratorException
     */

    protected int[] getYValueIndexes (Log LOG, Element chartElement , Element headerElement  ) throws ChartGeneratorException{
        int[] indexes = null;
		Element   datasetElement ;
        try {

            Element xValuesElt = null;
            // Same resolution as getXValueIndexes, applied to the YValue elements inside the first
            // YValues element.
            xValuesElt = (Element) (chartElement.
                                       getElementsByTagName(XML_YVALUES)).item(0);

            if (xValuesElt == null) {
                throw new ChartGeneratorException(LOG, "Failed to obtain YValues section");
            }

            NodeList datasetNodeList = xValuesElt.
                    getElementsByTagName(XML_YVALUE);
            if ( (datasetNodeList == null) || (datasetNodeList.getLength() == 0)  )
            {
                throw new ChartGeneratorException(LOG,"Failed to obtain XValue section");
            }
            NodeList lValuesNodeList = null;
            Vector foundIndexes = new Vector();
            for (int j = 0 ; j < datasetNodeList.getLength() ; j++) {
                datasetElement = (Element) datasetNodeList.item(j);
                String fieldIndex = null;
                String headerName = null;
                Node headerColumn;
                fieldIndex = datasetElement.getAttribute(XML_FIELD_INDEX);
                if (fieldIndex == null || fieldIndex.equals("")) {
                    headerName = datasetElement.getAttribute(XML_HEADER_NAME);
                }
                else {
                    foundIndexes.add(new Integer(fieldIndex));
                    continue;
                }
                if (headerName == null || headerName.equals("")) {
                    throw new ChartGeneratorException(LOG, "No x value indexes were found!");
                }
                lValuesNodeList = headerElement.getElementsByTagName("LValue");
                for (int i = 0; i < lValuesNodeList.getLength(); i++) {
                    headerColumn = lValuesNodeList.item(i);
                    if (headerColumn.getFirstChild().getNodeValue().equalsIgnoreCase(headerName)) {
                        foundIndexes.add(new Integer(i));
                        break;
                    }

                }
            }

            if (foundIndexes.size() == 0) {
                throw new ChartGeneratorException(LOG, "No x value indexes were found!");
            }

            indexes =new int[foundIndexes.size()];
            for (int i =0 ; i < foundIndexes.size() ; i++){
                indexes[i] = ((Integer)foundIndexes.elementAt(i)).intValue();
            }
        }
        catch (Exception e) {
            LOG.error("Failed to obtain dataset indexes due to exception ", e);
            throw new ChartGeneratorException(LOG,
                    "Failed to obtain dataset indexes due to exception " +
                    e.getMessage());
        }

        return indexes;
    }

    /**
     * Returns the dataset color array
     * @param LOG
     * @param chartElement
     * @return
     * @throws ChartGeneratorException
     */
    protected String[] getDatasetColors (Log LOG, Element chartElement ) throws ChartGeneratorException {
        String [] colors = null;
        try {

            // One entry per Dataset element in document order, with an empty string where color is
            // absent. No Dataset is dropped here, so these colors line up with
            // getDatasetFieldIndexes only when every Dataset resolves to a column.
            NodeList datasetNodeList = chartElement.
                    getElementsByTagName(XML_DATASET);
            if ( (datasetNodeList == null) || (datasetNodeList.getLength() == 0)  )
            {
                throw new ChartGeneratorException(LOG,"Failed to obtain Dataset section");
            }
            colors = new String [datasetNodeList.getLength()];
            for (int j = 0; j < datasetNodeList.getLength(); j++) {
                Element datasetElement = (Element) datasetNodeList.item(j);
                colors[j]  = datasetElement.getAttribute(XML_COLOR);
            }
        }
        catch (Exception e)
        {
            LOG.error("Failed to obtain dataset indexes due to exception ",e);
            throw new ChartGeneratorException(LOG,
                                              "Failed to obtain dataset indexes due to exception " +
                                              e.getMessage());
        }

        return colors;
    }

    /**
     * gets the title of the XAxis of the chart
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return
     * @throws ChartGeneratorException
     */
    protected String getXAxisTitle (Log LOG, Element chartElement , Element headerElement ) throws ChartGeneratorException {
        String xAxisTitleKey = null;
		String xAxisTitle = null;
        NodeList xAxisNodeList = null;
        Element xAxisesElt = null;
        // Uses the first XAxises element; the XAxis elements inside it decide the title.
        xAxisesElt = (Element) (chartElement.
                                   getElementsByTagName(XML_XAXISES)).item(0);
        xAxisNodeList = xAxisesElt.getElementsByTagName(XML_XAXIS);
        if ((xAxisNodeList == null) || (xAxisNodeList.getLength() == 0)) {
            throw new ChartGeneratorException(LOG, "Failed to obtain XAxis section");
        }
        else if (xAxisNodeList.getLength() == 1) {
            // With exactly one XAxis its name key is used directly, whatever its headerName, and
            // is looked up in the ChartStrings resource.
            xAxisTitleKey = ( (Element) xAxisNodeList.item(0)).
                    getAttribute(XML_NAME);

	        if (xAxisTitleKey == null) {
	            throw new ChartGeneratorException(LOG, "Failed to obtain name from XAxis");
	        }
			try {
				xAxisTitle = m_Resource.getString(xAxisTitleKey);
			} catch (MissingResourceException e) {
				throw new ChartGeneratorException(LOG,
							"Failed to load resource string from bundle ChartStrings due to exception "
									+ e.getMessage());
			}
        }
        else {
        	try {
                Element xAxisElt = null;
                String headerName = null;
                Node headerColumnElt;
                NodeList lValuesNodeList = headerElement.
                getElementsByTagName("LValue");

		        // With several XAxis elements, each one whose headerName matches a header cell,
		        // ignoring case, sets the title. The break leaves only the inner loop, so the last
		        // matching XAxis in document order wins.
		        for (int i = 0; i < xAxisNodeList.getLength(); i++) {
                    xAxisElt = (Element) xAxisNodeList.item(i);
                    headerName = xAxisElt.getAttribute(XML_HEADER_NAME);
                    for (int j = 0; j < lValuesNodeList.getLength(); j++) {
                        headerColumnElt = lValuesNodeList.item(j);
                        if (headerColumnElt.getFirstChild().getNodeValue().
                            equalsIgnoreCase(headerName)) {
                            xAxisTitleKey = xAxisElt.getAttribute(XML_NAME);
							try {
								xAxisTitle = m_Resource.getString(xAxisTitleKey);
							} catch (MissingResourceException e) {
								throw new ChartGeneratorException(LOG,
										"Failed to load resource string from bundle ChartStrings due to exception "
												+ e.getMessage());
							}
                            break;
                        }
                    }
                }
                // Reached when no XAxis headerName matches any header column.
                if (xAxisTitle == null) {
                    throw new ChartGeneratorException(LOG, "Failed to obtain XAxis title");
                }
            }
	        catch (Exception e){
	            LOG.error("Failed to obtain XAxis title due to exception ",  e);
	            throw new ChartGeneratorException(LOG, "Failed to obtain XAxis title due to exception " +
	                                              e.getMessage());

            }
    	}
        return xAxisTitle;
    }

    /**
     * gets the title of the YAxis of the chart
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return
     * @throws ChartGeneratorException
     */
    protected String getYAxisTitle (Log LOG, Element chartElement , Element headerElement ) throws ChartGeneratorException {
        String xAxisTitleKey = null;
		String xAxisTitle = null;
        NodeList xAxisNodeList = null;
        // YAxis elements are collected at any depth in the chart element; no wrapper element is
        // needed, unlike XAxises in getXAxisTitle.
        xAxisNodeList = chartElement.
                getElementsByTagName(XML_YAXIS);
 	 	if ( (xAxisNodeList == null) || (xAxisNodeList.getLength() == 0)  )
         {
             throw new ChartGeneratorException(LOG,"Failed to obtain YAxis title ");
         }
       else if (xAxisNodeList.getLength() == 1) {
         	xAxisTitleKey =  ( (Element) xAxisNodeList.item(0)).
                getAttribute(XML_NAME);
        if (xAxisTitleKey == null) {
            throw new ChartGeneratorException(LOG, "Failed to obtain name from XAxis");
        }
		try {
			xAxisTitle = m_Resource.getString(xAxisTitleKey);
		} catch (MissingResourceException e) {
			throw new ChartGeneratorException(LOG,
					"Failed to load resource string from bundle ChartStrings due to exception "
							+ e.getMessage());
		}
        if (xAxisTitle == null) {
            throw new ChartGeneratorException(LOG, "Failed to obtain YAxis title");
        }
    	}
    	else {
	    	try {
	            Element xAxisElt = null;
	            String headerName = null;
	            Node headerColumnElt;

	            // Same rule as getXAxisTitle: the last YAxis whose headerName matches a header
	            // column supplies the key.
	            for (int i = 0; i < xAxisNodeList.getLength(); i++) {
   	                xAxisElt = (Element) xAxisNodeList.item(i);
	                headerName = xAxisElt.getAttribute(XML_HEADER_NAME);
	                NodeList lValuesNodeList = headerElement.
	                getElementsByTagName("LValue");

	                for (int j = 0; j < lValuesNodeList.getLength(); j++) {
	                    headerColumnElt = lValuesNodeList.item(j);
	                    if (headerColumnElt.getFirstChild().getNodeValue().
	                        equalsIgnoreCase(headerName)) {
                            xAxisTitleKey = xAxisElt.getAttribute(XML_NAME);
							try {
								xAxisTitle = m_Resource.getString(xAxisTitleKey);
							} catch (MissingResourceException e) {
								throw new ChartGeneratorException(LOG,
											"Failed to load resource string from bundle ChartStrings due to exception "
													+ e.getMessage());
							}
	                        break;
	                    }
	                }
	            }

	            if(xAxisTitle == null) {
	                throw new ChartGeneratorException(LOG, "Failed to obtain YAxis title");
	            }
	        }
	        catch (Exception e)
	        {
	            LOG.error("Failed to obtain XAxis title due to exception ",e);
	            throw new ChartGeneratorException(LOG,
	                                              "Failed to obtain YAxis title due to exception " +
	                                              e.getMessage());
	        }
    	}
        return xAxisTitle;
    }

    /**
     * gets the index of the XAxisLabels to show. (if any)
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return
     * @throws ChartGeneratorException
     */

    protected int getXAxisLabelsIndex (Log LOG, Element chartElement , Element headerElement ) throws ChartGeneratorException {
        NodeList xAxisNodeList = null;
 	    Element xAxisesElt = null;
		try{
	 	 	// -1 means no label column: no XAxisLabels, no XAxisLabel inside the first one, no
	 	 	// matching header, or any exception.
	 	 	NodeList labels = chartElement.
	                               getElementsByTagName(XML_XAXIS_LABELS);
			if((labels == null) || (labels.getLength() == 0))
			{
				return -1;
			}
	 	 	xAxisesElt = (Element) (labels).item(0);
	 	 	xAxisNodeList = xAxisesElt.getElementsByTagName(XML_XAXIS_LABEL);
	 	 	if((xAxisNodeList == null) || (xAxisNodeList.getLength() == 0))
		    {
		        return -1;
	        }
	        else
	        {
	            Element xAxisElt = null;
	            String headerName = null;
	            Node headerColumnElt;

	            for (int i = 0; i < xAxisNodeList.getLength(); i++) {
   	                xAxisElt = (Element) xAxisNodeList.item(i);
	                headerName = xAxisElt.getAttribute(XML_HEADER_NAME);
	                NodeList lValuesNodeList = headerElement.
	                getElementsByTagName("LValue");

	                for (int j = 0; j < lValuesNodeList.getLength(); j++) {
	                    headerColumnElt = lValuesNodeList.item(j);
	                    if (headerColumnElt.getFirstChild().getNodeValue().
	                        equalsIgnoreCase(headerName)) {
	                        // Returns on the first match, so the earliest XAxisLabel with a
	                        // present header wins, unlike the last-match rule of the axis-title
	                        // lookups.
	                        return j;
	                    }
	                }
	            }
	        }
		}
		catch(Exception e){
			LOG.error("Error in getXAxisLabelsIndex. Returning -1", e);
			return -1;
		}

	        return -1;
    }

    /**
     * gets the name of the XAxisLabels to show. (if any)
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return
     * @throws ChartGeneratorException
     */

    protected String getXAxisLabelsName (Log LOG, Element chartElement , Element headerElement ) throws ChartGeneratorException {
        NodeList xAxisNodeList = null;
 	    Element xAxisesElt = null;
 	    String labelName = null;
		try{
	 	 	NodeList labels = chartElement.
	                               getElementsByTagName(XML_XAXIS_LABELS);
			if((labels == null) || (labels.getLength() == 0))
			{
				return "";
			}
	 	 	xAxisesElt = (Element) (labels).item(0);
	 	 	xAxisNodeList = xAxisesElt.getElementsByTagName(XML_XAXIS_LABEL);
	 	 	if((xAxisNodeList == null) || (xAxisNodeList.getLength() == 0))
		    {
		        return "";
	        }
	        else
	        {
	            Element xAxisElt = null;
	            for (int i = 0; i < xAxisNodeList.getLength(); i++) {
   	                xAxisElt = (Element) xAxisNodeList.item(i);
	                // name is a resource key. The first XAxisLabel whose key resolves to a
	                // non-empty string gives the result, whether or not its headerName matches a
	                // column.
	                String labelNameKey = xAxisElt.getAttribute("name");
	                if(labelNameKey != null)
	                {
						try {
							labelName = m_Resource.getString(labelNameKey);
						} catch (MissingResourceException e) {
							// This exception is caught by the catch below, so a missing key also
							// ends in an empty result rather than an exception.
							throw new ChartGeneratorException(LOG,
										"Failed to load resource string from bundle ChartStrings due to exception "
												+ e.getMessage());
						}
	                }
	                if((labelName != null) && !(labelName.equalsIgnoreCase("")))
	                {
	                    return labelName;
	                }
	            }
		        return "";
	        }
		}
		catch(Exception e){
			LOG.error("Error in getXAxisLabelsName. Returning \"\"", e);
			return "";
		}
    }

    /**
     * tells whether the XAxisLabels to show are integers. (if any)
     * @param LOG
     * @param chartElement
     * @param headerElement
     * @return
     * @throws ChartGeneratorException
     */

    protected boolean getXAxisLabelsType (Log LOG, Element chartElement , Element headerElement ) throws ChartGeneratorException {
        NodeList xAxisNodeList = null;
 	    Element xAxisesElt = null;

		try{
	 	 	// Without an XAxisLabels element, item(0) is null and the next line throws; the catch
	 	 	// turns that into false.
	 	 	xAxisesElt = (Element) (chartElement.
	                               getElementsByTagName(XML_XAXIS_LABELS)).item(0);
	 	 	xAxisNodeList = xAxisesElt.getElementsByTagName(XML_XAXIS_LABEL);
	 	 	if((xAxisNodeList == null) || (xAxisNodeList.getLength() == 0))
		    {
		        return false;
	        }
	        else
	        {
	            Element xAxisElt = null;
	            for (int i = 0; i < xAxisNodeList.getLength(); i++) {
   	                xAxisElt = (Element) xAxisNodeList.item(i);
	                String labelType = xAxisElt.getAttribute(XML_INTEGER);
	                // True if any XAxisLabel has integer=yes, ignoring case, not only the one
	                // whose column getXAxisLabelsIndex chose.
	                if((labelType != null) && !(labelType.equalsIgnoreCase(""))&& labelType.equalsIgnoreCase(XML_YES))
	                {
	                    return true;
	                }
	            }
		        return false;
	        }
		}
		catch(Exception e){
			LOG.error("Error in getXAxisLabelsType. Returning false", e);
			return false;
		}
	}

    /**
     * gets the time value of a point in the graph (if chart is of type time)
     * if chart is not of type time, return null
     * @param LOG
     * @param raw Element
     * @return time value
     * @throws ChartGeneratorException
     */

    protected String getTimeValue (Log LOG, Element raw) throws ChartGeneratorException {

		try{

			// Text of the first Time descendant of the row. A row without one throws
			// NullPointerException here, and the catch logs it and returns null.
			Element timeElement = (Element)raw.getElementsByTagName("Time").item(0);
			return timeElement.getFirstChild().getNodeValue();
		}
		catch(Exception e){
			LOG.error("Error in getTimeValue. Returning null", e);
			return null;
		}
    }

    /**
     * @param date
     * @return
     */
    protected String getDateString(Date date) {
    	String formatStartTime = null;

		// Fields come from Calendar.getInstance, which uses the default time zone and locale.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int iYear = cal.get(Calendar.YEAR);
		int iMonth = cal.get(Calendar.MONTH);
		int iDay = cal.get(Calendar.DAY_OF_MONTH);
		int iHour = cal.get(Calendar.HOUR_OF_DAY);
		int iMinute = cal.get(Calendar.MINUTE);

		// Fields are joined with no separators, and a zero is added before any value below 10:
		// hour 9 and minute 5 end the string with 0905. The year is not padded.
		formatStartTime = Integer.toString(iYear);
		if( iMonth < 10 ){
			formatStartTime += "0";
		}
		formatStartTime += Integer.toString(iMonth);
		if( iDay < 10 ){
			formatStartTime += "0";
		}
		formatStartTime += Integer.toString(iDay);
		if( iHour < 10 ){
			formatStartTime += "0";
		}
		formatStartTime += Integer.toString(iHour);
		if( iMinute < 10 ){
			formatStartTime += "0";
		}
		formatStartTime += Integer.toString(iMinute);

		return formatStartTime;
	}


	/**
	 * @param actionName
	 * @param chartElement
	 * @return
	 */
	protected String getActionValue( final String actionName , final Element chartElement )
	{
		// Reads the first Action at any depth below chartElement; an absent attribute gives an
		// empty string.
		return ((Element) chartElement.getElementsByTagName(XML_ACTION).item(0)).getAttribute(actionName);
	}

	/**
	 * gets the field index giving its name and LValues.
	 *
	 * @param LOG
	 *            logger
     * @param headerElement
     * @param fieldName
	 * @return field index, -1 if not found
     */
    protected int getFieldIndex( Log LOG, Element headerElement, String fieldName ) throws ChartGeneratorException {
	    try {
		    Node headerColumnElt;
		    NodeList lValuesNodeList = headerElement.
			    getElementsByTagName("LValue");

		    // First header cell whose text equals fieldName ignoring case: cells Time and Host
		    // give 1 for host. A cell without a child node throws, and the error is reported as
		    // ChartGeneratorException.
		    for( int i = 0 ; i < lValuesNodeList.getLength() ; i++ )
		    {
			    headerColumnElt = lValuesNodeList.item(i);
			    if( headerColumnElt.getFirstChild().getNodeValue().equalsIgnoreCase(fieldName) )
			    {
                    return i;
                }
		    }
        }
	    catch (Exception e) {
		    LOG.error("Error in getFieldIndex. Returning -1", e);
		    throw new ChartGeneratorException(LOG ,"Failed to get field index for field "+fieldName);
	    }
        // -1 when no cell matches; getDrillDownEvent checks for this before using the index.
        return -1;
	}

    /**
     * @param chartDefinition
     * @return
     */
    protected boolean checkForAction(Element chartDefinition)
    {
        // True when any Action element exists at any depth below chartDefinition.
        NodeList actions = chartDefinition.getElementsByTagName(XML_ACTION);
        if( actions == null || actions.getLength() <= 0 )
        {
            return false;
        }

        return true;
    }

    /**
	 * build the label for the date. Shared method
	 *
	 * @param date
	 *            the date to build the label
     * @param chartDefinition
     * @return
	 */
	protected String getDateLabel( Log LOG, Date date, Element chartDefinition )
	{
		String dateFormat = null;

		// The first UserInfo at any depth supplies dateFormat. If UserInfo is present without the
		// attribute the pattern is empty and the label comes out empty; an invalid pattern makes
		// SimpleDateFormat throw IllegalArgumentException out of this method.
		NodeList userInfoNL = chartDefinition.getElementsByTagName("UserInfo");
		if ((userInfoNL == null) || (userInfoNL.getLength() == 0))
		{
    		dateFormat = "MM/dd/yy hh:mm a";
    		LOG.error("UserInfo not found in report definition (from rdl) setting date format to " + dateFormat);
		}
		else
		{
			dateFormat = ((Element)userInfoNL.item(0)).getAttribute("dateFormat");
		}

	    // A new formatter is made on each call, using the default locale and time zone.
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

	    return simpleDateFormat.format(date);
	}

	/**
	 * Get the information defined in xml for showing tool tips
	 * @param LOG
	 * @param chartElement Element - elment from the chartElement
	 * @param headerElement Element - element from the chartElement
	 * @param rdlChartDef ChartElement from the rdl file for the current report
	 * @throws ChartGeneratorException
	 */
	protected ToolTipInfo getToolTipInfo (Log LOG, Element chartElement, Element headerElement, Element rdlChartDef) throws ChartGeneratorException
	{
		// Time labels are read from the first FlatView.
		return getToolTipInfo(LOG, chartElement, headerElement, rdlChartDef, 0);
	}

	/**
	 * Get the information defined in xml for showing tool tips
	 * @param LOG
	 * @param chartElement Element - element from the chartElement
	 * @param headerElement Element - element from the chartElement
	 * @param rdlChartDef ChartElement from the rdl file for the current report
	 * @param flatViewIndex int - index for the flat view from which the time labels are read
	 * @throws ChartGeneratorException
	 */
	protected ToolTipInfo getToolTipInfo (Log LOG, Element chartElement, Element headerElement,
										  Element rdlChartDef, int flatViewIndex) throws ChartGeneratorException {
		// Null when the chart defines no ToolTip, so callers must handle charts without tool tips.
		NodeList toolTipDefNodeList = chartElement.getElementsByTagName("ToolTip");
		NodeList headersNodeList = headerElement.getElementsByTagName("LValue");
		if (toolTipDefNodeList.getLength() == 0) {
			return null;
		}
		int numOfToolTipDefs = toolTipDefNodeList.getLength();
		int numOfHeaders = headersNodeList.getLength();

		//=== find the first tool tip definition whose headers all exist in the current report
		for (int i=0; i<numOfToolTipDefs; ++i) {
			Element toolTipElm = (Element)toolTipDefNodeList.item(i);
			String lookedForHeaders = toolTipElm.getAttribute("headers");
			// headers is a comma list matched exactly, case included, unlike getFieldIndex:
			// Host,Hits against cells Time, Host, Hits gives data indexes 1 and 2. A definition
			// that lists an absent header is skipped and the next ToolTip is tried.
			StringTokenizer lookedForHeadersTokenizer = new StringTokenizer(lookedForHeaders, ",");
			int numOflookedForHeaders = lookedForHeadersTokenizer.countTokens();

			int[] toolTipDataIndexes = new int[numOflookedForHeaders];
			int numOfHeadersFound = 0;
			for (int j=0; j<numOflookedForHeaders; ++j) {
				String lookedForHeader = lookedForHeadersTokenizer.nextToken();
				boolean foundHeader = false;
				for (int k=0; k<numOfHeaders; ++k) {
					Node headerNameNode = headersNodeList.item(k);
					String headerName = XMLUtil.getText(headerNameNode);
					if (headerName.equals(lookedForHeader)) {
						toolTipDataIndexes[j] = k;
						foundHeader = true;
						++numOfHeadersFound;
						break;
					}
				}
				if (!foundHeader) {
					break;
				}
			}
			// An empty headers attribute gives zero tokens, which counts as a match with empty
			// arrays.
			if (numOfHeadersFound == numOflookedForHeaders) {
				//=== get the titles keys
				String dataTitlesKeys = toolTipElm.getAttribute("dataTitles");
				StringTokenizer titlesTokenizer =
				new StringTokenizer(dataTitlesKeys,",");
				int numOfTitles = titlesTokenizer.countTokens();
				//=== ensure equal numbers
				if (numOfTitles != numOflookedForHeaders) {
					// dataTitles must list as many titles as headers, because the two are paired
					// by position.
					throw new ChartGeneratorException(LOG,
						"Number of headers different from number of titles. " +
						"\toolTipElm =\n" + XMLUtil.getXMLString(toolTipElm));
				}
				//=== load the titles from resource file
				String[] titles = null;
				titles = new String[numOfTitles];
				for (int j=0; j<numOfTitles; ++j) {
					try {
						// Each title key gets the tool_tip_data_title_ prefix: the token hits
						// reads tool_tip_data_title_hits.
						titles[j] = m_Resource.getString("tool_tip_data_title_" + titlesTokenizer.nextToken());
					} catch (MissingResourceException e) {
						throw new ChartGeneratorException(LOG,
						"Failed to load resource string from bundle ChartStrings due to exception "
						+ e.getMessage());
					}
				}
				//=== get map of time and its tool tip data sequence
				Element deOutputElm = headerElement.getOwnerDocument().getDocumentElement();
				// FlatView elements are looked up under the root of the document that holds the
				// Header; endTime closes the last time range.
				String endTime = rdlChartDef.getAttribute("endTime");
				HashMap timeTTMap = getTimeToolTipMap(LOG, rdlChartDef, deOutputElm, endTime, flatViewIndex);

				String[] parseInfo = null;
				// parse is optional, and its entries pair with the headers by position; a count
				// mismatch only logs a warning.
				if (toolTipElm.hasAttribute("parse")) {
					String sParseInfo = toolTipElm.getAttribute("parse");
					StringTokenizer sParseInfoTokenizer = new StringTokenizer(sParseInfo,",");
					int nNumOfParseInfoElems = sParseInfoTokenizer.countTokens();
					if (nNumOfParseInfoElems != numOflookedForHeaders) {
						LOG.warn("Number of headers is different from number of parse info elements. " +
								 "\toolTipElm =\n" + XMLUtil.getXMLString(toolTipElm));
					}
					parseInfo = new String[nNumOfParseInfoElems];
					for (int k=0; k<nNumOfParseInfoElems; ++k) {
						final String sCurParseInfo = sParseInfoTokenizer.nextToken();
						parseInfo[k] = sCurParseInfo;
					}
				}

				ToolTipInfo toolTipInfo =
					new ToolTipInfo(toolTipDataIndexes, titles, timeTTMap, parseInfo);
				LOG.debug(toolTipInfo.toString());
				return toolTipInfo;
			}
		}
		// Reached when ToolTip elements exist but none has all of its headers present.
		throw new ChartGeneratorException(LOG,	"Failed to find headers. \nchartElement =\n" +
									XMLUtil.getXMLString(chartElement) +
									"\nheaderElement =\n" +
									XMLUtil.getXMLString(headerElement));
	}


	protected String getToolTipText (final Log LOG, final ToolTipInfo toolTipInfo, final Element sampleDataElm) {
		StringBuffer toolTipStrBuf = new StringBuffer();
		// sampleDataElm is one data row; its cells are picked by the positions ToolTipInfo found
		// in the header.
		NodeList sampleDataElmLVaues = sampleDataElm.getElementsByTagName("LValue");
		boolean bHasParseInfo = false;
		if (toolTipInfo.parseInfo != null) {
			bHasParseInfo = true;
		}
		for (int i=0; i<toolTipInfo.dataIndexes.length; ++i) {
			Element dataNode = (Element)sampleDataElmLVaues.item(toolTipInfo.dataIndexes[i]);
			// A cell with a Time child is shown as the range text that timeTTMap holds for that
			// time. A time with no entry, such as the last label when no end time was given,
			// leaves that line out.
			Node timeNode = dataNode.getElementsByTagName("Time").item(0);
			String data = null;
			if (timeNode != null) {
				String time = timeNode.getFirstChild().getNodeValue();
				data = (String)toolTipInfo.timeTTMap.get(time);
				if( data == null ) {
					continue;
				}
			}
			else {
				data = XMLUtil.getText(dataNode);
			}
			// Cells equal to n/a, ignoring case, are left out. The remaining lines each start with
			// their title and are separated by newlines.
			if (!data.equalsIgnoreCase(ChartGeneratorHelper.NO_DATA)) {
				if (toolTipStrBuf.length()!=0) {
					toolTipStrBuf.append("\n");
				}
				toolTipStrBuf.append(toolTipInfo.dataTitels[i]).append(": ");
				if (!bHasParseInfo) {
					toolTipStrBuf.append(doHTMLEncoding(data));
				}
				else {//=== parse data using parsing info
					// With parse info each value is converted first, then HTML-encoded.
					toolTipStrBuf.append(doHTMLEncoding(toolTipInfo.parse(LOG, data, toolTipInfo.parseInfo[i])));
				}
			}
		}
		return toolTipStrBuf.toString();
	}

	/**
	 * replaces special characters in the string with html representation in
	 * order to support html in tool tips
	 *
	 * @param strToEncode -
	 *            the string to replace the special characters with html
	 *            representation
	 * @return String with new text
	 */
	public static String doHTMLEncoding(String strToEncode) {

		StringBuffer newStr = new StringBuffer();

		// Characters are mapped one at a time, so existing entities are encoded again: &lt;
		// becomes &amp;lt;. For example a<b,c gives a&lt;b&#44;c. A carriage return becomes a <br>
		// tag and a newline a non-breaking-space entity.
		final int l = strToEncode.length();
		for (int i = 0; i < l; i++) {
			char nextChar = strToEncode.charAt(i);

			if (nextChar == '\r') {
				newStr.append("<br>");
			} else if (nextChar == '<') {
				newStr.append("&lt;");
			} else if (nextChar == '>') {
				newStr.append("&gt;");
			} else if (nextChar == '"') {
				newStr.append("&quot;");
			} else if (nextChar == '\'') {
				newStr.append("&#39;");
			} else if (nextChar == '&') {
				newStr.append("&amp;");
			} else if (nextChar == '\n') {
				newStr.append("&nbsp;");
			} else if (nextChar == ',') {
				newStr.append("&#44;");
			} else {
				newStr.append(nextChar);
			}
		}
		return newStr.toString();
	}

	/**
	 * if needed increases small values on the graph to a minimumDisplayable
	 * value that the user could see
	 *
	 * @param dataSet
	 *            The data set with points to correct.
	 * @param yValuesSum
	 *            The sum of the y values on the graph
	 */
	protected void setMinimumDisplayableValues( KavaChartDataset dataSet, double yValuesSum )
	{
		// A sum of 1500 gives a minimum of 20: a point of 5 becomes 20.0, 0 stays 0, and n/a is
		// skipped. Any non-zero value below the minimum is raised, negative ones included.
		double minDisplayableVal = yValuesSum / MIN_DISPLAYABLE_FACTOR;

		Vector points = dataSet.getPoints();
		final int numOfPoints = points.size();
		for( int i = 0 ; i < numOfPoints ; ++i )
		{
			KavaChartPoint point = (KavaChartPoint)points.get(i);
			String valStr = point.getYValue();

			if( valStr.equals(NO_DATA) )
			{
				continue;
			}

			// Y values other than n/a must parse as doubles, or NumberFormatException leaves this
			// method.
			double val = Double.parseDouble(valStr);
			if( val < minDisplayableVal && val != 0 )
			{
				val = minDisplayableVal;
				// String.valueOf writes the double form, so a raised value comes back as, for
				// example, 20.0.
				point.setYValue(String.valueOf(val));
			}
		}
	}

	/**
	 * get a map of current time and its tool tip data sequence
	 * @param log
	 * @param rdlChartDefElm chart definition from the rdl
	 * @param deOutputElm deOutputElm
	 * @param endOfTimeFrame the end of the time frame
	 * @param flatViewIndex index of the flat view to read the time labels from
	 * @return map of current time and its tool tip data sequence
	 */
	protected HashMap getTimeToolTipMap(	final Log log,
											final Element rdlChartDefElm,
											final Element deOutputElm, final String endOfTimeFrame, final int flatViewIndex ) {

		HashMap timeTTMap = new HashMap();

		// flatViewIndex selects among FlatView elements at any depth under deOutputElm. An index
		// out of range gives null, and the next line then throws NullPointerException.
		Element flatView = (Element)deOutputElm.getElementsByTagName("FlatView").item(flatViewIndex);
		Element xAxisLabelsEl = (Element)flatView.getElementsByTagName("XLabels").item(0);
		NodeList xAxisLabelsList = null;
		int numOfLabels = 0;
		// Without XLabels the map stays empty, and every Time cell is left out of the tool tip.
		if (xAxisLabelsEl != null) {
			xAxisLabelsList = xAxisLabelsEl.getElementsByTagName("Label");
			numOfLabels = xAxisLabelsList.getLength();
		}

		String curTime = "0";
		Date date = new Date();
		String dateFormat = null;

		try {
			// Pattern from the date.format resource, falling back to the same default pattern that
			// getDateLabel uses.
			dateFormat = m_Resource.getString("date.format");
		} catch (MissingResourceException e) {
			log.error("Couldn't load string from resource, due to exception " + e.getMessage());
			dateFormat = "MM/dd/yy hh:mm a";
		}
	    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

	    if (numOfLabels>0) {
		    Node timeChild = ((Element)xAxisLabelsList.item(0)).getElementsByTagName("Time").item(0);
		    curTime = XMLUtil.getText(timeChild);
	    }

	    String nextTime;
		// Label times are parsed as milliseconds since the epoch. Each label maps to a range that
		// ends one second before the next label starts: times 0 and 60000 with end 120000 map 0 to
		// f(0) - f(59000) and 60000 to f(60000) - f(119000), where f is the formatter.
		for (int i=0; i<numOfLabels; ++i) {
			if (i == (numOfLabels-1)) {
				// put the end time of the frame
				if( endOfTimeFrame == null || endOfTimeFrame.length() == 0 ){
					// Without an end time the last label gets no entry, only a logged error.
					log.error("No endOfTimeFrame definition in call to getTimeToolTipMap");
					continue;
				}
				nextTime = endOfTimeFrame;
			}
			else {
			    Node timeChild = ((Element)xAxisLabelsList.item(i+1)).getElementsByTagName("Time").item(0);
			    nextTime = XMLUtil.getText(timeChild);
			}
	        // the shown end is one second before the next start
	        date.setTime(Long.parseLong(curTime));
	        String startTime = sdf.format(date);
	        date.setTime(Long.parseLong(nextTime)-1000);
	        String endTime = sdf.format(date);
	        String timeTooltipText = startTime + " - " + endTime;

	        // Keyed by the label's raw time text, which must equal the Time text in the data cells
	        // for getToolTipText to find it.
	        timeTTMap.put(curTime, timeTooltipText);

			curTime = nextTime;
		}

		return timeTTMap;
	}

	/**
	 * mergeDimensionsWithActiveFilters
	 * @param newDimValues newDimensionValues
	 * @param activeFilters activeFilters
	 * @return String - the string with the new active filters
	 */
	protected String mergeDimensionsWithActiveFilters(String newDimValues,String activeFilters)
	{
		if(activeFilters == null || activeFilters.length() == 0)
		{
			return newDimValues;
		}
		if(newDimValues==null || newDimValues.length() == 0)
		{
			return activeFilters;
		}
		// newDimValues is split on both ',' and '#', since getDimensionsString joins its entries
		// with SPECIAL_DELIM.
		String[] newFilters = split(newDimValues,"," + SPECIAL_DELIM);
		// now we have an array with filter per dimension
		// for each filter set in the array we need to check the dimensions
		// if a dimensions matches the active filter string we need to replace the active filter dimension value
		// otherwise concatenate to the newDimensions string
		String[] oldFilters = split(activeFilters,",");
		for(int i = 0;i < newFilters.length;i++)
		{
			// Filters are compared on their first two '_' parts, so each filter needs at least two
			// parts or the index lookups throw ArrayIndexOutOfBoundsException.
			String[] newFilterDimensions = split(newFilters[i],"_");
			for(int j=0;j<oldFilters.length;j++)
			{
				if(oldFilters[j]==null)
					continue;
				String[] oldFilterDimensions = split(oldFilters[j],"_");
				if(oldFilterDimensions[0].equals(newFilterDimensions[0])&&oldFilterDimensions[1].equals(newFilterDimensions[1]))
				{
					// An active filter whose first two parts match a new one is dropped, so the
					// new value replaces it: new P1_3_web2 with active P1_3_web1,P1_7_80 gives
					// P1_3_web2,P1_7_80.
					oldFilters[j] = null;
				}
			}
		}
		// now let's build the string
		//first the newFilters
		StringBuffer filterValues = new StringBuffer(newDimValues);
		// The surviving active filters keep their order and follow the unchanged newDimValues
		// text, joined by commas.
		for(int j=0;j<oldFilters.length;j++)
		{
			if(oldFilters[j]==null)
				continue;
			filterValues.append(new StringBuffer().append(",").append(oldFilters[j]).toString());
		}
		return filterValues.toString();
	}

	/** split
	 * similar to c's strtok
	 * @param str String
	 * @param delim String (every character is a delimiter)
	 * @return String[]
	 */
	public static String[] split (String str,String delim)
	{
		int ind = 0;
		String val = null;
		// Every character of delim separates tokens, runs of them count as one, and empty tokens
		// are dropped: splitting a,,b on a comma gives the two tokens a and b.
		StringTokenizer st = new StringTokenizer(str,delim);
		String[] arrStrings = new String[st.countTokens()];
		while (st.hasMoreTokens())
		{
			val = st.nextToken();
			arrStrings[ind] = val;
			ind++;
		}

		return arrStrings;
	} // split()

	//***************************************************************************
	// Internal classes
	//***************************************************************************

	/**
	 * Tool tip info holder
	 */
	protected static class ToolTipInfo
	{
		protected static final String NO_PARSING = "none";
		protected static final String PARSE_TO_INT = "int";

		protected NumberFormat m_numberIntFormat = null;
		public ToolTipInfo (int[] dataIndexes, String[] dataTitels, HashMap timeTTMap, String[] parseInfo) {
			// The format uses the default locale and is set to parse integers only.
			m_numberIntFormat = NumberFormat.getInstance();
			m_numberIntFormat.setParseIntegerOnly(true);

			this.dataIndexes = dataIndexes;
			this.dataTitels = dataTitels;
			this.timeTTMap = timeTTMap;
			this.parseInfo = parseInfo;
		}
		/**
		 * dataIndexes, dataTitels and parseInfo are indexed by tool-tip header position; timeTTMap
		 * maps Time text to its range label.
		 */
		public int[] dataIndexes;
		public String[] dataTitels;
		public HashMap timeTTMap;
		public String[] parseInfo;
		public String parse (final Log LOG, final String data, final String sParseInfo) {
			String sRes = null;
			try {
				// Only int triggers conversion; any other value, none included, returns data
				// unchanged. Integer-only parsing stops at the decimal point, so in a locale that
				// groups with commas 1,234.5 gives 1234.
				if (sParseInfo.equals(ToolTipInfo.PARSE_TO_INT)) {
					sRes = m_numberIntFormat.parse(data).toString();
				}
				else {
					sRes = data;
				}
			}
			catch (ParseException e) {
				// On a ParseException the error is logged and null is returned.
				LOG.error("Exception in ToolTipInfo.parse: " + e);
			}
			return sRes;
		}
		public String toString() {
			StringBuffer strBuf = new StringBuffer("ToolTipInfo =");
			for (int i=0; i<dataIndexes.length; ++i) {
				strBuf.append("\nIndex = ").append(dataIndexes[i]).append(",").
					   append(" Title = ").append(dataTitels[i]).append(",");
				// parseInfo may be null or shorter than dataIndexes, so it is printed only where
				// an entry exists.
				if (parseInfo != null && parseInfo.length > i) {
					strBuf.append(" Parsing info = " + parseInfo[i]).append(",");
				}
			}
			strBuf.append(" timeTTMap").append(timeTTMap);
			return strBuf.toString();
		}
	} // class ToolTipInfo
}
