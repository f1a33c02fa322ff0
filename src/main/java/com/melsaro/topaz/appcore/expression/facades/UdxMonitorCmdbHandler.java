/*
 * Stores UDX monitor records as CMDB objects of one qualified class keyed by the monitor_id
 * property, and reads them back. The add, update and delete methods take the customer's class
 * model, build properties and object IDs through a DataFactory, and wrap them in strict add,
 * update or remove operations. Every operation goes through invokeOperation, which builds a
 * per-call customer context and turns CmdbResponseException into UdxMonitorException.
 * getUdxMonitor runs an ad hoc single-node TQL query matching monitor_id and converts the first
 * object found into a UdxMonitorModel. The only state shared between calls is the CMDB API held by
 * each instance.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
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
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class UdxMonitorCmdbHandler {
	/**
	 * The namespace and class name are combined at class load into QUALIFIED_CLASS_NAME, the CMDB
	 * class that every monitor object is created as and queried by.
	 */
	private static final String UDX_MONITOR_NAMESPACE = "Mercury";
	private static final String UDX_MONITOR_CLASS = "udx_monitor";

	private static final String QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName(UDX_MONITOR_NAMESPACE, UDX_MONITOR_CLASS);
	/**
	 * This caller name goes into every CmdbContext the class builds, both for class-model lookups
	 * and for operations.
	 */
	private static final String CALLER_APP = "MEASUREMENT FILTER";
	/**
	 * Uses the same cached class lookup as HiddenExpressionFacade; the cache field has no
	 * initializer, so the value set here survives class initialization.
	 */
	private static Log log = LogFactory.getEasyLog(UdxMonitorCmdbHandler.udxMonitorCmdbHandlerClass == null ? (UdxMonitorCmdbHandler.udxMonitorCmdbHandlerClass = loadClass("com.melsaro.topaz.appcore.expression.facades.UdxMonitorCmdbHandler")) : UdxMonitorCmdbHandler.udxMonitorCmdbHandlerClass);

	/**
	 * One CMDB API per handler instance, created when the handler is constructed and used by
	 * invokeOperation for every call.
	 */
	private CmdbApi cmdb = CmdbApiFactory.createCMDBAPI();
	static Class udxMonitorCmdbHandlerClass;

	/**
	 * Builds a context for the customer with the same arguments invokeOperation uses, then asks
	 * the class-model wrapper for that customer's model; each public write method calls this first
	 * to get a DataFactory.
	 */
	private CmdbClassModel getClassModel(int customerId) {
		CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
		CmdbContext cmdbCtx = CmdbContextFactory.createCmdbContext(cmdbCustomerId, -2, CALLER_APP);

		// get class model for customer
		CmdbClassModel customerCalssModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(cmdbCtx);
		return customerCalssModel;
	}

	/**
	 * Each call builds a fresh context for the customer, so nothing about the customer is kept
	 * between calls. Only CmdbResponseException is wrapped into UdxMonitorException, while other
	 * runtime exceptions pass up unchanged. No caller in this class uses the returned response;
	 * getCmdbObject reads its query result from the operation object instead.
	 */
	private CmdbResponse invokeOperation(CmdbOperation operation, int customerId) throws UdxMonitorException {
		CmdbResponse response = null;
		CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
		CmdbContext cmdbCtx = CmdbContextFactory.createCmdbContext(cmdbCustomerId, -2, CALLER_APP);

		try{
			response = cmdb.executeCMDBOperation(operation, cmdbCtx);
		}catch(CmdbResponseException cre){
			throw new UdxMonitorException("Couldn't handle CMDB operation due to an exception", cre);
		}
		
		return response;
	}

	/**
	 * Writes all six model fields as properties, with monitor_id as the value that update and
	 * delete later use to rebuild the object ID. For example, a model with id 42 yields a
	 * monitor_id property holding Long 42.
	 */
	public void addUdxMonitor(UdxMonitorModel udxMonitor, int customerId) throws UdxMonitorException {
		DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		properties.add(CmdbPropertyFactory.createProperty("monitor_id", new Long(udxMonitor.getId())));
		properties.add(CmdbPropertyFactory.createProperty("name", udxMonitor.getName()));
		properties.add(CmdbPropertyFactory.createProperty("data_type", udxMonitor.getDataType()));
		// The selector expression is stored as an XML property, unlike the plain properties around
		// it.
		properties.add(CmdbPropertyFactory.createXmlProperty("selector_expression", udxMonitor.getSelectorExpression()));
		properties.add(CmdbPropertyFactory.createProperty("is_failure_related", Boolean.valueOf(udxMonitor.isFailureRelated())));
		properties.add(CmdbPropertyFactory.createProperty("severity_condition", udxMonitor.getSeverityCondition()));

		CmdbObject cmdbUdxMonitor = dataFactory.createObject(QUALIFIED_CLASS_NAME, properties);

		// add the new UDX monitor to CMDB:
		addObject(cmdbUdxMonitor, customerId);

		// The guard avoids building the toString text when debug logging is off; the line is
		// logged only after the add returned without an exception.
		if(log.isDebugEnabled()){
			log.debug("ADD " + udxMonitor.toString());
		}

	}

	/**
	 * Identifies the stored object by monitor_id alone and sends name, selector_expression,
	 * is_failure_related and severity_condition; data_type and monitor_id are not among the
	 * properties sent.
	 */
	public void updateUdxMonitor(UdxMonitorModel udxMonitor, int customerId) throws UdxMonitorException {
		DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));

		Long monitorId = new Long(udxMonitor.getId());

		CmdbProperties idProperties = CmdbPropertyFactory.createProperties();
		idProperties.add(CmdbPropertyFactory.createProperty("monitor_id", monitorId));

		// Builds the ID from the same monitor_id property that addUdxMonitor stored, so an id
		// given here points at the object that add created for it.
		CmdbObjectID monitorIdObj = dataFactory.createObjectID(QUALIFIED_CLASS_NAME, idProperties);

		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		properties.add(CmdbPropertyFactory.createProperty("name", udxMonitor.getName()));
		properties.add(CmdbPropertyFactory.createXmlProperty("selector_expression", udxMonitor.getSelectorExpression()));
		properties.add(CmdbPropertyFactory.createProperty("is_failure_related", Boolean.valueOf(udxMonitor.isFailureRelated())));
		properties.add(CmdbPropertyFactory.createProperty("severity_condition", udxMonitor.getSeverityCondition()));

		// restoreObject binds the new properties to the existing ID instead of creating a new
		// identity.
		CmdbObject cmdbUdxMonitor = dataFactory.restoreObject(monitorIdObj, QUALIFIED_CLASS_NAME, properties);

		// The strict update operation takes a collection, so the single object is wrapped first.
		CmdbObjects updated = createCmdbObjects(cmdbUdxMonitor);

		// update the UDX monitor in CMDB:
		updateObjects(updated, customerId);

		if(log.isDebugEnabled()){
			log.debug("UPDATE " + udxMonitor.toString());
		}

	}

	/**
	 * Needs only the id: the object ID is rebuilt from monitor_id exactly as in updateUdxMonitor
	 * and put into a one-element ID collection for the remove operation.
	 */
	public void deleteUdxMonitor(long id, int customerId) throws UdxMonitorException {
		DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));

		Long monitorId = new Long(id);

		CmdbProperties idProperties = CmdbPropertyFactory.createProperties();
		idProperties.add(CmdbPropertyFactory.createProperty("monitor_id", monitorId));

		CmdbObjectID monitorIdObj = dataFactory.createObjectID(QUALIFIED_CLASS_NAME, idProperties);

		CmdbObjectIds ids = createCmdbObjectIds(monitorIdObj);

		// remove the UDX monitor from CMDB:
		removeObject(ids, customerId);

		if(log.isDebugEnabled()){
			log.debug("DELETE " + id);
		}

	}

	private void addObject(CmdbObject addedObject, int customerId) throws UdxMonitorException {
		ModelUpdateAddObjectsStrict addObject = new ModelUpdateAddObjectsStrict(addedObject);
		invokeOperation(addObject, customerId);
	}

	/**
	 * Protected, unlike the add and remove helpers, so a subclass can replace how updates are
	 * sent.
	 */
	protected void updateObjects(CmdbObjects objectsForUpdate, int customerId) throws UdxMonitorException {
		ModelUpdateObjectsStrict updateObjects = new ModelUpdateObjectsStrict(objectsForUpdate);
		invokeOperation(updateObjects, customerId);
	}

	private CmdbObjects createCmdbObjects(CmdbObject obj) {
		CmdbObjects objects = CmdbObjectFactory.createObjects();
		objects.add(obj);
		return objects;
	}

	private CmdbObjectIds createCmdbObjectIds(CmdbObjectID id) {
		CmdbObjectIds ids = CmdbObjectIdsFactory.create();
		ids.add(id);
		return ids;
	}

	private void removeObject(CmdbObjectIds removedObjectIDs, int customerId) throws UdxMonitorException {
		ModelUpdateRemoveObjectsStrict removeObject = new ModelUpdateRemoveObjectsStrict(removedObjectIDs);
		invokeOperation(removeObject, customerId);
	}

	/**
	 * Package-private read path: returns null when no stored object matches the id, and otherwise
	 * a new model built from the object's six properties.
	 */
	UdxMonitorModel getUdxMonitor(long id, int customerId) throws UdxMonitorException{
		Long mngId = new Long(id);
		CmdbObject cmdbUdxMonitor = getCmdbObject(mngId, customerId);
		
		if(cmdbUdxMonitor == null){
			return null;
		}
		
		UdxMonitorModel umm = convertCmdbObjectToUdxMonitorModel(cmdbUdxMonitor);
		return umm;	
	}

	/**
	 * Builds an ad hoc one-node TQL pattern in which node 1 must be of the monitor class and have
	 * monitor_id equal to the given id. The same element number ties together the node, its layout
	 * and the result lookup, so all three must use it. If several objects match, only the first
	 * from the iterator is returned; if the node is absent from the result or has no objects, null
	 * is returned.
	 */
	private CmdbObject getCmdbObject(Long udxMonitorMngId, int customerId) throws UdxMonitorException {
		PatternElementNumber udxNodeNumber = PatternElementNumberFactory.createElementNumber(1);
		ElementClassCondition udxClassCondition = PatternConditionFactory.createElementClassCondition(
				QUALIFIED_CLASS_NAME, false);
		ModifiableElementPropertiesCondition udxPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		PropertyCondition udxProp = PatternConditionFactory.createPropertyCondition("monitor_id",
				ConditionOperator.EQUEL, udxMonitorMngId, false);
		udxPropertiesCondition.addPropertyCondition(udxProp);
		
		ElementCondition udxCondition = PatternConditionFactory.createElementCondition(udxClassCondition, udxPropertiesCondition);
		

		PatternNode udx = PatternGraphFactory.createPatternNode(udxNodeNumber, udxCondition, true, null);

		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(udx);
		
		PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;       
		ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("getUdxMonitorByMngID",
				patternGroup, patternGraph);
		
		// set pattern state:
		PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);
		adHocPattern.setState(patternState);
		
		// set pattern layout:
		PatternLayout patternLayout = PatternLayoutFactory.createLayout();
		// The layout chooses which properties come back with the matched object.
		patternLayout.setElementLayout(udxNodeNumber, getUdxMonitorLayout());

		// run: TQL to retrieve UDX Monitor from CMDB:
		TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);
		// The result is taken from the query object after the call, not from the response it
		// returns.
		invokeOperation(getAdHocMap, customerId);
		
		TqlResultMap tqlResult = getAdHocMap.getResultMap();
		if (tqlResult.containsElementNumber(udxNodeNumber)) {
			CmdbObjects cmdbObjects = tqlResult.getObjects(udxNodeNumber);
			ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
			if (iter.hasNext()) {
				return (CmdbObject)iter.next();
			}
		}
		return null;
	}
	
	/**
	 * Lists the same six keys that convertCmdbObjectToUdxMonitorModel reads; keep the two lists in
	 * step when a property is added or removed.
	 */
	private ElementSimpleLayout getUdxMonitorLayout() {
		ElementSimpleLayout udxMonitorLayout = PatternLayoutFactory.createElementSimpleLayout();
		udxMonitorLayout.addKey("monitor_id");
		udxMonitorLayout.addKey("name");
		udxMonitorLayout.addKey("data_type");
		udxMonitorLayout.addKey("selector_expression");
		udxMonitorLayout.addKey("is_failure_related");
		udxMonitorLayout.addKey("severity_condition");
		
		return udxMonitorLayout;
	}
	
	/**
	 * The casts assume monitor_id is stored as a Long, is_failure_related as a Boolean and the
	 * rest as strings. A null value for monitor_id or is_failure_related throws
	 * NullPointerException when unboxed, and a value of another type throws ClassCastException.
	 */
	private UdxMonitorModel convertCmdbObjectToUdxMonitorModel(CmdbObject cmdbUdxMonitor){
		Long mngId = (Long)cmdbUdxMonitor.getProperty("monitor_id").getValue();
		long id = mngId.longValue();
		String name = (String)cmdbUdxMonitor.getProperty("name").getValue();
		String dataType = (String)cmdbUdxMonitor.getProperty("data_type").getValue();
		String selectorExp = (String)cmdbUdxMonitor.getProperty("selector_expression").getValue();
		boolean isFailureRelated = ((Boolean)cmdbUdxMonitor.getProperty("is_failure_related").getValue()).booleanValue();	
		String severityCondition = (String)cmdbUdxMonitor.getProperty("severity_condition").getValue();
		
		UdxMonitorModel monitor = new UdxMonitorModel(id, name, dataType, selectorExp, isFailureRelated, severityCondition);	
		return monitor;	
	}
	
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
