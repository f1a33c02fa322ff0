/*
 * Provides a single shared access point to a CMDB through one CmdbApi client, for building,
 * adding, updating, removing and querying objects and links under a CmdbContext. Most write
 * methods take one path: they resolve the class model for the context, build the object or link
 * with a DataFactory, wrap it in a model-update operation and execute it through the api field.
 * Shorter overloads fill in defaults such as empty properties, a fetched class model or a default
 * layout, and then call the fuller overloads. Errors are handled two ways: the neighbours query
 * logs and swallows CmdbResponseException and returns null, while ad hoc queries and bulk updates
 * go through invokeOperation, which logs and rethrows. The shared state is the static logger, the
 * lazily created singleton and two cached Class objects.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.impl;

import com.melsaro.am.platform.act.alertsDal.AlertsDalLogFactory;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbAccess;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryProxy;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.platform.cmdbext.access.CmdbDataRetriever;
import com.melsaro.am.platform.cmdbext.access.PatternLayoutUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public class CmdbAccessImpl implements CmdbAccess {


	/**
	 * Static and shared by every instance; it is set in the constructor or in the failure path of
	 * getInstance, and the query methods use it for logging.
	 */
	private static Log log = null;
	/**
	 * Being volatile, a fully assigned instance is visible to threads that read it in the first
	 * check of getInstance, outside the synchronized block.
	 */
	private static volatile CmdbAccessImpl instance;
	/**
	 * Every operation in this class runs through this one client, which is created as part of
	 * construction, so a CmdbException thrown here makes the constructor fail.
	 */
	private CmdbApi api = CmdbApiFactory.createCMDBAPI();

	private CmdbAccessImpl() {
		super();

		// The logger is static and assigned on the first construction, or by getInstance if
		// construction fails before this body runs. The class object is
		// resolved once and cached in accessImplClass.
		if (log == null) {
			log = AlertsDalLogFactory
					.getLog((accessImplClass == null ? (accessImplClass = loadClass("com.melsaro.am.platform.act.alertsDal.cmdb.impl.CmdbAccessImpl"))
							: accessImplClass));
		}

	}

	/**
	 * Lazily creates the singleton. Creation is guarded by double-checked
	 * locking on the CmdbLayerImpl class.
	 *
	 * @return CmdbAccessImpl, or null if creation failed
	 */
	public static CmdbAccessImpl getInstance() {


		if (instance == null) {
			Class layerClass;
			// The lock is a different class, loaded by name and cached in layerImplClass; if that
			// class is absent, loadClass throws NoClassDefFoundError, which getInstance does not
			// catch.
			if ((layerClass = layerImplClass) == null) {
				layerClass = layerImplClass = loadClass("com.melsaro.am.platform.act.alertsDal.cmdb.impl.CmdbLayerImpl");
			}
			synchronized (layerClass) {
				// This second check inside the lock stops a thread that waited for the lock from
				// building a second instance after another thread has already built one.
				if (instance == null) {
					try {
						instance = new CmdbAccessImpl();
					} catch (CmdbException cmdbException) {
						// log can still be null here because the api field initializer runs before
						// the constructor body that assigns log.
						if (log == null) {
							log = AlertsDalLogFactory.getLog(CmdbAccessImpl.class);
						}
						log.error(MessageRepository.getMessage("120794",new Object[]{"error message",cmdbException.getMessage()}),cmdbException);
						// Leaving instance null lets a later call try construction again; this
						// call returns null.
						instance = null;
					}
				}
			}
		}

		return instance;
	}

	/**
	 * @return Default CMDB context
	 */
	public CmdbContext getContext() {

		// Both getContext overloads pass the same -2 and "ALERTS" values; only this one omits a
		// customer ID.
		CmdbContext cmdbContext = CmdbContextFactory.createCmdbContext(-2, "ALERTS");
		return cmdbContext;
	}

	/**
	 * @param customerId
	 * @return CmdbContext a custom CMDB context with a different customer ID
	 */
	public CmdbContext getContext(int customerId) {

		CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
		CmdbContext cmdbContext = CmdbContextFactory.createCmdbContext(cmdbCustomerId, -2, "ALERTS");

		return cmdbContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.platform.act.alertsDal.cmdb.CmdbAccess#getClassModel(int)
	 */
	public CmdbClassModel getClassModel(int customerId) {
		return getClassModel(getContext(customerId));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melsaro.am.platform.act.alertsDal.cmdb.CmdbAccess#getClassModel(com.
	 * mercury.topaz.cmdb.shared.manage.CmdbContext)
	 */
	public CmdbClassModel getClassModel(CmdbContext context) {
		// The lookup is repeated on every call, so callers adding many items can fetch the model
		// once and pass it in.
		ClassModelFactoryProxy factory = ClassModelFactoryThinWrapper.getInstance();
		CmdbClassModel clazzModel = factory.getClassModelByCmdbContext(context);
		return clazzModel;

	}

	
	/**
	 * Resolves the class model from the context on each call before delegating to the overload
	 * that takes a model.
	 */
	public CmdbObject addCmdbObject(String type, CmdbProperties properties, CmdbContext cmdbContext) {
		CmdbClassModel clazzModel = getClassModel(cmdbContext);
		return addCmdbObject(type, properties, cmdbContext, clazzModel);
	}
	
	public CmdbObject addCmdbObject(String type, CmdbProperties properties, CmdbContext cmdbContext, CmdbClassModel clazzModel) {

		// The data factory builds the object against the class model, so type must be a class the
		// model knows.
		DataFactory dataFactory = DataFactoryCreator.create(clazzModel);
		CmdbObject cmdbObject = dataFactory.createObject(type, properties);
		// Objects are sent as add-or-update, while links in addCmdbLink are sent as add-or-ignore.
		// The returned object is the one built locally, not one read back from the CMDB.
		CmdbOperation operation = new ModelUpdateAddOrUpdateObjects(cmdbObject);
		api.executeCMDBOperation(operation, cmdbContext);

		return cmdbObject;	
	}

	/**
	 * Builds the object the same way addCmdbObject does but sends nothing, so the caller can
	 * gather objects for addRemoveBulkOperation.
	 */
	public CmdbObject createCmdbObject(String type, CmdbProperties properties, CmdbContext cmdbContext){
		CmdbClassModel clazzModel = getClassModel(cmdbContext);
		DataFactory dataFactory = DataFactoryCreator.create(clazzModel);
		CmdbObject cmdbObject = dataFactory.createObject(type, properties);
		return cmdbObject;	
	}


	/**
	 * Supplies an empty property set before delegating.
	 */
	public CmdbLink addCmdbLink(String linkType, CmdbObjectID end1, CmdbObjectID end2, CmdbContext cmdbContext){
		
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		return addCmdbLink(linkType, end1, end2, properties, cmdbContext);
	}
	
	public CmdbLink addCmdbLink(String linkType, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties, CmdbContext cmdbContext){
		CmdbClassModel clazzModel = getClassModel(cmdbContext);	
		return addCmdbLink(linkType, end1, end2, properties, cmdbContext, clazzModel);
	}
	
	public CmdbLink addCmdbLink(String linkType, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties, CmdbContext cmdbContext, CmdbClassModel clazzModel){		
		CmdbLink cmdbLink = createCmdbLink(linkType, end1, end2, properties, cmdbContext);
		// Builds the link through createCmdbLink and then sends it in a single add-or-ignore
		// operation.
		CmdbOperation operation = new ModelUpdateAddOrIgnoreLinks(cmdbLink);
		api.executeCMDBOperation(operation, cmdbContext);
		
		return cmdbLink;
	}
	
	public void addCmdbLinks(CmdbLinks cmdbLinks, CmdbContext cmdbContext){
		// All links go to the CMDB in one operation rather than one call per link.
		CmdbOperation operation = new ModelUpdateAddOrIgnoreLinks(cmdbLinks);
		api.executeCMDBOperation(operation, cmdbContext);
	}

	public CmdbLink createCmdbLink(String linkType, CmdbObjectID end1, CmdbObjectID end2, CmdbContext cmdbContext){		
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		return createCmdbLink(linkType, end1, end2, properties, cmdbContext);
	}

	/**
	 * Resolves the class model afresh from the context on every call.
	 */
	public CmdbLink createCmdbLink(String linkType, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties, CmdbContext cmdbContext){
		DataFactory factory = DataFactoryCreator.create(getClassModel(cmdbContext));
		CmdbLink link = factory.createLink(linkType, end1, end2, properties);
		return link;	
	}	

	public void removeCmdbObject(CmdbObject object, CmdbContext cmdbContext){
		// A null object throws NullPointerException at getID, while a null ID from a non-null
		// object is skipped by the overload.
		CmdbObjectID id = object.getID();
		removeCmdbObject(id, cmdbContext);
	}
	
	public void removeCmdbObject(CmdbObjectID objectID, CmdbContext cmdbContext){
		// With a null ID the method returns without sending any operation.
		if (objectID != null) {
			// The single ID is wrapped in a collection so that single and bulk removal share
			// removeCmdbObjects.
			CmdbObjectIds objectIDs = CmdbObjectIdsFactory.create();
			objectIDs.add(objectID);
			removeCmdbObjects(objectIDs,cmdbContext);
		}
	}
	
	public void removeCmdbObjects(CmdbObjectIds cmdbObjectIds, CmdbContext cmdbContext){
		CmdbOperation operation = new ModelUpdateRemoveObjectsIfExist(cmdbObjectIds);
		api.executeCMDBOperation(operation, cmdbContext);
	}
	
	public void removeCmdbLink(CmdbLink cmdbLink, CmdbContext cmdbContext){
		// With a null link the method returns without sending any operation; otherwise the link is
		// wrapped in a collection and removed through removeCmdbLinks.
		if (cmdbLink != null){
			CmdbLinks linkIDs = CmdbLinkFactory.createLinks();
			linkIDs.add(cmdbLink);
			removeCmdbLinks(linkIDs, cmdbContext);
		}
	}
	
	public void removeCmdbLinks(CmdbLinks cmdbLinks, CmdbContext cmdbContext){
		CmdbOperation operation = new ModelUpdateRemoveLinksIfExist(cmdbLinks);
		api.executeCMDBOperation(operation, cmdbContext);
	}
	
	public void updateCmdbObject(CmdbObjectID id, String clsName, CmdbProperties properties, CmdbContext cmdbContext) {
		CmdbClassModel clsModel = this.getClassModel(cmdbContext);
		DataFactory fact = DataFactoryCreator.create(clsModel);
		// restoreObject rebuilds an object around the given existing ID rather than creating a new
		// one, so the update targets that ID.
		CmdbObject alertObj = fact.restoreObject(id, clsName, properties);
		CmdbOperation operation = new ModelUpdateObjectsIfExist(alertObj);
		api.executeCMDBOperation(operation, cmdbContext);

	}

	public CmdbGraph getNodeNeighborsGraph(CmdbObjectID objectID, int jumps, CmdbContext cmdbContext){
		// Uses a type layout with its default settings; the detailed variant below differs only by
		// calling setAllLayer(true).
		return getNodeNeighborsGraph(objectID, jumps, PatternLayoutFactory.createTypeLayout(), cmdbContext);
	}
	
	public CmdbGraph getNodeNeighborsDetailedGraph(CmdbObjectID objectID, int jumps, CmdbContext cmdbContext){
		ElementTypeLayout layout = PatternLayoutFactory.createTypeLayout();
		layout.setAllLayer(true);
		return getNodeNeighborsGraph(objectID, jumps, layout, cmdbContext);
	}

	/**
	 * @return the neighbors graph, or null if the CMDB query failed
	 */
	public CmdbGraph getNodeNeighborsGraph(CmdbObjectID objectID, int jumps, ElementTypeLayout layout, CmdbContext cmdbContext){
		TqlQueryGetNeighborsGraph op = new TqlQueryGetNeighborsGraph(objectID, jumps, layout);
		CmdbGraph graph = null;
		// Only CmdbResponseException is caught; it is logged at info level and graph stays null,
		// so a null return means the query failed. Other exceptions propagate to the caller.
		try{
			api.executeCMDBOperation(op, cmdbContext);
			graph = op.getResultGraph();			
		} catch (CmdbResponseException ex){
			log.info("Exception thrown when trying to get neighbours graph.\n" + ex);
		}
		
		return graph;
	}

	public CmdbObject getObject(ElementLayout layout, CmdbObjectID objectID , CmdbContext cmdbContext){
		// A null layout is replaced by the basic layout from PatternLayoutUtil before retrieval.
		if(layout==null){
			layout = PatternLayoutUtil.createBasicLayout();
		}
		return CmdbDataRetriever.getObject(layout,objectID, cmdbContext );
	}
	public CmdbObject getDetailedObject(CmdbObjectID objectID , CmdbContext cmdbContext){
		ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
		layout.setAllLayer(true);
		return getObject(layout, objectID, cmdbContext);
	}

	/**
	 * Unlike getNodeNeighborsGraph, a CmdbResponseException is logged at error level by
	 * invokeOperation and rethrown to the caller, so no null result is returned on failure.
	 */
	public TqlResultMap getAdHocTqlResultMap(Pattern pattern, PatternLayout patternLayout, CmdbContext cmdbContext){
		TqlQueryGetAdHocMap queryGetAdHocMap = new TqlQueryGetAdHocMap(pattern, patternLayout);
		this.invokeOperation(queryGetAdHocMap, cmdbContext);
		TqlResultMap tqlResultMap = queryGetAdHocMap.getResultMap();
		return tqlResultMap;
	}

	public CmdbGraph getAdHocTqlResultGraph(Pattern pattern, PatternLayout patternLayout, CmdbContext cmdbContext){
		TqlQueryGetAdHocGraph queryAdHocGrpah = new TqlQueryGetAdHocGraph(pattern, patternLayout);
		this.invokeOperation(queryAdHocGrpah, cmdbContext);
		CmdbGraph cmdbGraph = queryAdHocGrpah.getResultGraph();
		return cmdbGraph;
	}
	
	/**
	 * This is the shared execution path for ad hoc queries and bulk updates: it logs message
	 * "120795" with the exception and rethrows it unchanged.
	 */
	private CmdbResponse invokeOperation(CmdbOperation operation, CmdbContext cmdbContext) throws CmdbResponseException{
		CmdbResponse response = null;
		try{
			response = api.executeCMDBOperation(operation, cmdbContext);
		} catch (CmdbResponseException ex){
			
			log.error(MessageRepository.getMessage("120795"),ex);
			throw ex;
			
		}
		return response;
	}

	/**
	 * Unlike createCmdbLink, this passes no properties to the factory.
	 */
	public CmdbLink restoreLink(String linkType, CmdbObjectID end1, CmdbObjectID end2, CmdbContext cmdbContext){
		DataFactory dataFactory = DataFactoryCreator.create(getClassModel(cmdbContext));
		CmdbLink link = dataFactory.createLink(linkType, end1, end2);
		return link;	
	}

	/**
	 * Combines up to four sub-operations into one ModelUpdateBulksOptimistic and executes them in
	 * a single call. Null or empty collections are skipped.
	 */
	public void addRemoveBulkOperation(CmdbObjects objectsToAdd, CmdbObjectIds objectsIdToRemove, CmdbLinks linksToAdd, CmdbLinks linksToRemove, CmdbContext cmdbContext){
		ModelUpdateBulksOptimistic updateBulk =  new ModelUpdateBulksOptimistic();
		// Link removals are queued before object removals, and object additions before link
		// additions. For example, replacing object A with B and re-linking queues: remove link,
		// remove A, add B, add link.
		if (linksToRemove != null && !linksToRemove.isEmpty()){
			OptimisticModelUpdate operation = new ModelUpdateRemoveLinksIfExist(linksToRemove);
			updateBulk.addOptimisticModelUpdateOperation(operation);
		}
		
		if (objectsIdToRemove != null && !objectsIdToRemove.isEmpty()){
			OptimisticModelUpdate operation = new ModelUpdateRemoveObjectsIfExist(objectsIdToRemove);
			updateBulk.addOptimisticModelUpdateOperation(operation);
		}
		
		if (objectsToAdd != null && !objectsToAdd.isEmpty()){
			OptimisticModelUpdate operation = new ModelUpdateAddOrIgnoreObjects(objectsToAdd);
			updateBulk.addOptimisticModelUpdateOperation(operation);
		}
		
		if (linksToAdd != null && !linksToAdd.isEmpty()){
			OptimisticModelUpdate operation = new ModelUpdateAddOrIgnoreLinks(linksToAdd);
			updateBulk.addOptimisticModelUpdateOperation(operation);
		}
		
		
		
		// If all four inputs are null or empty, the bulk operation is still sent, with no
		// sub-operations in it.
		invokeOperation(updateBulk, cmdbContext);
		
	}
	

	
	/**
	 * Filled on first use by the constructor and by getInstance, so each class name is resolved
	 * through loadClass only while its field is null.
	 */
	static Class accessImplClass;
	static Class layerImplClass;

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
	 * such as field initializers and getInstance need no catch clause.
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
