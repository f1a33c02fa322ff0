/*
 * Represents one transaction trend-report sample: a profile, one group-by dimension value,
 * optional value filters per dimension id ("2" transaction, "3" location, "5" group) and a
 * counter. toXml and parseFromXml round-trip this state as Cell elements, with the group-by cell
 * taking the slot of the dimension it groups by. createMeasurementsView and createFiltersTree turn
 * the same state into data-store column metadata and an AND/OR filter expression. getTooltip
 * builds the display cells whose keys match those column aliases. copy deep-copies the local
 * members, and equals compares them.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.ExpressionTreeImpl;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.OrOperationNode;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.AvailabilityMeasMetaData;
import com.melsaro.topaz.reportsExt.gde.ClientTimeMeasMetaData;
import com.melsaro.topaz.reportsExt.gde.GDEProxy;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.reportsExt.gde.TopazOldAggMeasurement;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.webinfra.widgets.tooltip.DefaultTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.StaticTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransactionGroupSample extends TopazDataSample {

    public final static String TITLE_LOCATION = "Location";
    public final static String TITLE_GROUP = "Group";
    public final static String TITLE_TRANSACTION = "Transaction";
    public final static String TITLE_COUNTER = "Measurement";
    public final static String XML_LIST_VALUE = "Filter List...";
    public final static String ATT_GROUPBY_DIM = "groupByDim";
    public final static String ELM_VALUE = "Value";
    public final static int MAX_LIST_VALS_TO_SHOW = 15;
    /**
     * Used as the dimension id of the profile and, in XML, as the cell id that marks a list filter
     * whose values sit in child Value elements.
     */
    private static String NULL_DIM_ID = "-1";

    /**
     * Returned by getGDEAgentName and passed as the agent of every filter tree built here.
     */
    private static String GDE_AGENT_NAME = "trans_t";
    
    //aggregation function types
    public static final String FUNC_AVG = "AVG";
    public static final String FUNC_MAX = "MAX";
    public static final String FUNC_MIN = "MIN";
    public static final String FUNC_STD = "STD";
    
    private static final Log LOG = LogFactory.getEasyLog(TransactionGroupSample.class);

    //fields
	String m_aggregationFunc = FUNC_AVG;

    /**
     * Dereferenced without a null check by toXml, getDimensionValues, createMeasurementsView,
     * getTooltip, createFiltersTree and copy, so it must be set by the full constructor or by
     * parseFromXml before those are called.
     */
    private Dimension m_groupByColumn;

    /**
     * this map defined the dimensions - which will filter the transactionInstances data
     * key is the dimension id, value is an array of dimension objects
     */
    private HashMap m_dimFilters;

    /**
     * this is the id and label of the profile object
     */
    private Dimension m_profile;

    public TransactionGroupSample(String transGroupDataAgent) {
        super(transGroupDataAgent);
        m_dimFilters = new HashMap();
    }

    public TransactionGroupSample(String transGroupDataAgent, String profId, String profName, Dimension groupByColDim, String counterName, CounterObj counterObj) {
        this(transGroupDataAgent);
        m_groupByColumn = groupByColDim;
        // The profile always carries NULL_DIM_ID as its dimension id, both here and in
        // parseFromXml.
        m_profile = new Dimension(NULL_DIM_ID, profId, profName);
        setCounter(counterObj);
        setCounterName(counterName);
    }

    public void setAggregationFunc(String func) {
    	m_aggregationFunc = func;
    }
    
    public String getAggregationFunc() {
        return m_aggregationFunc;
    }

    public Dimension getProfile() {
        return m_profile;
    }

    public void setProfile(Dimension prof) {
        m_profile = prof;
    }

    public String getOldDEMonitorType() {
        return "Scripts";
    }

    /**
     * A null array is ignored, so a dimension with no entry means no filter ("all"); a second call
     * for the same id replaces the earlier array.
     */
    public void addDimFilter(String dimId, Dimension[] dims) {
        if (dims != null) {
            m_dimFilters.put(dimId, dims);
        }
    }

    /**
     * Cells are appended in a fixed order: Profile, Transaction, Location, Group, Measurement,
     * then the base attributes. For example, grouping by "3" gives Profile, Transaction filter,
     * Location group-by, Group filter, Measurement.
     */
    public Element toXml(Document ownerDoc) {
        Element sample = ownerDoc.createElement("Sample");
        Element cell;

        //creating profile Cell
        cell = ownerDoc.createElement("Cell");
        cell.setAttribute("title", "Profile");
        cell.setAttribute("label", m_profile.getValName());
        cell.setAttribute("id", m_profile.getValId());
        sample.appendChild(cell);
        
        //cell of groupBy
        Element groupByCell = ownerDoc.createElement("Cell");
        String groupByLabel = m_groupByColumn.getValName();
        groupByCell.setAttribute("label", groupByLabel);
        groupByCell.setAttribute("id", m_groupByColumn.getValId());
        // parseFromXml treats any cell with a non-empty value here as the group-by cell and uses
        // this value as its label.
        groupByCell.setAttribute(ATT_GROUPBY_DIM, m_groupByColumn.getValName());
        groupByCell.setAttribute("dimId", m_groupByColumn.getDimId());

        //cells preparation 
        //the groupBy cell takes the place of the dimension cell it groups by
        Element transCell = createDimCell(ownerDoc, "2", TITLE_TRANSACTION);
        Element locCell = createDimCell(ownerDoc, "3", TITLE_LOCATION);
        Element groupCell = createDimCell(ownerDoc, "5", TITLE_GROUP);
        // If the group-by dimension id is not "2", "3" or "5", no group-by cell is written and all
        // three filter cells are appended.
        String groupColDimId = m_groupByColumn.getDimId();
        
        //adding cells
        if (groupColDimId.equals("2")) {
            groupByCell.setAttribute("title", TITLE_TRANSACTION);
            sample.appendChild(groupByCell);
        } else
            sample.appendChild(transCell);
        if (groupColDimId.equals("3")) {
            groupByCell.setAttribute("title", TITLE_LOCATION);
            sample.appendChild(groupByCell);
        } else
            sample.appendChild(locCell);
        if (groupColDimId.equals("5")) {
            groupByCell.setAttribute("title", TITLE_GROUP);
            sample.appendChild(groupByCell);
        } else
            sample.appendChild(groupCell);
        
        //creating counter Cell
        cell = ownerDoc.createElement("Cell");
        cell.setAttribute("title", TITLE_COUNTER);
        cell.setAttribute("label", m_counterName);
        cell.setAttribute("id", m_counter.getCounterId());
        sample.appendChild(cell);

        //serialize attributes that are specefic for base class
        toXmlBaseAttributes(sample);

        return sample;
    }

    /**
     * The group-by dimension returns a one-element array holding the group-by value. Any other id
     * returns its filter array, or null when it has no filter.
     */
    public Dimension[] getDimensionValues(String dimId) {
        if (dimId.equals(m_groupByColumn.getDimId()))
            return new Dimension[] { m_groupByColumn };
        else
            return (Dimension[]) m_dimFilters.get(dimId);
    }

    /**
     * Writes one of three shapes. With no entry, id and label are "all". With one value, its id
     * and name are used. Otherwise id is "-1", label is XML_LIST_VALUE, and each value becomes a
     * Value child. For example, two locations give two Value children. A zero-length array also
     * takes the list branch, with no children.
     */
    private Element createDimCell(Document ownerDoc, String dimId, String dimTitle) {
        Element transCell = ownerDoc.createElement("Cell");
        Dimension[] dimArr = (Dimension[]) m_dimFilters.get(dimId);
        transCell.setAttribute("title", dimTitle);
        transCell.setAttribute("dimId", dimId);
        if (dimArr == null) {
            transCell.setAttribute("id", "all");
            transCell.setAttribute("label", "all");
        } else if (dimArr.length == 1){
            transCell.setAttribute("id", dimArr[0].getValId());
            transCell.setAttribute("label", dimArr[0].getValName());
        } else {
            transCell.setAttribute("id", NULL_DIM_ID);
            transCell.setAttribute("label", XML_LIST_VALUE);
            for(int i=0; i<dimArr.length; i++ ) {
            	Element listElem = ownerDoc.createElement(ELM_VALUE);
            	listElem.appendChild(ownerDoc.createTextNode(dimArr[i].getValName()));
            	listElem.setAttribute("id", dimArr[i].getValId());
            	transCell.appendChild(listElem);
            }       
        }
        return transCell;
    }

    /**
     * Cells are classified in order: a "Profile" title first, then any cell with a non-empty
     * dimId, then the counter titles. Cells that match none are skipped. DOM getAttribute returns
     * an empty string for a missing attribute, so the emptiness tests decide each branch.
     */
    public void parseFromXml(Element sampleDef) {
        NodeList cells = sampleDef.getElementsByTagName("Cell");
        int size = cells.getLength();
        for (int i = 0; i < size; i++) {
            Element cell = (Element) cells.item(i);
            String id = cell.getAttribute("id");
            String label = cell.getAttribute("label");
            String title = cell.getAttribute("title");
            String dimId = cell.getAttribute("dimId");
            String groupByDim = cell.getAttribute(ATT_GROUPBY_DIM);
            if (title.equals("Profile")) {
                m_profile = new Dimension(NULL_DIM_ID, id, label);
            } else if (dimId != null && !dimId.equals("")) {
                if (groupByDim != null && !groupByDim.equals(""))
                    m_groupByColumn = new Dimension(dimId, id, groupByDim);
                else {
                	// parseDimCell returns null for an "all" cell, and addDimFilter then stores
                	// nothing, so no filter is restored.
                	Dimension[] values = parseDimCell(cell, dimId);
                    addDimFilter(dimId, values);
                }
            } else if (title.equals(TITLE_COUNTER) || title.equals("Measurment")) {
                //the misspelled title is accepted as well
                setCounter(TopazInfoBuilder.getCounterObject(id));
                setCounterName(label);
            }
        }

        // Base attributes are read only after all cells, from the same sample element.
        parseFromXmlBaseAttributes(sampleDef);
    }

    /**
     * Returns the agent name to be presented in data store
     */
    public String getGDEAgentName() {
        return GDE_AGENT_NAME;
    }
    
    /**
     * Returns "trans_hr_t" only when the type is "Hour" or "Day" and the counter is an old
     * aggregate. For example, "Day" with an old-aggregate counter gives "trans_hr_t", and "Week"
     * gives GDE_AGENT_NAME.
     */
    public String getAggMonitorGDEName(String oldAggregationType){       
    	if (!"Hour".equals(oldAggregationType) && !"Day".equals(oldAggregationType)) 
    		return getGDEAgentName();

        if (getCounter().isOldAggregate())
        	return "trans_hr_t";
    	else
    		return getGDEAgentName();
    }

    /**
     * Inverse of createDimCell. An id of "-1" rebuilds the list from Value children, "all" yields
     * null, and any other id yields one value labelled by the cell's label.
     */
    private Dimension[] parseDimCell(Element cell, String dimId) {
        Dimension[] dims;
        String valId = cell.getAttribute("id");
        if (valId.equals(NULL_DIM_ID)) {
            //the dimension was defined with a dimension list filter
            NodeList subVals = cell.getElementsByTagName(ELM_VALUE);
            int len = subVals.getLength();
            dims = new Dimension[len];
            for (int i = 0; i < len; i++) {
                Element e = (Element)subVals.item(i);
                valId = e.getAttribute("id");
                // Each Value element must have a child node, whose value becomes the name.
                String valName = e.getFirstChild().getNodeValue();
                dims[i] = new Dimension(dimId, valId, valName);
            }
        } else if (valId.equals("all")) {
            dims = null;// no dimension filter was applied
        } else {
            dims = new Dimension[1];
            dims[0] = new Dimension(dimId, valId, cell.getAttribute("label"));
        }
        return dims;
    }

    public MeasurementMetaData[] createMeasurementsAggView() throws Exception {
    	return createMeasurementsView(true);
    }
    
    public MeasurementMetaData[] createMeasurementsView() throws Exception {
    	return createMeasurementsView(false);
    }

    /**
     * Columns are profile, the group-by name column and the counter, plus the transaction
     * description when grouping by "2". Unknown group-by ids throw from dimId2GDEName. The counter
     * is availability, clientTime or otherwise chosen by withAgg: old-aggregate metadata when
     * true, plain metadata when false.
     */
    public MeasurementMetaData[] createMeasurementsView(boolean withAgg) throws Exception {
        String groupbyDimName = dimId2GDEName(m_groupByColumn.getDimId());
        MeasurementMetaData profile = new MeasurementMetaData("profile_name", "Profile");
        MeasurementMetaData groupBy = new MeasurementMetaData(groupbyDimName, groupbyDimName);
        int agg = GDEProxy.convertTrendAggFunc2OAPIFunc(m_counterFunction);
        String bbName = m_counter.getCounterBBName();
        MeasurementMetaData counter;
        if (bbName.equals("availability")) {
            counter = new AvailabilityMeasMetaData(bbName, "resultValue", withAgg);
        } else if (bbName.equals("clientTime")) {
            counter = new ClientTimeMeasMetaData(bbName, "resultValue", agg);
        } else if (withAgg) {
            counter = new TopazOldAggMeasurement(bbName, "resultValue", agg, m_counterFunction);
        } else {
            counter = new MeasurementMetaData(bbName, "resultValue", agg);
        }

        MeasurementMetaData[] meas;
        if (m_groupByColumn.getDimId().equals("2")) {
            // This alias is the key the tooltip binds its description cell to, so both spellings
            // must stay identical.
            MeasurementMetaData transDesc = new MeasurementMetaData("szTransactionDesc", "Transactoin Description");
            meas = new MeasurementMetaData[] { profile, groupBy, counter, transDesc };
        } else
            meas = new MeasurementMetaData[] { profile, groupBy, counter };

        return meas;
    }

    /**
     * The tooltip starts with the display name and adds group-by, Profile and resultValue cells,
     * keyed to the measurement aliases. All four resource strings are fetched before any cell is
     * added, so a missing key or unknown dimension leaves only the display-name cell, and the
     * error is logged.
     */
    public Tooltip getTooltip() {
        Tooltip tip = new Tooltip(true);
        tip.addTipCellBinder(new StaticTipCell(getDisplayName()));

        // get the resources
        ResourceBundle rc = Globals.REPORTS_RESOURCES;
        try {
            String groubyDimName = dimId2GDEName(m_groupByColumn.getDimId());
            String dimTitle = rc.getString("trend.dimension.title." + groubyDimName);
            String profile = rc.getString("trend.profile.title");
            String valueTitle = rc.getString("trend.agg.value.title." + m_counterFunction);
            String descTitle = rc.getString("trend.description.title");

            tip.addTipCellBinder(new DefaultTipCell(groubyDimName, dimTitle));
            tip.addTipCellBinder(new DefaultTipCell("Profile", profile));
            tip.addTipCellBinder(new DefaultTipCell("resultValue", valueTitle, Globals.DEFAULT_NUMBER_FORMAT));

            if (m_groupByColumn.getDimId().equals("2")) {
                tip.addTipCellBinder(new DefaultTipCell("Transactoin Description", descTitle));
            }
        } catch (Exception e) {
            LOG.error("failed creating aa tip", e);
        }
        return tip;
    }

    public ExpressionTree createFiltersAggTree() throws Exception {
    	return createFiltersTree(true);
    }
    
    public ExpressionTree createFiltersTree(String customerName) throws Exception {
        return createFiltersTree(false);
    }

    /**
     * The root is an AND node. It filters on profile session id when the profile name is non-null.
     * It requires status "0" unless the counter is availability or withAgg is set. It always
     * matches the group-by value. Each filter dimension then adds one equality or an OR subtree.
     * For example, locations A and B add OR(loc=A, loc=B).
     */
    private ExpressionTree createFiltersTree(boolean withAgg) throws Exception {
        // expression tree temp is a place holder not important
        ExpressionTree tree = new ExpressionTreeImpl("temp", GDE_AGENT_NAME);
        AndOperationNode andNode = new AndOperationNode("&&");

        if (m_profile.getValName() != null) {
            FunctionalOperation op = buildFieldValFilter("u_iSessionId", m_profile.getValId());
            andNode.appendChild(op);
        }

        if (!"availability".equals(m_counter.getCounterBBName()) && !withAgg) {
            FunctionalOperation op = buildFieldValFilter("u_iStatus", "0");
            andNode.appendChild(op);
        }

        //add the groupBy column to the request
        FunctionalOperation gby = buildFieldValFilter(dimId2GDEId(m_groupByColumn.getDimId()), m_groupByColumn.getValId());
        andNode.appendChild(gby);

        //add all the applied dimensions to the request
        //if a dimension has more than one value, we need to add an or subtree        
        Iterator dimKeys = m_dimFilters.keySet().iterator();
        while (dimKeys.hasNext()) {
            String dimId = (String) dimKeys.next();
            //get the dim name and id
            String dimNameId = dimId2GDEId(dimId);
            //get the dim values (and add accordingly)
            Dimension[] dimArr = (Dimension[]) m_dimFilters.get(dimId);
            // Stored arrays are never null, since addDimFilter drops nulls. A zero-length array
            // takes the else branch and adds an OR node with no children.
            if (dimArr.length == 1) {
                FunctionalOperation trans = buildFieldValFilter(dimNameId, dimArr[0].getValId());
                andNode.appendChild(trans);
            } else {
                OrOperationNode dimOrNode = new OrOperationNode("||");
                for (int i = 0; i < dimArr.length; i++) {
                    FunctionalOperation eq = buildFieldValFilter(dimNameId, dimArr[i].getValId());
                    dimOrNode.appendChild(eq);
                }
                andNode.appendChild(dimOrNode);
            }
        }

        tree.setRoot(andNode);
        return tree;
    }

    /**
     * This function create the GDE id of the given dimId
     * it will throw an exception if the given dimId is not recognized 
     * @param dimId
     * @return
     * @throws Exception
     */
    private String dimId2GDEId(String dimId) throws Exception {
        // Maps the three known dimension ids to the id columns used in filter conditions.
        if ("2".equals(dimId))
            return "u_iTransactionId"; //transaction id     
        else if ("3".equals(dimId))
            return "u_iLocationId"; //location id     
        else if ("5".equals(dimId))
            return "u_iOrganizationId"; //group id     
        else
            throw new Exception("Unknown dimension id:" + dimId);
    }

    /**
     * This function create the GDE name of the given dimId
     * it will throw an exception if the given dimId is not recognized 
     * @param dimId
     * @return
     * @throws Exception
     */
    private String dimId2GDEName(String dimId) throws Exception {
        // Maps the same ids to the name columns used as measurement and tooltip keys.
        if ("2".equals(dimId))
            return "szTransactionName"; //transaction name    
        else if ("3".equals(dimId))
            return "szLocationName"; //location name    
        else if ("5".equals(dimId))
            return "szOrganizationName"; //group name    
        else
            throw new Exception("Unknown dimension id:" + dimId);
    }

    /**
     * Equal only if the base class agrees, the profile, aggregation function and group-by value
     * are non-null here and equal, and the filter maps match.
     */
    public boolean equals(Object other) {
        if (super.equals(other) && other instanceof TransactionGroupSample) {
            TransactionGroupSample osamp = (TransactionGroupSample) other;

            boolean eq = m_profile != null && m_profile.equals(osamp.m_profile);
            eq &= m_aggregationFunc != null && m_aggregationFunc.equals(osamp.m_aggregationFunc);

            eq &= m_groupByColumn != null && m_groupByColumn.equals(osamp.m_groupByColumn);
            eq &= isDimMapEquals(m_dimFilters, osamp.m_dimFilters);

            return eq;
        }
        return false;
    }

    /**
     * Both maps must be non-null and the same size, and every key of map1 must map to an array
     * equal element by element and in order. For example, [A,B] and [B,A] differ. A key absent
     * from map2 yields null, which never equals a stored array.
     */
    private boolean isDimMapEquals(Map map1, Map map2) {
        if (map1 == null || map2 == null)
            return false;

        Set keys1 = map1.keySet();
        // the maps must have the same size
        if (map1.size() != map2.size())
            return false;

        Iterator iter1 = keys1.iterator();

        //loop over the keys of the first map and compare the values of both maps
        while (iter1.hasNext()) {
            Object key = iter1.next();
            Dimension[] vals1 = (Dimension[]) map1.get(key);
            Dimension[] vals2 = (Dimension[]) map2.get(key);
            if (!Arrays.equals(vals1, vals2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * For example, a base name "X" grouped by value "Paris" becomes "X - Paris".
     */
    protected String getDefaultDisplayName() {
        String dispName = super.getDefaultDisplayName();
        if (m_groupByColumn != null)
            dispName += " - " + m_groupByColumn.getValName();
        return dispName;
    }

    /**
     * The profile and the group-by value are copied without null checks, so both must be set. Each
     * filter array is rebuilt with copied elements, so edits to the copy's filters do not reach
     * this sample's arrays.
     */
    public AbstractSample copy() {
        // shallow copy 
        TransactionGroupSample samp = (TransactionGroupSample)super.copy();

        // deep copy for the local members
        samp.m_profile = m_profile.copy();
        samp.m_groupByColumn = m_groupByColumn.copy();

        // create a new map 
        samp.m_dimFilters = new HashMap(m_dimFilters.size());

        // loop all of the keys, get the value, copy and write the new one to the new map
        Iterator dimKeys = m_dimFilters.keySet().iterator();
        while (dimKeys.hasNext()) {
            String dimId = (String) dimKeys.next();
            
            // get the current value and copy it
            Dimension[] dimArr = (Dimension[]) m_dimFilters.get(dimId);
            
            Dimension[] newDimArr = new Dimension[dimArr.length];
            
            // copy each of the dimension in the array
            for (int i=0; i< dimArr.length; i++) {
                newDimArr[i] = dimArr[i].copy();
            }
            
            // put the new value with the original key
            samp.m_dimFilters.put(dimId, newDimArr);
        }

        return samp;
    }
}
