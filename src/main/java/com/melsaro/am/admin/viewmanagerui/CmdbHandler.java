/*
 * Sends CMDB operations on behalf of one user, for a view manager UI: removing a pattern, updating
 * objects, adding or removing links, running ad hoc TQL queries, and storing a view's instance
 * pattern. Each public method builds one operation and hands it to invokeOperation, which runs it
 * with a context taken from the user data given at construction. An error response or a thrown
 * CmdbResponseException becomes a ViewManagerException. The API handle is fetched on first use and
 * reused. The two instance view methods build the same kind of graph: a view node pinned to one
 * object ID, with regular nodes joined by view_link edges and sub nodes joined by
 * recursive_view_link edges.
 */
package com.melsaro.am.admin.viewmanagerui;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.platform.cmdbext.access.CmdbApiFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is bound to one BasicUserData, and every operation it sends carries that user's
 * active customer ID and user ID.
 */
public class CmdbHandler
{
	//view depth
	private static final int DEPTH = 25;
	
	private Log m_log = LogFactory.getEasyLog(CmdbHandler.class);

	/**
	 * Stays null until the first getApi call, then holds the handle for every later operation on
	 * this instance.
	 */
	private CmdbApi m_cmdbApi = null;
	/**
	 * Read by getClassModel and by getContext on every operation, so it must be non-null before
	 * any CMDB call, or getContext fails on the first access.
	 */
	private BasicUserData m_basicUserData = null;

	/**
	 * Caller application name written into every CmdbContext that getContext builds.
	 */
	private static String VIEW_MANAGER_UI_CALLER_APPLICATION_NAME = "ViewManagerUi";
	/**
	 * Namespace passed to createPattern by getObjects and createInstanceViewPattern.
	 */
	private static String VM_NAMSPACE = "";
	
	/**
	 * Map key under which getInstanceViewObjects returns the CmdbObjects found for the regular
	 * node.
	 */
	public static final String INSTANCE_VIEW_REGULAR_OBJECTS = "regular_objects";
	/**
	 * Map key under which getInstanceViewObjects returns the CmdbObjects found for the sub node.
	 */
	public static final String INSTANCE_VIEW_RECURSIVE_OBJETCS = "recursive_objects";

	/**
	 * Constructor
	 */
	public CmdbHandler(BasicUserData basicUserData)
	{
		// No check is made here, so a null argument only fails later, when the first operation
		// builds its context.
		m_basicUserData = basicUserData;
	}
	
	/**
	 * Pattern requests
	 */
	public void removePattern( String patternName ) throws ViewManagerException
	{
		if(m_log.isDebugEnabled()) m_log.debug("Enter removePattern patternName=" + patternName);
		// The pattern ID is built from the name alone, so it must match the name the pattern was
		// stored under by createInstanceViewPattern.
		CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(patternName);
		TqlUpdatePatternRemove remove = new TqlUpdatePatternRemove(patternID);
		// On failure this throws ViewManagerException, and the success message below is never
		// logged.
		invokeOperation(remove);
		if(m_log.isDebugEnabled()) m_log.debug("pattern name=" + patternName + " was removed successfully");
	}

	public void updateObjects( CmdbObjects objectsForUpdate ) throws ViewManagerException
	{
		// size() is only called when debug logging is on.
		if (m_log.isDebugEnabled()) m_log.debug("Enter updateObjects. number of objects to update=" + objectsForUpdate.size());
		// All given objects go to the CMDB as a single update operation.
		ModelUpdateUpdateObjects updateObjects = new ModelUpdateUpdateObjects( objectsForUpdate );
		invokeOperation(updateObjects);
		if (m_log.isDebugEnabled()) m_log.debug("updateObjects successfully");
	}

	/**
	 * Returns the CMDB class model for the current user data.
	 */
	public CmdbClassModel getClassModel() throws ViewManagerException
	{
		if(m_log.isDebugEnabled()) m_log.debug("Enter getClassModel");
		// The class model is looked up again on each call and is not cached in this instance.
		CmdbClassModel classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(m_basicUserData);
		// A null model is turned into an exception, so callers never receive null from this
		// method.
		if (null == classModel) {
			m_log.debug("The CMDB class model is null");
			throw new ViewManagerException("The CMDB class model is null");
		}
		
		if(m_log.isDebugEnabled()) m_log.debug("Leave getClassModel");
		return classModel;
	}

	/**
	 * Instance view support
	 * @param cmdbObjectIds ViewManager's wrapper for a list of CI's repository ids
	 * @return the CMDB objects found for the ids, or null if the result has no such node
	 * @throws ViewManagerException
	 */
	public CmdbObjects getObjects(CmdbObjectIds cmdbObjectIds) throws ViewManagerException
	{
		if (m_log.isDebugEnabled()) m_log.debug("Enter getObjects. Number of objects=" + cmdbObjectIds.size() +
																		" ids=" + cmdbObjectIds.toString());
		
		// Element number 1 tags the single query node; the same number is used below to set its
		// layout and to read its objects from the result.
		PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);

        // The node matches only objects that meet both this it_world class condition and the given
        // ID list, which are combined into one element condition below.
        ElementClassCondition classCondition = 
        	PatternConditionFactory.createElementClassCondition("it_world", true);

		ElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition elementCondition = 
			PatternConditionFactory.createElementCondition(classCondition, propertiesCondition, cmdbObjectIds);

		// No link cardinality is added, so the node is matched without requiring any links.
		NodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		
		// The node is the only element in the graph, so the query is a plain lookup by ID with no
		// traversal.
		PatternNode patternNode = PatternGraphFactory.createPatternNode(nodeNumber, elementCondition, true, nodeLinksCondition);
		
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(patternNode);
        
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        // The pattern exists only for this ad hoc query and is never created in the CMDB, so its
        // name only labels the query.
        ModifiablePattern adHocPattern = 
        	PatternDefinitionFactory.createPattern(VM_NAMSPACE, "get_cmdb_object_id", patternGroup, patternGraph);
        
        // Same state flags as the ad hoc query in getInstanceViewObjects; the arguments are
        // positional, so their order matters.
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);
        adHocPattern.setState(patternState);
        
        // The layout asks for the display_label property, so returned objects carry that property
        // for the UI.
        ElementSimpleLayout simpleLayout = getPatternSimpleLayout();
        
        PatternLayout layout = PatternLayoutFactory.createLayout();
        layout.setElementLayout(nodeNumber, simpleLayout);
        
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);
		// The query runs synchronously; its result is read back from the same operation object,
		// not from the response.
		invokeOperation(getAdHocMap);
		TqlResultMap adHocMap = getAdHocMap.getResultMap();
		
		// Stays null when the result has no entry for element 1, so callers must handle both null
		// and an empty CmdbObjects.
		CmdbObjects objects = null;
		if( adHocMap.containsElementNumber(nodeNumber) ){
			objects = adHocMap.getObjects(nodeNumber);
			// Example: three IDs, none of which exist, give either an empty set here or null
			// above, depending on whether the result map holds element 1.
			if( objects.isEmpty() ){
				if(m_log.isDebugEnabled()) m_log.debug("Can not find any object(empty CmdbObjects) with CmdbObjectIds:" + cmdbObjectIds.toString());
			}
			else{
				if(m_log.isDebugEnabled()) m_log.debug("Total object found " + objects.size());
			}
		}
		else{
			if(m_log.isDebugEnabled()) m_log.debug("Can not find any object(containsElementNumber is false) with CmdbObjectIds:" + cmdbObjectIds.toString());
		}
		return objects;
	}

	/**
	 * Shared by getObjects and getInstanceViewObjects, and protected, so an override changes the
	 * properties returned by both; a new layout object is made on each call.
	 */
	protected ElementSimpleLayout getPatternSimpleLayout()
	{
		ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
        // Properties.NAME is the only key added, so display_label is the one property requested.
        simpleLayout.addKey(Properties.NAME);
        return simpleLayout;
	}
	
	/**
	 * Creates the given links in the CMDB <br>
	 * @param linksToCreate the links objects that will be created
	 */
	public void createLinks( CmdbLinks linksToCreate ) throws ViewManagerException
	{
		if (m_log.isDebugEnabled()) m_log.debug("Enter createLinks. number of links to create=" + linksToCreate.size());
		// The whole set of links is sent as one strict add operation, and a CMDB error surfaces as
		// ViewManagerException.
		ModelUpdateAddLinksStrict newLinks = new ModelUpdateAddLinksStrict( linksToCreate );
		invokeOperation(newLinks);
		if (m_log.isDebugEnabled()) m_log.debug("createLinks successfully");
	}

	/**
	 * Deletes the given links from the CMDB <br>
	 * @param linksToCreate the links objects that will be deleted
	 */
	public void deleteLinks( CmdbLinks linksToCreate ) throws ViewManagerException
	{
		if (m_log.isDebugEnabled()) m_log.debug("Enter deleteLinks. number of links to delete=" + linksToCreate.size());
		// The given links are removed as one strict remove operation; the parameter name reads
		// "create", but these links are deleted.
		ModelUpdateRemoveLinksStrict newLinks = new ModelUpdateRemoveLinksStrict( linksToCreate );
		invokeOperation(newLinks);
		if (m_log.isDebugEnabled()) m_log.debug("deleteLinks successfully");
	}
	
	/**
	 * Invoke a CMDB operation <br>
	 * the customer ID and user ID are ignored; the context of the user data is used
	 * @param operation the operation to execute
	 * @param customerID the customer ID
	 * @param userID the user ID
	 * @return the response returned by CMDB
	 */
	protected CmdbResponse invokeOperation( CmdbOperation operation, int customerID, int userID) throws ViewManagerException
	{
		// Delegates to the one-argument overload, so the context always comes from
		// m_basicUserData.
		return invokeOperation(operation);
	}
	
	/**
	 * Invoke a CMDB operation <br>
	 * @param operation the operation to execute
	 * @return the response returned by CMDB
	 */
	protected CmdbResponse invokeOperation( CmdbOperation operation) throws ViewManagerException
	{
		m_log.debug("Enter invokeOperation");
		CmdbResponse response = null;

		try
		{
			// The API handle is fetched lazily, and a new context is built from the user data on
			// every call.
			response = getApi().executeCMDBOperation(operation, getContext());
			// A failure can come back as a CmdbResponseException response instead of being thrown,
			// so it is checked here and turned into a ViewManagerException that keeps the response
			// as its cause.
			if (response instanceof CmdbResponseException)
			{
				CmdbResponseException responseException = (CmdbResponseException) response;
				m_log.debug("CMDB response is CmdbResponseException", responseException);
				throw new ViewManagerException( "Cmdb operation failed.", responseException);
			}			
		}
		catch(CmdbResponseException ex)
		{
			// The caught exception is logged here because the ViewManagerException thrown next
			// carries only a message, not the cause.
			m_log.error("Caught CmdbResponseException", ex);
			throw new ViewManagerException( "Cmdb operation failed");
		}

		m_log.debug("The CMDB operation was executed successfully");
		// Only a response that is not an error reaches this point; query callers read their
		// results from the operation object itself.
		return response;
	}
	
	/**
	 * Gets the API for CMDB operations
	 * @return the API to use for CMDB operation
	 */
	protected CmdbApi getApi()
	{
		m_log.debug("Enter getApi");
		// First call stores the handle from CmdbApiFactoryThinWrapper, and later calls return that
		// same field.
		if (null == m_cmdbApi)
		{
			m_cmdbApi = CmdbApiFactoryThinWrapper.getInstance();
			m_log.debug("The CMDBAPI was created successfully");
		}
		else
			m_log.debug("The CMDBAPI was already created");
		
		return m_cmdbApi;
	}
	
	/**
	 * creates the CmdbContext that is passed to the API in order to execute any CMDB operations.
	 * @return A CMDB context
	 */
	private CmdbContext getContext()
	{
		// The active customer ID and user ID are read from the user data each time, so every
		// operation uses the values current at that moment.
		CmdbContext cmdbContext = CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(m_basicUserData.getActiveCustomerID()), 
																	m_basicUserData.getUserID(),
																	VIEW_MANAGER_UI_CALLER_APPLICATION_NAME);
		return cmdbContext;
	}

	/**
	 * Runs an ad hoc TQL that returns the regular and recursive objects of the given view.
	 * @return a map of the found objects by type, or null if the TQL failed
	 */
	public Map getInstanceViewObjects(String viewID)
	{
		//setup tql
		PatternElementNumber bacViewObjNumber = PatternElementNumberFactory.createElementNumber(1);
		// Numbers 1 to 3 tag the view, regular and sub nodes; numbers 4 and 5 tag the two links.
		// The cardinalities below refer to links through getNumber().
		PatternElementNumber regObjNumber = PatternElementNumberFactory.createElementNumber(2);
		PatternElementNumber subObjNumber = PatternElementNumberFactory.createElementNumber(3);
		PatternElementNumber regToBacLinkNumber = PatternElementNumberFactory.createElementNumber(4);
		PatternElementNumber subToBacViewLinkNumber = PatternElementNumberFactory.createElementNumber(5);
		
		//step 1. set up nodes
		// regular node
		String ituWorldClass = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury",
				"it_world");
		// This one condition is used by both the regular node and the sub node, so both match any
		// it_world object.
		ElementCondition ituWorldNodeCon = PatternConditionFactory.createElementCondition(ituWorldClass, true);

		// view condition 
		String bacViewClass = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury",	"bac_view");
		// The view node is limited to the bac_view class and, through the condition below, to the
		// single ID given by viewID.
		ElementClassCondition bacViewNodeClassCon = PatternConditionFactory.createElementClassCondition(bacViewClass, false);
        CmdbObjectIds bacViewID = CmdbObjectIdsFactory.create();
        
        if(m_log.isDebugEnabled()) m_log.debug("Add the view_idcondition with view id=" 
        		+ viewID);
        // viewID is a stored ID string that is turned back into a CmdbObjectID; it becomes the
        // only entry of the ID set.
        CmdbObjectID cmdbID = CmdbObjectID.Factory.restoreObjectID(viewID);
        bacViewID.add(cmdbID);
        // No properties condition is given, so the view node is matched on class and ID only.
        ElementCondition bacViewCondition = 
        	PatternConditionFactory.createElementCondition(bacViewNodeClassCon, null, bacViewID);
        
		// -1 means no maximum
		ModifiableNodeLinksCondition bacViewLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// A minimum of 0 lets the view node match even when it has no regular objects; the maximum
		// of -1 leaves the count unbounded.
		bacViewLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				regToBacLinkNumber.getNumber(), 0, -1 ) );

		// AND joins the two cardinalities, so both must hold on the view node; with minimum 0,
		// each is met for any count.
		bacViewLinksCondition.addLogicalOperator(LogicalOperator.AND);
		bacViewLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				subToBacViewLinkNumber.getNumber(), 0, -1 ) );

		//regular node
		ModifiableNodeLinksCondition regularLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// Each regular object must have exactly one link 4, the view_link to the view node, which
		// ties it to this one view.
		regularLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				regToBacLinkNumber.getNumber(), 1, 1 ) );

		//sub node
		ModifiableNodeLinksCondition subLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// Each sub object must have exactly one link 5, the recursive_view_link to the view node.
		subLinksCondition.addLinkCardinality( PatternConditionFactory.createLinkCardinality(
				subToBacViewLinkNumber.getNumber(), 1, 1) );

		//link
		String viewLinkClassName = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "view_link");
		// Link 4 accepts view_link elements only.
		ElementCondition viewLinkCondition = PatternConditionFactory.createElementCondition(viewLinkClassName, false);
		
		//sub link
		String recursiveLinkClassName = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "recursive_view_link");
		// Link 5 accepts recursive_view_link elements only.
		ElementCondition recursiveLinkCondition = PatternConditionFactory.createElementCondition(recursiveLinkClassName, false);
		
		// Each node is built from its number, its element condition, a flag and its links
		// condition; the flag is true for all three nodes here.
		PatternNode bacViewNode = PatternGraphFactory.createPatternNode( bacViewObjNumber, bacViewCondition, true, bacViewLinksCondition );
		PatternNode regularNode = PatternGraphFactory.createPatternNode( regObjNumber, ituWorldNodeCon, true, regularLinksCondition );
		PatternNode subNode = PatternGraphFactory.createPatternNode( subObjNumber, ituWorldNodeCon, true, subLinksCondition );
		
		//step 2. set up link
		PatternLink regToBacLink = PatternGraphFactory.createPatternLink( regToBacLinkNumber, regObjNumber, bacViewObjNumber, viewLinkCondition, true, true );
		PatternLink subToBacLink = PatternGraphFactory.createPatternLink( subToBacViewLinkNumber, subObjNumber, bacViewObjNumber, recursiveLinkCondition, true, true );
		
		//step 3. unite them into this pattern graph
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		// The graph holds three nodes and two links, and the links refer to nodes only by element
		// number.
		patternGraph.addNode(bacViewNode);
		patternGraph.addNode(regularNode);
		patternGraph.addNode(subNode);
		patternGraph.addLink(regToBacLink);
		patternGraph.addLink(subToBacLink);
		
		//step 4. setup pattern definition
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        // This pattern is only run ad hoc below and is not stored in the CMDB.
        ModifiablePattern pattern = 
        	PatternDefinitionFactory.createPattern("", "IVGetAllObjects", patternGroup, patternGraph);
        
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);
        pattern.setState(patternState);
        
        //get the layout only
        ElementLayout layout = getPatternSimpleLayout();
        
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        // Only the regular and sub nodes get a layout, and both share the same one; the view
        // node's own properties are not requested.
        patternLayout.setElementLayout(regObjNumber, layout);
        patternLayout.setElementLayout(subObjNumber, layout);
        // The same layout is set as the pattern default and is also passed to the query below.
        pattern.setDefaultLayout(patternLayout);
        
        //5. run this TQL
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(pattern, patternLayout);
        // Any failure, including ViewManagerException, is logged and turned into a null return, so
        // null means the query failed while a map means it ran.
        try
        {
        	invokeOperation(getAdHocMap);
        }
        catch( Exception e )
        {
        	m_log.error( "Failed to run addhok tql for method getInstanceViewObjects()", e );
        	return null;
        }

        // If the result map is null, an empty map is returned, which callers cannot tell apart
        // from a view with no matching objects.
        Map retVal = new HashMap(); 
        TqlResultMap adHocMap = getAdHocMap.getResultMap();
		if ( adHocMap != null )
		{
			// A key is added only when the result holds that element, so a caller may find either
			// key missing rather than mapped to an empty set.
			if( adHocMap.containsElementNumber(regObjNumber) )
			{
				CmdbObjects objects = adHocMap.getObjects( regObjNumber );
				retVal.put( INSTANCE_VIEW_REGULAR_OBJECTS, objects );
			}
			else
			{
				if(m_log.isDebugEnabled()) m_log.debug("Unable to find regular objects in the result of the TQL");
			}
			
			if( adHocMap.containsElementNumber(subObjNumber) )
			{
				CmdbObjects objects = adHocMap.getObjects( subObjNumber );
				retVal.put( INSTANCE_VIEW_RECURSIVE_OBJETCS, objects );
			}
			else
			{
				if(m_log.isDebugEnabled()) m_log.debug("Unable to find recursive objects in the result of the TQL");
			}
		}
		
		return retVal;
	}
	
	/**
	 * Creates or updates the instance view pattern of the given view.
	 */
	public void createInstanceViewPattern( String patternName, boolean isActive, String viewId, boolean bUpdate )
														throws ViewManagerException
	{
		if(m_log.isDebugEnabled()) m_log.debug("Enter createInstanceViewPattern patternName=" + patternName + 
															" isActive=" + isActive + " viewId=" + viewId + " update=" + bUpdate);
		//setup tql
		PatternElementNumber bacViewObjNumber = PatternElementNumberFactory.createElementNumber(1);
		PatternElementNumber regObjNumber = PatternElementNumberFactory.createElementNumber(2);
		PatternElementNumber subObjNumber = PatternElementNumberFactory.createElementNumber(3);
		PatternElementNumber regToBacLinkNumber = PatternElementNumberFactory.createElementNumber(4);
		PatternElementNumber subToBacLinkNumber = PatternElementNumberFactory.createElementNumber(5);
		PatternElementNumber regToRegLinkNumber = PatternElementNumberFactory.createElementNumber(6);
		PatternElementNumber regToSubLinkNumber = PatternElementNumberFactory.createElementNumber(7);
		
		//step 1. set up nodes
		// regular node
		String ituWorldClass = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury",
				"it_world");
		// Used only by the regular node here; the sub node gets its own condition inside
		// buildSubGraphNode.
		ElementCondition ituWorldNodeCon = PatternConditionFactory.createElementCondition(ituWorldClass, true);

		// view condition 
		String bacViewClass = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury",	"bac_view");
		ElementClassCondition bacViewNodeClassCon = PatternConditionFactory.createElementClassCondition(bacViewClass, false);
        CmdbObjectIds bacViewID = CmdbObjectIdsFactory.create();
        
        if(m_log.isDebugEnabled()) m_log.debug("Add the view_idcondition with view id=" 
        		+ viewId);
        CmdbObjectID cmdbID = CmdbObjectID.Factory.restoreObjectID(viewId);
        bacViewID.add(cmdbID);
        ElementCondition bacViewCondition = 
        	PatternConditionFactory.createElementCondition(bacViewNodeClassCon, null, bacViewID);

		// -1 means no maximum
		ModifiableNodeLinksCondition bacViewLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// The view node allows zero or more of links 4 and 5, joined by AND, so an empty view
		// still matches.
		bacViewLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				regToBacLinkNumber.getNumber(), 0, -1 ) );

		bacViewLinksCondition.addLogicalOperator(LogicalOperator.AND);
		bacViewLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				subToBacLinkNumber.getNumber(), 0, -1 ) );
		
		//regular node
		ModifiableNodeLinksCondition regularLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// A regular object needs exactly one view_link (4) and any number, including none, of
		// links 6 and 7. All three cardinalities must hold together.
		regularLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				regToBacLinkNumber.getNumber(), 1, 1 ) );
		regularLinksCondition.addLogicalOperator(LogicalOperator.AND);
		regularLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				regToRegLinkNumber.getNumber(), 0, -1 ) );
		regularLinksCondition.addLogicalOperator(LogicalOperator.AND);
		regularLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality( 
				regToSubLinkNumber.getNumber(), 0, -1 ) );
		
		//sub node
		ModifiableNodeLinksCondition subLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// A sub object needs exactly one recursive_view_link (5) and any number of incoming
		// regular-to-sub links (7).
		subLinksCondition.addLinkCardinality( PatternConditionFactory.createLinkCardinality(
				subToBacLinkNumber.getNumber(), 1, 1) );
		subLinksCondition.addLogicalOperator(LogicalOperator.AND);
		subLinksCondition.addLinkCardinality( PatternConditionFactory.createLinkCardinality(
				regToSubLinkNumber.getNumber(), 0, -1 ) );
		
		
		//link
		String viewLinkClassName = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "view_link");
		ElementCondition viewLinkCondition = PatternConditionFactory.createElementCondition(viewLinkClassName, false);
		
		//sub link
		String recursiveLinkClassName = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "recursive_view_link");
		ElementCondition recursiveLinkCondition = PatternConditionFactory.createElementCondition(recursiveLinkClassName, false);
		
		String regularLinkClassName = 
			CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "it_world_links");
		// Links 6 and 7 use this it_world_links condition, built with flag true, while the view
		// links above use false.
		ElementCondition regularLinkCondition = PatternConditionFactory.createElementCondition(regularLinkClassName, true);
		
		// Unlike the ad hoc query, the view node is built with the flag set to false here; the
		// other two nodes keep true.
		PatternNode bacViewNode = PatternGraphFactory.createPatternNode( bacViewObjNumber, bacViewCondition, false, bacViewLinksCondition );
		PatternNode regularNode = PatternGraphFactory.createPatternNode( regObjNumber, ituWorldNodeCon, true, regularLinksCondition );
		
		// The sub node carries a sub graph of depth DEPTH, so from each sub object the pattern
		// also follows the it_world_links chains described in buildSubGraphNode.
		PatternNodeWithSubGraph subNode = buildSubGraphNode(subObjNumber, DEPTH, subLinksCondition);
		
		//step 2. set up link
		PatternLink regToRegLink = PatternGraphFactory.createPatternLink( regToRegLinkNumber, regObjNumber, regObjNumber, regularLinkCondition, true, false );
		// Links 4 and 5 are built with flags false and true here, while the ad hoc query builds
		// them with true and true.
		PatternLink regToBacLink = PatternGraphFactory.createPatternLink( regToBacLinkNumber, regObjNumber, bacViewObjNumber, viewLinkCondition, false, true );
		PatternLink subToBacLink = PatternGraphFactory.createPatternLink( subToBacLinkNumber, subObjNumber, bacViewObjNumber, recursiveLinkCondition, false, true );
		// Link 7 goes from a regular object to a sub object.
		PatternLink regToSubLink = PatternGraphFactory.createPatternLink( regToSubLinkNumber, regObjNumber, subObjNumber, regularLinkCondition, true, true );
		
		//step 3. unite them into this pattern graph
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		// The graph holds three nodes and four links, and the sub node is the sub graph node built
		// above.
		patternGraph.addNode(bacViewNode);
		patternGraph.addNode(regularNode);
		patternGraph.addNode(subNode);
		patternGraph.addLink(regToBacLink);
		patternGraph.addLink(subToBacLink);
		patternGraph.addLink(regToRegLink);
		patternGraph.addLink(regToSubLink);
		
		//step 4. setup pattern definition
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_VIEW;
        // Unlike the ad hoc patterns, this one is in PATTERN_GROUP_VIEW and named by the caller,
        // so removePattern can later delete it by the same name.
        ModifiablePattern pattern = 
        	PatternDefinitionFactory.createPattern(VM_NAMSPACE, patternName, patternGroup, patternGraph);
        
        // isActive is passed as the second state flag; the ad hoc queries always pass true there.
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, isActive, PatternPriorityType.EXPRESS_PRIORITY, false);
        pattern.setState(patternState);
        
        // An active pattern takes over the default layout of the pattern already stored under the
        // same ID, when such a pattern exists.
        if ( isActive )
        {
        	TqlQueryGetPattern getPattern = new TqlQueryGetPattern(pattern.getID());
        	// The lookup uses the new pattern's ID, so it finds any pattern already stored under
        	// patternName.
        	invokeOperation(getPattern);
    		// This query runs before the create or update below, so a plain create may find no
    		// pattern of that name.
    		Pattern previousPattern = getPattern.getPattern();
    		
    		//copy the existing layout at this point
    		if ( previousPattern != null )
    			pattern.setDefaultLayout(previousPattern.getLayout());
        }
        
        // bUpdate alone decides between sending an update and a create; the code does not check
        // whether the pattern exists.
        if ( bUpdate ) //update
        {
            TqlUpdatePatternUpdate createPattern = new TqlUpdatePatternUpdate(pattern);
    		invokeOperation(createPattern);
            if(m_log.isDebugEnabled()) m_log.debug("pattern name=" + patternName + " was updated successfully");
        }
        else //create
        {        
            TqlUpdatePatternCreate createPattern = new TqlUpdatePatternCreate(pattern);
    		invokeOperation(createPattern);
            if(m_log.isDebugEnabled()) m_log.debug("pattern name=" + patternName + " was created successfully");
        }
	}
    
	/**
	 * Helper method to build a sub graph node (used in the instance view
	 * pattern)
	 * 
	 * @param objectNumber the element number of the node
	 * @param depth the depth of the sub graph
	 * @param subLinksCondition the links condition of the node
	 * @return the node with the sub graph
	 */
	private PatternNodeWithSubGraph buildSubGraphNode(PatternElementNumber objectNumber, 
															int depth, ModifiableNodeLinksCondition subLinksCondition)
	{ 		
		// The link and object numbers here are only passed to createSubGraphParameter, inside the
		// sub graph parameter.
		PatternElementNumber subGraphFromRootLinkNumber = 
			PatternElementNumberFactory.createElementNumber(10);
		PatternElementNumber subGraphToRootLinkNumber = 
			PatternElementNumberFactory.createElementNumber(10);
		PatternElementNumber subGraphInnerLinkNumber = 
			PatternElementNumberFactory.createElementNumber(10);
		// The sub graph's inner object number is the host node's own number.
		PatternElementNumber subGraphInnerObjectNumber = objectNumber;

		//regular link
		String linkName = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury",
				"it_world_links");
		String className = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury",
				"it_world");
		// Condition for the host node itself: any it_world object.
		ElementCondition elementCondition = PatternConditionFactory.createElementCondition(className, true);

		// The triplets hold one triple, it_world to it_world through it_world_links, which is the
		// step the sub graph repeats up to depth times.
		PatternTriplets triplets = PatternGraphFactory.createTriplets();
		
		// Separate condition objects are built for the triple's source, target and link, rather
		// than reusing the host's condition.
		ElementCondition sourceCondition = PatternConditionFactory.createElementCondition(className, true);
		ElementCondition targetCondition = PatternConditionFactory.createElementCondition(className, true);
		ElementCondition linkCondition = PatternConditionFactory.createElementCondition(linkName, true);
		PatternTriple subGraphTriple = createTriple(sourceCondition, linkCondition, targetCondition);
		
		triplets.add(subGraphTriple);
		
		final String NAME_NOT_IMPORTANT = "name_not_important";
		// The parameter bundles the name, the depth limit, the triplets and the four numbers; the
		// arguments are positional, so their order must match the factory.
		PatternNodeSubGraphParameter subGraphParameter =
			PatternGraphFactory.createSubGraphParameter(NAME_NOT_IMPORTANT, 
                                                        depth,
			    							            triplets,
			    							            subGraphInnerObjectNumber, 
			    							            subGraphInnerLinkNumber, 
			    							            subGraphFromRootLinkNumber, 
			    							            subGraphToRootLinkNumber);
		
		// The returned node keeps objectNumber, so the caller's links and cardinalities numbered
		// against the sub node attach to it.
		PatternNodeWithSubGraph hostNode = 
			PatternGraphFactory.createModifiablePatternNodeWithSubGraph(objectNumber, 
																		elementCondition, 
																		true, 
																		subLinksCondition, 
																		"ObjectSubGraph", 
																		subGraphParameter);
		
		return hostNode;
	}

	/**
	 * Helper method to build a triple to support the subgraph functionality in
	 * the instance view pattern
	 * 
	 * @param sourceCondition the source condition of the triple
	 * @param linkCondition the link condition of the triple
	 * @param targetCondition the target condition of the triple
	 * @return the triple
	 */
	private PatternTriple createTriple(ElementCondition sourceCondition,
			ElementCondition linkCondition, ElementCondition targetCondition)
	{
		//setup source node 
		PatternNode sourceNode = 
			PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(21), 
																sourceCondition, true, null);
		//setup target node
		PatternNode targetNode = 
			PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(22), 
																targetCondition, true, null);

		// Link 23 runs from node 21 to node 22, taking both ends from the nodes just built so they
		// stay in step.
		PatternLink linkNode = 
			PatternGraphFactory.createPatternLink(PatternElementNumberFactory.createElementNumber(23), 
												sourceNode.getElementNumber(), 
												targetNode.getElementNumber(),
												linkCondition, true, true);
		
        // Only the three parts are returned; the numbers 21 to 23 appear nowhere else in this
        // class.
        return PatternGraphFactory.createTriple(sourceNode, linkNode, targetNode);
	}
	
	// ------------------------------------------------------------------
	// -- Push constants that can be used by other classes here
	// ------------------------------------------------------------------
	/**
	 * Properties & value mapping from cmdb
	 */
	public static final class Properties
	{
    	
		/**
		 * Property key that getPatternSimpleLayout asks for, so query results carry each object's
		 * display_label.
		 */
		public static final String NAME = "display_label";
	}
	
}
