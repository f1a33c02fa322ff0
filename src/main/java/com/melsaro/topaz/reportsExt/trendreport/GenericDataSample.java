/*
 * Represents one trend-report sample for generic data from a given monitor type, with an optional
 * stored filter and an optional inline custom filter. toXml writes the monitor type, the filters
 * and the measurement counter into a "Sample" element, and parseFromXml reads that same layout
 * back. createMeasurementsView and createFiltersTree turn the sample into query inputs: one
 * aggregated measurement, optionally divided by a registered field, and an AND of the stored
 * filter, the custom filter and a customer condition.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.ExpressionTreeImpl;
import com.melsaro.topaz.appcore.expression.facades.FiltersFacade;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.parser.ExpressionBuilder;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.DivideByMeasurement;
import com.melsaro.topaz.reportsExt.gde.GDEProxy;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.webinfra.widgets.tooltip.DefaultTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.StaticTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenericDataSample extends AbstractSample
{
    public static final String TITLE_FILTER = "Filter";
    // btw - group by is actually a filter...
    public static final String TITLE_GROUP_BY = "CustomFilter";
    public static final String TITLE_MEASUREMENT = "Measurement";
    public static final String TITLE_SAMPLETYPE = "MonitorType";
    public static final String TITLE_SAMPLETYPE_NAME = "MonitorTypeName";
    /**
     * Stored filter, referenced by id; only this one is reported by addFilterIds and loaded
     * through FiltersFacade.
     */
    private GenericDataSample.Filter m_filter;
    /**
     * Inline custom filter whose expression is parsed on demand; null when no custom filter is
     * chosen.
     */
    private GenericDataSample.Filter m_customFilter;
    static Class genericDataSampleClass;
    /**
     * The class is resolved by name through loadClass and cached in genericDataSampleClass before
     * the logger is created.
     */
    private static final Log LOG = LogFactory.getEasyLog(genericDataSampleClass == null ? (genericDataSampleClass = loadClass("com.melsaro.topaz.reportsExt.trendreport.GenericDataSample")) : genericDataSampleClass);
    private String m_monitorType;

    public GenericDataSample(String agentType, String monitorType)
    {
        super(agentType);
        m_monitorType = monitorType;
    }

    public GenericDataSample.Filter getFilter()
    {
        return m_filter;
    }

    public void setFilter(GenericDataSample.Filter filter)
    {
        m_filter = filter;
    }

    public String getCustomFilterName()
    {
        if (m_customFilter != null)
            return m_customFilter.filterName;
        return null;
    }

    public String getCustomFilterExpression()
    {
        if (m_customFilter != null)
            return m_customFilter.filterExpression;
        return null;
    }

    public void setCustomFilter(GenericDataSample.Filter filter)
    {
        m_customFilter = filter;
    }

    /**
     * Requires a counter to be set, because the Measurement cell reads its id unconditionally.
     */
    public Element toXml(Document ownerDoc)
    {
        Element sample = ownerDoc.createElement("Sample");
        sample.setAttribute("gdeName", m_monitorType);
        Element cell = null;
        if (m_filter != null)
        {
            cell = ownerDoc.createElement("FilterCell");
            cell.setAttribute("title", "Filter");
            cell.setAttribute("label", m_filter.filterName);
            cell.setAttribute("id", String.valueOf(m_filter.filterId));
            // CDATA keeps the filter expression's operators and quotes as raw text, and
            // parseFromXml reads it back as the cell's first child.
            cell.appendChild(ownerDoc.createCDATASection(m_filter.filterExpression));
            sample.appendChild(cell);
        }
        // The custom filter cell is always written; when absent it gets label "-" and an empty id,
        // which parseFromXml treats as no custom filter.
        cell = ownerDoc.createElement("FilterCell");
        cell.setAttribute("title", "CustomFilter");
        if (m_customFilter != null)
        {
            cell.setAttribute("label", m_customFilter.filterName);
            cell.setAttribute("id", String.valueOf(m_customFilter.filterId));
            cell.appendChild(ownerDoc.createCDATASection(m_customFilter.filterExpression));
        }
        else
        {
            cell.setAttribute("label", "-");
            cell.setAttribute("id", "");
        }
        sample.appendChild(cell);
        cell = ownerDoc.createElement("Cell");
        cell.setAttribute("title", "Measurement");
        cell.setAttribute("label", m_counterName);
        cell.setAttribute("id", m_counter.getCounterId());
        sample.appendChild(cell);
        toXmlBaseAttributes(sample);
        return sample;
    }

    /**
     * getElementsByTagName matches descendants at any depth, so if several Measurement cells
     * exist, the last one read sets the counter.
     */
    public void parseFromXml(Element sample)
    {
        m_monitorType= sample.getAttribute("gdeName");
        NodeList cells = sample.getElementsByTagName("Cell");
        String id, name, title, expr;
        Element child;
        for (int i = 0, size = cells.getLength(); i < size; i++)
        {
            child = (Element)cells.item(i);
            id = child.getAttribute("id");
            name = child.getAttribute("label");
            title = child.getAttribute("title");
            if (title.equals("Measurement"))
            {
                CounterObj counter = new CounterObj(id, "Generic Data", name);
                setCounter(counter);
                setCounterName(name);
            }
        }

        cells = sample.getElementsByTagName("FilterCell");
        for (int i = 0, size = cells.getLength(); i < size; i++)
        {
            child = (Element)cells.item(i);
            title = child.getAttribute("title");
            id = child.getAttribute("id");
            name = child.getAttribute("label");
            expr = "";
            // A FilterCell with no child yields an empty expression instead of null.
            if (child.getFirstChild() != null)
                expr = child.getFirstChild().getNodeValue();
            if (title.equals(TITLE_FILTER))
            {
                // A Filter cell must carry a numeric id; Long.parseLong throws
                // NumberFormatException on an empty or non-numeric one.
                m_filter = new GenericDataSample.Filter(Long.parseLong(id), name, expr);
            }
            else if (title.equals(TITLE_GROUP_BY))
            {
                // The empty-id check matches the placeholder that toXml writes when there is no
                // custom filter.
                if(id.length()>0)
                    m_customFilter = new GenericDataSample.Filter(Long.parseLong(id), name, expr);
            }
        }
        parseFromXmlBaseAttributes(sample);
    }

    public String getGDEAgentName()
    {
        return m_monitorType;
    }

    /**
     * Returns a single-element array; the aggregation comes from the sample's counter function
     * converted by GDEProxy.
     */
    public MeasurementMetaData[] createMeasurementsView() throws Exception
    {
        int agg = GDEProxy.convertTrendAggFunc2OAPIFunc(m_counterFunction);

        String divideBy = getDivideByField();

        MeasurementMetaData meas;
        if(divideBy == null)
            meas = new MeasurementMetaData(m_counter.getCounterId(), "resultValue", agg);
        else
            meas = new DivideByMeasurement(m_counter.getCounterId(), "resultValue", agg, divideBy);
        MeasurementMetaData[] measurs = new MeasurementMetaData[1];
        measurs[0] = meas;

        return measurs;
    }

    /**
     * Looks up the counter's registered field for this monitor type and returns its DIVIDE_BY
     * attribute. An empty string is turned into null, so createMeasurementsView builds a plain
     * measurement for both a missing and an empty value.
     */
    private String getDivideByField()
    {
        DCField field = RegistrationProxy.getInstance().getFieldByName(getGDEAgentName(), m_counter.getCounterId());
        String divBy = (String)field.getAttribute("DIVIDE_BY");
        if(divBy!=null && divBy.length()==0)
            return null;
        return divBy;
    }

    /**
     * The value cell's title comes from the key "trend.agg.value.title." plus the counter
     * function. If that lookup fails, the error is logged and the tooltip keeps only the
     * display-name cell.
     */
    public Tooltip getTooltip()
    {
        Tooltip tip = new Tooltip(true);
        tip.addTipCellBinder(new StaticTipCell(getDisplayName()));
        ResourceBundle rc = ResourceManager.getResource("ReportsExtended", Locale.getDefault());
        try
        {
            String valueTitle = rc.getString("trend.agg.value.title." + m_counterFunction);
            tip.addTipCellBinder(new DefaultTipCell("resultValue", valueTitle,
                    Globals.DEFAULT_NUMBER_FORMAT));
        }
        catch (Exception e)
        {
            LOG.error("failed creating aa tip", e);
        }
        return tip;
    }

    /**
     * With no custom filter, the result is only the stored filter's tree, or null if there is
     * none, and no customer condition is added. Otherwise an AND node joins the stored filter root
     * if present, the custom filter and customer_name == "X" for customerName X. The combined tree
     * is built against this sample's monitor type.
     */
    public ExpressionTree createFiltersTree(String customerName) throws Exception
    {
        ExpressionTree filterDomain = null;

        if (m_filter != null)
        {
            filterDomain = FiltersFacade.retrieveFilter(getFilter().filterId);
        }

        if (m_customFilter == null)
            return filterDomain;

        String monitor = getGDEAgentName();

        ExpressionTree customFilter = ExpressionBuilder.getInstance().buildFilter(m_customFilter.filterExpression, monitor,
                m_customFilter.filterName);

        //Create master filter
        AndOperationNode node = new AndOperationNode("&&");
        if (filterDomain != null)
        {
            node.appendChild(filterDomain.getRoot());
        }
        node.appendChild(customFilter.getRoot());

        //Add customer condition
        ExpressionTree customerCond = ExpressionBuilder.getInstance().buildFilter("customer_name == \"" + customerName + "\"", monitor, "customerFilter");
        node.appendChild(customerCond.getRoot());

        //create filterTree
        ExpressionTree tree = new ExpressionTreeImpl("temp", monitor);
        tree.setRoot(node);
        return tree;
    }

    /**
     * The custom filter is inline and has no stored definition to track, so only the stored filter
     * id is added.
     */
    public void addFilterIds(Set idsSet)
            {
        if (m_filter != null) idsSet.add(new Long(m_filter.filterId));
    }

    /**
     * Appends the custom filter name and cuts the result to MAX_SAMPLE_NAME_LENGTH; for example,
     * base name "CPU" with custom filter "hostA" gives "CPU - hostA".
     */
    protected String getDefaultDisplayName()
    {
        String dispName = super.getDefaultDisplayName();
        if(m_customFilter!=null)
        {
            dispName += " - " + m_customFilter.filterName;
            if(dispName.length() > MAX_SAMPLE_NAME_LENGTH)
                dispName = dispName.substring(0,MAX_SAMPLE_NAME_LENGTH);
        }
        return dispName;
    }

    /**
     * Two samples are equal only when the base state matches, both filters match (including both
     * being null) and the monitor types are equal; m_monitorType must not be null.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof GenericDataSample))
            return false;
        if (!super.equals(o))
            return false;

        GenericDataSample genericDataSample = (GenericDataSample) o;

        if (m_customFilter != null ? !m_customFilter.equals(genericDataSample.m_customFilter) : genericDataSample.m_customFilter != null)
            return false;
        if (m_filter != null ? !m_filter.equals(genericDataSample.m_filter) : genericDataSample.m_filter != null)
            return false;
        if (!m_monitorType.equals(genericDataSample.m_monitorType))
            return false;

        return true;
    }

    /**
     * Hashes only the filters and the monitor type, with multiplier 29. This stays consistent with
     * equals because equal samples share these values.
     */
    public int hashCode()
    {
        int result;
        result = (m_filter != null ? m_filter.hashCode() : 0);
        result = 29 * result + (m_customFilter != null ? m_customFilter.hashCode() : 0);
        result = 29 * result + m_monitorType.hashCode();
        return result;
    }

    /**
     * Value holder for a filter's id, name and expression; equals and hashCode dereference the
     * name and expression, so both must be non-null.
     */
    public static class Filter
    {
        public long filterId;
        public String filterName;
        public String filterExpression;

        public Filter(long filterId, String filterName, String filterExpression)
        {
            this.filterId = filterId;
            this.filterName = filterName;
            this.filterExpression = filterExpression;
        }


        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (!(o instanceof GenericDataSample.Filter))
                return false;

            Filter filter = (GenericDataSample.Filter) o;

            if (filterId != filter.filterId)
                return false;
            if (!filterExpression.equals(filter.filterExpression))
                return false;
            if (!filterName.equals(filter.filterName))
                return false;

            return true;
        }

        /**
         * The id is left out of the hash; this is still consistent because equal filters have
         * equal names and expressions.
         */
        public int hashCode()
        {
            int result;
            result = filterName.hashCode();
            result = 29 * result + filterExpression.hashCode();
            return result;
        }
    }


	public void updateProfileName(HttpServletRequest request)
	{
		// doing nothing
	}


/**
 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can run inside
 * the static LOG initializer.
 */
static Class loadClass(String className)
{
    try
    {
		return Class.forName(className);
	}

	catch (ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
