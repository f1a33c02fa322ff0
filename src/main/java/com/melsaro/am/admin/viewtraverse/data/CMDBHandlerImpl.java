package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.platform.cmdbext.access.CmdbApiFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryCalcAndGetInActivePatternResult;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CMDBHandlerImpl implements CMDBHandler
{
	protected int RECALC_TQL_RESULT_DECAY = 10000;
	
	private static final char CMDB_WILDCARD = '%';
	private static final char VIEW_TRAVERSE_WILDCARD = '*';
	private static final String VIEW_TRAVERSE_WILDCARD_STRING = "*";
	private static final String VIEW_TRAVERSE_NAMESPACE = "";
	private static final String GET_CMDB_OBJECT_CLASS_COUNT = "get_cmdb_objects_class_count";
	private static final String GET_CMDB_OBJECTS_BY_CLASS = "get_cmdb_objects_by_class";
	private static final String SEARCH_IN_TQL = "search_in_tql";
	private static final String VIEW_TRAVERSE_CALLER_APPLICATION_NAME = "ViewTraverse";
	
	private Log m_log = LogFactory.getEasyLog(CMDBHandlerImpl.class);
	
	private CmdbApi m_cmdbApi = null;
	private BasicUserData m_basicUserData = null;
    /**
     * The CMDBHandlerImpl Constructor.
     * @param basicUserData - user data used for the CMDB context; must not be null.
     */
    public CMDBHandlerImpl(BasicUserData basicUserData) {
    	if(m_log.isDebugEnabled())
    		m_log.debug("Enter CMDBHandlerImpl constructor.");
    	// Null user data is rejected here because every CMDB context and the class model lookup
    	// depend on it.
    	if(basicUserData ==  null)
    	{
    		m_log.debug("BasicUserData is null");
    		throw new IllegalArgumentException("BasicUserData is null");
    	}
    	m_basicUserData = basicUserData;
    }

    /**
	 * Search for objects in CMDB according to the VT search model. 
	 * 
	 * @param searchModel - VT search model.
	 * @param tqlName - TQL to limit the search scope.
	 * @param maximumResultSize - maximum number of objects allowed in the result.
	 * @return zero or more CMDB objects fulfill the search criteria.
	 * @throws VTDataProviderException
	 * @throws VTSearchResultsTooLargeException if the result holds more than maximumResultSize objects.
	 */
	public CmdbObjects search(VTSearchModel searchModel, String tqlName, int maximumResultSize) throws VTDataProviderException, VTSearchResultsTooLargeException
	{
		
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(tqlName);

		// Element number 1 is the searched node; createSearchPattern uses 2 and 4 for the links
		// and 3 for the connected node, so these numbers must stay distinct.
		PatternElementNumber searchNumber = PatternElementNumberFactory.createElementNumber(1);
		ModifiablePatternGraph patternGraph = createSearchPattern(searchModel, searchNumber);
		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern(VIEW_TRAVERSE_NAMESPACE, SEARCH_IN_TQL, PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);

		// The data source limits the ad-hoc query to the objects of the named TQL.
		PatternDataSource dataSource = PatternDefinitionFactory.createDataSource(patternID);
		adHocPattern.setDataSource(dataSource);
		
		ElementSimpleLayout simpleLayout = getPatternSimpleLayout();
		PatternLayout layout = PatternLayoutFactory.createLayout();
		layout.setElementLayout(searchNumber, simpleLayout);
		
//		 	First part is just to determine if the results ain't too many..
		TqlQueryGetResultCount getResultCount =  new TqlQueryGetResultCount(adHocPattern);
		// The count runs first so an oversized result is rejected before its objects are fetched
		// with a layout.
		invokeOperation(getResultCount);
		int resultSize = getResultCount.getResultCount().objectSize();
		// A result exactly equal to maximumResultSize is still accepted; only a larger one throws.
		if (resultSize > maximumResultSize) {
			//we surpassed the maximum allowed
			m_log.debug("The search result contains too many objects, found " + resultSize + ". maximum result size " + maximumResultSize);
			throw new VTSearchResultsTooLargeException(resultSize, maximumResultSize, "The search result contains too many objects");
		}
		
		TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);
		invokeOperation(getAdHocMap);
		TqlResultMap adHocMap = getAdHocMap.getResultMap();
		CmdbObjects cmdbObjects;
		
		//The search will return an empty result if nothing is found.
		if(adHocMap.containsElementNumber(searchNumber))
		{
			cmdbObjects = adHocMap.getObjects(searchNumber);
		}
		else
		{
			cmdbObjects = CmdbObjectFactory.createObjects(); 
		}
		
		return cmdbObjects;
	}

	/**
	 * Creates an ad-hoc pattern for searching, with two node's, representing the object who's linked to node(given in {@link VTSearchModel setLinkedNode} ),
	 * and the possible objects in {@link VTSearchModel getVTClass}. Specific names or partial names can be specified by {@link VTSearchModel setNodeNamePattern}, thus
	 * limiting the search results to display_label equal to search pattern, or contained in it.	 
	 */
	protected ModifiablePatternGraph createSearchPattern(VTSearchModel searchModel, PatternElementNumber searchNumber) {
		PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(2);
		PatternElementNumber linkInvertNumber = PatternElementNumberFactory.createElementNumber(4);
		PatternElementNumber connectedNumber = PatternElementNumberFactory.createElementNumber(3);
		
		ElementClassCondition classCondition = null;
		//Set the class name from the model
		String searchClass;
		// A missing or empty class means the whole class model is searched, from the configured
		// root class (default "it_world"), including derived classes.
		if(searchModel.getVTClass() == null || searchModel.getVTClass().getWrappedObject().length() == 0)
			//means search everything
			searchClass = VTUtils.getProperty("viewtraverse.classmodel.root.class", "it_world");
		else
			searchClass = searchModel.getVTClass().getWrappedObject();
		classCondition = PatternConditionFactory.createElementClassCondition(searchClass, true);
		
		ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		String strSearchName = searchModel.getNodeNamePattern();
		//Set the display_label condition if a search name pattern is given
		boolean addAnd = false;
		// The display_label condition is added only for a non-empty name pattern; addAnd tells the
		// existence condition whether it must join with AND.
		if (strSearchName != null && strSearchName.length() > 0) {
			addAnd = true;
			strSearchName = convertSearchNameToCmdbFormat(strSearchName);
			propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("display_label", ConditionOperator.LIKE, strSearchName, false));
		}
		//add the Not exist condition to the query in case the search is for mandatory attributes
		addMandatoryExistenceCondition(searchModel, propertiesCondition, addAnd);
		
		ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, propertiesCondition);
		ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		ModifiableNodeLinksCondition nodeInvertLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		VTNode connectedVtNode = searchModel.getLinkedNode();
		if (connectedVtNode != null) {
			// With a linked node, the search node must have at least one link (minimum 1, no
			// maximum) of either direction, so a match may be linked to the connected node by link
			// 2 or by the inverted link 4.
			nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1));
			nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
			nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkInvertNumber.getNumber(), 1, -1));
			nodeInvertLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1));
			nodeInvertLinksCondition.addLogicalOperator(LogicalOperator.OR);
			nodeInvertLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkInvertNumber.getNumber(), 1, -1));
		}
		else {
			// Without a linked node, zero or more links are allowed on link number 2, so the node
			// matches whether or not it has links and no link elements are added to the graph.
			nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 0, -1));
		}
		
		PatternNode searchNode = PatternGraphFactory.createPatternNode(searchNumber, elementCondition, true, nodeLinksCondition);
		
		PatternLink linkNode = null;
		PatternLink linkInvertNode = null;
		PatternNode connectedNode = null;
		if (connectedVtNode != null) {
			ElementCondition linkCondition = PatternConditionFactory.createElementCondition("it_world_links", true);
			String connectedClassName = VTUtils.getProperty("viewtraverse.classmodel.root.class", "it_world");
			ElementClassCondition connectedClassCondition = PatternConditionFactory.createElementClassCondition(connectedClassName, true);
		
			CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
			 
			// The connected node is pinned to the one object whose ID is restored from the linked
			// node's system ID string.
			cmdbObjectIds.add(CmdbObjectID.Factory.restoreObjectID(connectedVtNode.getSystemID().toString()));
		
			ElementCondition connectedCondition = PatternConditionFactory.createElementCondition(connectedClassCondition, null, cmdbObjectIds);
			// The connected node reuses the search node's links condition, so it too needs at
			// least one of links 2 or 4.
			connectedNode = PatternGraphFactory.createPatternNode(connectedNumber, connectedCondition, true, nodeLinksCondition);
			
			// Link 2 runs from the search node to the connected node and link 4 runs back, so a
			// connection in either direction satisfies the OR in the links condition.
			linkNode = PatternGraphFactory.createPatternLink(linkNumber, searchNumber, connectedNumber, linkCondition, true);
			linkInvertNode = PatternGraphFactory.createPatternLink(linkInvertNumber, connectedNumber, searchNumber, linkCondition, true);
		}
		
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(searchNode);
		if (connectedNode != null) {
			patternGraph.addNode(connectedNode);
		}
		if (linkNode != null) {
			patternGraph.addLink(linkNode);
		}
		if (linkInvertNode != null) {
			patternGraph.addLink(linkInvertNode);
		}
		
		return patternGraph;
	}

	/**
	 * Converts the search name pattern to fit the format required by cmdb
	 * 1. Add * around the string, in case there aren't any
	 * 2. Replace the wildcards from view traverse to cmdb
	 */
	protected String convertSearchNameToCmdbFormat(String strSearchName) {
		// Wildcards are added only when the user typed none: "abc" becomes "*abc*" and then
		// "%abc%", a contains match, while "abc*" stays a prefix match "abc%".
		if (strSearchName.indexOf(VIEW_TRAVERSE_WILDCARD) == -1) {
			strSearchName = VIEW_TRAVERSE_WILDCARD_STRING + strSearchName + VIEW_TRAVERSE_WILDCARD_STRING;
		}

		// Every '*' becomes '%', including ones the user typed, so a literal '*' cannot be
		// searched for.
		strSearchName = strSearchName.replace(VIEW_TRAVERSE_WILDCARD, CMDB_WILDCARD);
		return strSearchName;
	}

	/**
	 * Adds to the given properties condition a not exists condition for all 
	 * properties of the search model, preceded by an and when requested.
	 * Creates something like: not (property1 is null or property2 is null)
	 */
	protected void addMandatoryExistenceCondition(VTSearchModel searchModel, 
			ModifiableElementPropertiesCondition propertiesCondition, boolean addAnd) {
		Iterator iter = searchModel.getObjectProperties();
		// A null or empty property iterator adds nothing, leaving the properties condition as it
		// was.
		if (iter != null && iter.hasNext()) {
			// The AND joins this block to the display_label LIKE condition added before it; with
			// no name pattern the block starts the expression.
			if (addAnd) {
				propertiesCondition.addLogicalOperator(LogicalOperator.AND);
				addAnd = true;
			}
			// NOT wraps the whole sub-expression, so the result is not (p1 is null or p2 is null
			// or ...), which matches only objects where every listed property has a value.
			propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
			propertiesCondition.startSubExpression();
			boolean addAndForSub = false;
			while (iter.hasNext()) {
				// OR goes between conditions and never before the first one.
				if (addAndForSub) {
					propertiesCondition.addLogicalOperator(LogicalOperator.OR);
				}
				String strProperty = (String)iter.next();
				propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition(
							strProperty, ConditionOperator.IS_NULL, "", false));
				addAndForSub = true;
			}
			propertiesCondition.endSubExpression();
		}
		
	}
	
    
	/**
	 * Gets all CMDB objects that match the given CMDB class name and 
	 * are contained in a view represented by the given TQL name.
	 *  
	 * @param className - class name.
	 * @param TQLName - CMDB view TQL name.
	 * @return the matching CMDB objects.
	 * @throws VTDataProviderException
	 */
    public CmdbObjects getObjectsByClass(String className, String TQLName) throws VTDataProviderException
    {
    	if(m_log.isDebugEnabled())
    		m_log.debug("Enter getObjectsByClass for classes " + className + " in TQL name " + TQLName);
		
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(TQLName);
		PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);
		
		ModifiablePatternGraph patternGraph = getPatternWithClassCondition(className, false, nodeNumber);

		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern(VIEW_TRAVERSE_NAMESPACE, GET_CMDB_OBJECTS_BY_CLASS, PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);
		PatternDataSource dataSource = PatternDefinitionFactory.createDataSource(patternID);
		adHocPattern.setDataSource(dataSource);

		PatternLayout layout = PatternLayoutFactory.createLayout();
		
		ElementSimpleLayout simpleLayout = getPatternSimpleLayout();
		
		layout.setElementLayout(nodeNumber, simpleLayout);
		
		TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);
		invokeOperation(getAdHocMap);
		TqlResultMap adHocMap = getAdHocMap.getResultMap();
		CmdbObjects cmdbObjects;
		
		//The pattern may return no result, if there aren't any instances of the given class contained in it.
		if(adHocMap.containsElementNumber(nodeNumber))
		{
			cmdbObjects = adHocMap.getObjects(nodeNumber);
		}
		else 
		{
			cmdbObjects = CmdbObjectFactory.createObjects(); 
		}
		
		return cmdbObjects;
    }
    
	/**
	 * Gets all CMDB objects that match the given list of CMDB class names and 
	 * are contained in a view represented by the given TQL name.
	 * 
	 * @param classNames - class names.
	 * @param TQLName - CMDB view TQL name.
	 * @return list of CmdbObjects, one per class name.
	 * @throws VTDataProviderException
	 */
    public List getObjectsByClasses(List classNames, String TQLName) throws VTDataProviderException
    {    	
    	if(m_log.isDebugEnabled())
    		m_log.debug("Enter getObjectsByClass for classes " + classNames + " in TQL name " + TQLName);
		
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(TQLName);
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        PatternLayout layout = PatternLayoutFactory.createLayout();
        ElementSimpleLayout simpleLayout = getPatternSimpleLayout();
        
		// An empty class name list builds a graph with no nodes and returns an empty list.
		for (int i = 0 ; i < classNames.size() ; i++)
		{
			String strClassName = (String) classNames.get(i);
			// Element numbers here start at 0 and equal the list index, so the result loop below
			// can map each number back to its class name.
			PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(i);
			addClassConditionToPattern(patternGraph, strClassName, false, nodeNumber);
			layout.setElementLayout(nodeNumber, simpleLayout);
		}

		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern(VIEW_TRAVERSE_NAMESPACE, GET_CMDB_OBJECTS_BY_CLASS, PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);
		PatternDataSource dataSource = PatternDefinitionFactory.createDataSource(patternID);
		adHocPattern.setDataSource(dataSource);
		
		TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);
		invokeOperation(getAdHocMap);
		TqlResultMap adHocMap = getAdHocMap.getResultMap();
		List resultList = new LinkedList();
		// The returned list has one entry per class name, in the same order, with an empty
		// CmdbObjects for a class that matched nothing.
		for (int i = 0 ; i < classNames.size() ; i++)
		{
			PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(i);
			CmdbObjects cmdbObjects;
			
			//The pattern may return no result, if there aren't any instances of the given class contained in it.
			if(adHocMap.containsElementNumber(nodeNumber))
			{
				cmdbObjects = adHocMap.getObjects(nodeNumber);
			}
			else 
			{
				cmdbObjects = CmdbObjectFactory.createObjects(); 
			}
			
			resultList.add(cmdbObjects);
		}
			
		return resultList;
    }    
    
	/**
	 * Gets count for all CMDB objects that matches the given CMDB class name and 
	 * are contained in a view represented by the given TQL name.
	 *  
	 * @param className - class name.
	 * @param TQLName - CMDB view TQL name.
	 * @param isDerived - specifies whether derived classes should be included.
	 * @return number of CMDB objects.
	 * @throws VTDataProviderException
	 */
	public int getObjectCount(String className, String TQLName, boolean isDerived) throws VTDataProviderException {
		
		if(m_log.isDebugEnabled())
    		m_log.debug("Enter getObjectCount for class " + className + " in TQL name " + TQLName + " isDerived is " + isDerived);
		
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(TQLName);
		PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);
		
		ModifiablePatternGraph patternGraph = getPatternWithClassCondition(className, isDerived, nodeNumber);

		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern(VIEW_TRAVERSE_NAMESPACE, GET_CMDB_OBJECT_CLASS_COUNT, PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);
		PatternDataSource dataSource = PatternDefinitionFactory.createDataSource(patternID);
		adHocPattern.setDataSource(dataSource);

		PatternLayoutFactory.createLayout();
		
		TqlQueryGetResultCount getResultCount =  new TqlQueryGetResultCount(adHocPattern);
		invokeOperation(getResultCount);
		/****
		 * In case the pattern doesn't have results for that number, the map doesn't contain the node number.
		 * Sometimes there is no result at all.
		 */
		
		TqlResultCount tqlResultCount = getResultCount.getResultCount();
		
		int count = 0;
		// If the count result has no entry for node 1, nothing matched and 0 is returned.
		if(tqlResultCount.containsElementNumber(nodeNumber)) {
			count = getResultCount.getResultCount().objectSize();
		}
		
		if(m_log.isDebugEnabled()) {
    		m_log.debug("Leave getObjectCount. the count " + count);
		}
		
		return count;
	}
	
	/**
	 * Gets a list of counters for all CMDB objects that matches the given list of CMDB class names and 
	 * are contained in a view represented by the given TQL name.
	 * 
	 * @param classNames - class names.
	 * @param TQLName - CMDB view TQL name.
	 * @param isDerived - specifies whether derived classes should be included.
	 * @return list of numbers of CMDB objects represented by type Integer.
	 * @throws VTDataProviderException
	 */
	public List getObjectsCount(List classNames, String TQLName, boolean isDerived) throws VTDataProviderException
	{
		if(m_log.isDebugEnabled())
    		m_log.debug("Enter getObjectsCount for classes " + classNames + " in TQL name " + TQLName + " isDerived is " + isDerived);
		
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(TQLName);
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		for (int i = 0 ; i < classNames.size() ; i++)
		{
			String strClassName = (String) classNames.get(i);
			PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(i);
			addClassConditionToPattern(patternGraph, strClassName, isDerived, nodeNumber);
		}

		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern(VIEW_TRAVERSE_NAMESPACE, GET_CMDB_OBJECTS_BY_CLASS, PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);
		PatternDataSource dataSource = PatternDefinitionFactory.createDataSource(patternID);
		adHocPattern.setDataSource(dataSource);
		
		TqlQueryGetResultCount getResultCount =  new TqlQueryGetResultCount(adHocPattern);
		invokeOperation(getResultCount);
		TqlResultCount tqlResultCount = getResultCount.getResultCount();
		List resultList = new LinkedList();
		for (int i = 0 ; i < classNames.size() ; i++)
		{
			PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(i);
			int count = 0;
			// A class with no matches is missing from the count result, so its counter is 0 rather
			// than an error.
			if(tqlResultCount.containsElementNumber(nodeNumber))
			{
				count = tqlResultCount.getSize(nodeNumber);
			}
			
			// Counters are boxed as Integer, one per class name in list order.
			resultList.add(new Integer(count));
		}
		
		if(m_log.isDebugEnabled())
    		m_log.debug("Leave getObjectsCount. the counters " + resultList);
		
		return resultList;
	}
	
	protected ModifiablePatternGraph getPatternWithClassCondition(String strClass, boolean isDerived, PatternElementNumber nodeNumber) {
		ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(strClass, isDerived);
		// No properties condition and no ID restriction: the node matches every object of the
		// class.
		ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, null, null);
		NodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// The node's links condition is empty, so links do not restrict the match.
		PatternNode patternNode = PatternGraphFactory.createPatternNode(nodeNumber, elementCondition, true, nodeLinksCondition);
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(patternNode);
		return patternGraph;
	}
	
	/**
	 * Unlike getPatternWithClassCondition, this adds a node to a graph supplied by the caller, so
	 * several classes can be queried in one operation.
	 */
	protected void addClassConditionToPattern(ModifiablePatternGraph patternGraph, String strClass, boolean isDerived, PatternElementNumber nodeNumber) {
		ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(strClass, isDerived);
		ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, null, null);
		NodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		PatternNode patternNode = PatternGraphFactory.createPatternNode(nodeNumber, elementCondition, true, nodeLinksCondition);
		patternGraph.addNode(patternNode);
	}
	
	/**
	 * Gets the CMDB object identified by the given CMDB object ID. 
	 * If no CMDB object has been found a VTDataProviderException is thrown.  
	 * 
	 * @param cmdbObjectID - CMDB object ID.
	 * @param TQLName - CMDB view TQL name.
	 * @return CMDB object. 
	 * @throws VTDataProviderException
	 */
	public CmdbObject getObject(CmdbObjectID cmdbObjectID, String TQLName) throws VTDataProviderException
	{
		CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
		cmdbObjectIds.add(cmdbObjectID);
		
		CmdbObjects objects =  getObjects(cmdbObjectIds, TQLName);
		// No match is an error here rather than a null return.
		if(objects.isEmpty())
		{
			m_log.debug("Can not find object with CmdbObjectId:" + cmdbObjectID);
			throw new VTDataProviderException("Can not find object with CmdbObjectId:" + cmdbObjectID);
		}
		
		// Only the first object is returned; with a single ID at most one is expected.
		ReadOnlyIterator iter = objects.getObjectsIterator();
		CmdbObject cmdbObject = null;
		if(iter.hasNext())
		{
			cmdbObject = (CmdbObject)iter.next();
		}		
		
		return cmdbObject;  
	}
	
	/**
	 * Gets the CMDB objects identified by the given CMDB object IDs. 
	 * If an error occurs, the VTDataProviderException is thrown.  
	 * 
	 * @param cmdbObjectIds - CMDB object IDs.
	 * @param TQLName - CMDB view TQL name.
	 * @return CMDB objects. 
	 * @throws VTDataProviderException
	 */
	public CmdbObjects getObjects(CmdbObjectIds cmdbObjectIds, String TQLName) throws VTDataProviderException
	{
		if(m_log.isDebugEnabled())
    		m_log.debug("Enter getObjects for ids " + cmdbObjectIds);
		
		CmdbPatternIDFactory.createObjectID(TQLName);
		
		PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);
		String className = VTUtils.getProperty("viewtraverse.classmodel.root.class", "it_world");
		ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(className, true);
		PatternConditionFactory.createElementIdsCondition(cmdbObjectIds);
		ElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		
		// The query is limited to the given IDs, with the root class and derived classes allowed
		// so that an object of any class can be found.
		ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, propertiesCondition, cmdbObjectIds);
		NodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		PatternNode patternNode = PatternGraphFactory.createPatternNode(nodeNumber, elementCondition, true, nodeLinksCondition);
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(patternNode);
		
		// Unlike the other queries, this pattern sets no data source, so the objects are looked up
		// without the TQL limit.
		PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;

		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern(VIEW_TRAVERSE_NAMESPACE, "get_cmdb_object_id", patternGroup, patternGraph);
		
		// The pattern state gives this ID lookup express priority.
		PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);
		adHocPattern.setState(patternState);
		
		ElementSimpleLayout simpleLayout = getPatternSimpleLayout();
		PatternLayout layout = PatternLayoutFactory.createLayout();
		layout.setElementLayout(nodeNumber,simpleLayout);
		TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);
		invokeOperation(getAdHocMap);
		TqlResultMap adHocMap = getAdHocMap.getResultMap();
		CmdbObjects cmdbObjects;
		
		//The search will return an empty result if nothing is found.
		if(adHocMap.containsElementNumber(nodeNumber))
		{
			cmdbObjects = adHocMap.getObjects(nodeNumber);
		}
		else
		{
			cmdbObjects = CmdbObjectFactory.createObjects(); 
		}
		
		return cmdbObjects;
	}

	public CmdbPatternID getPatterId(String TQLName)
	{
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(TQLName);
		
		return patternID;
	}

	/**
	 * Gets CMDB class model as a CmdbClassModel object.  
	 * 
	 * @return CMDB class model.
	 * @throws VTDataProviderException
	 */
	public CmdbClassModel getClassModel() throws VTDataProviderException {
		
		m_log.debug("Enter getClassModel");

		CmdbClassModel classModel = null;
		try {
			classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(m_basicUserData);
		}
		catch(RuntimeException ex) {
			m_log.debug("Fail to get the class model due to exception", ex);
			throw new VTDataProviderException("Fail to get the class model due to exception", ex);
		}
		
		// A null class model is also turned into an exception, so callers never get null.
		if(null == classModel) {
			m_log.debug("The CMDB class model is null");
			throw new VTDataProviderException("The CMDB class model is null");
		}
		
		m_log.debug("Leave getClassModel");
		
		return classModel;
	}
	
	/**
	 * Recalculates the result of the given TQL.  
	 * 
	 * @param TQLName - CMDB view TQL name.
	 * @throws VTDataProviderException
	 */
	public void recalculateTQLResult(String TQLName)throws VTDataProviderException
	{
		m_log.debug("Enter recalculateTQLResult");
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(TQLName);
		// RECALC_TQL_RESULT_DECAY, 10000 by default, is passed to the recalculation operation with
		// the pattern ID; subclasses can change it.
		TqlQueryCalcAndGetInActivePatternResult recalc = new TqlQueryCalcAndGetInActivePatternResult(patternID, RECALC_TQL_RESULT_DECAY);
		invokeOperation(recalc);
	}
	
    /**
     * Gets CMDB API object, creating it on first use.
     * @return CmdbApi
     */
    protected CmdbApi getApi(){

		// The API is created lazily on first use and then reused by this handler.
		if(null == m_cmdbApi) {
			m_cmdbApi = CmdbApiFactoryThinWrapper.getInstance();
			m_log.debug("The CMDBAPI was created successfully");
		}
		
		return m_cmdbApi;
	}

	/**
     * Executes CMDB operation.
     * @param operation
     * @return CmdbResponse
     * @throws VTDataProviderException
     */
	protected CmdbResponse invokeOperation(CmdbOperation operation) throws VTDataProviderException{

		m_log.debug("Enter invokeOperation");
		
		CmdbResponse response = null;		

		try {
		    response = getApi().executeCMDBOperation(operation, getContext());
		    // Failures can come back either as a returned CmdbResponseException or as a thrown
		    // one; both become a VTDataProviderException, so callers catch only that type.
		    if (response instanceof CmdbResponseException)
		    {
		    	CmdbResponseException responseException = (CmdbResponseException)response;
		    	m_log.debug("CMDB response is CmdbResponseException",responseException);
		        throw new VTDataProviderException("Cmdb operation failed.", responseException);
		    } 
		} catch (CmdbResponseException ex) {
			m_log.debug("Caught CmdbResponseException",ex);
			throw new VTDataProviderException("Cmdb operation failed", ex);
		}
		
		m_log.debug("The CMDB operation was executed successfully");
		
		return response;
	}

    /**
     * A new context is built for each operation from the active customer and user in the user
     * data, with "ViewTraverse" as the caller application name.
     */
    private CmdbContext getContext(){

		CmdbContext cmdbContext = null;
		cmdbContext = CmdbContextFactory.createCmdbContext(
		 								CmdbCustomerID.Factory.createCMDBCustomerID(m_basicUserData.getActiveCustomerID()),
										m_basicUserData.getUserID(), 
										VIEW_TRAVERSE_CALLER_APPLICATION_NAME);
		return cmdbContext;
	}
    
    /**
     * Every query returns the display_label and BODY_ICON properties for the matched objects.
     */
    protected ElementSimpleLayout getPatternSimpleLayout() {
		ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
		simpleLayout.addKey("display_label");
		simpleLayout.addKey("BODY_ICON");
		return simpleLayout;
    }
}
