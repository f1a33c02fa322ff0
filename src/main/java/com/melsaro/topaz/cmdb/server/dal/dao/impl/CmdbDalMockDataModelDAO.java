/*
 * Stands in for a data model DAO. Object and link writes only log at debug level, and reads and
 * queries return null or 0. The four topology calculation methods throw
 * UnsupportedOperationException. loadModelTopology and getCmdbGraph are the exceptions that return
 * an object, a graph built by their factories on each call. startTransaction returns null, so
 * there is no transaction to work with. The logger is created during class loading from the Class
 * object that classForName resolves by name and caches in mockDataModelDAOClass.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.impl.ModelGraphFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.List;

/**
 * Mock Data Model DAO.
 */
class CmdbDalMockDataModelDAO extends CmdbDalAbstractMockDAO implements CmdbDalDataModelDAO {
	/**
	 * At class loading mockDataModelDAOClass still holds its default null, so the name lookup runs
	 * and its result is stored before LogFactory receives it.
	 */
	private static Log _logger = LogFactory.getEasyLog(((CmdbDalMockDataModelDAO.mockDataModelDAOClass == null)
		 ? (CmdbDalMockDataModelDAO.mockDataModelDAOClass = classForName("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalMockDataModelDAO"))
		 : CmdbDalMockDataModelDAO.mockDataModelDAOClass));

	public CmdbDalMockDataModelDAO(LocalEnvironment localEnvironment) {
		super(localEnvironment);
	}

	/**
	 * Returns null, so any caller that dereferences the returned transaction gets a
	 * NullPointerException.
	 */
	public CmdbDalDataModelTransaction startTransaction() {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: startTransaction");
		return null;
	}

	/**
	 * Builds a new ModelGraph from ModelGraphFactory on each call. Nothing is read from storage,
	 * so no objects or links added earlier appear in it.
	 */
	public ModelGraph loadModelTopology() {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: loadModelTopology");
		ModelGraph modelGraph = ModelGraphFactory.createModelGraph();
		return modelGraph;
	}

	/**
	 * The calculation methods throw without looking at their arguments, so even null inputs
	 * produce UnsupportedOperationException rather than NullPointerException.
	 */
	public TqlResult calculateTopology(final PatternGraph patternGraph,
			final PatternElementNumber startNodeNumber, final TqlModifiableResult requiredObjects) {
		//
		// run topology calculations is NOT supported in DAL
		//
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	/**
	 * This subgraph overload refuses in the same way as the one taking allowed objects.
	 */
	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects modelObjects, int format) {
		//
		// run topology calculations is NOT supported in DAL
		//
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	/**
	 * The allowedObjects argument makes no difference, because the method throws before using any
	 * argument.
	 */
	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects,
		int format, TqlResult allowedObjects) {
		//
		// run topology calculations is NOT supported in DAL
		//
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	/**
	 * Compound link evaluation is refused like the other topology calculations, whatever source
	 * and target objects are passed.
	 */
	public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode,
		ModelObjects sourceObjects, ModelObjects targetObjects) {
		//
		// run topology calculations is NOT supported in DAL
		//
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}


	/**
	 * Objects and links passed to the write methods are neither stored nor validated, so later
	 * reads do not reflect them.
	 */
	public void addObjects(CmdbObjects objects) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: addObjects");
	}

	public void removeObjects(CmdbObjects objects) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: removeObjects");
	}

	public void removeObject(CmdbObject object) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: removeObject");
	}

	public void updateObjects(CmdbObjects objects) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: updateObjects");
	}

	public void updateLinks(CmdbLinks links) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: updateLinks");
	}

	public void addLinks(CmdbLinks links) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: addLinks");
	}

	public void removeLinks(CmdbLinks links) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: removeLinks");
	}

	/**
	 * Layout lookups return null rather than an empty collection, so callers that iterate the
	 * result must check for null first.
	 */
	public CmdbObjects getObjectsLayout(ModelObjects objectID, ElementSimpleLayout layout) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getObjectsLayout");
		return null;
	}

	public CmdbLinks getLinksLayout(ModelLinks modelLinks, ElementSimpleLayout layout) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getLinksLayout");
		return null;
	}

	/**
	 * Returns null for every condition. The overload below does the same even when a candidate set
	 * is supplied.
	 */
	public ModelObjects getObjects(ElementCondition condition) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getObjects");
		return null;
	}

	public ModelObjects getObjects(ElementCondition condition, ModelObjects modelObjects) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getObjects");
		return null;
	}

	public ModelLinks getLinks(ElementCondition condition, ModelLinks modelLinks) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getLinks");
		return null;
	}

	/**
	 * Both getObjectsIDs overloads return null whatever condition or candidate objects are given.
	 */
	public CmdbObjectIds getObjectsIDs(final ElementCondition condition) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getObjectsIDs");
		return null;
	}

	public CmdbObjectIds getObjectsIDs(final ElementCondition condition, final ModelObjects objectsIDs) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getObjectsIDs");
		return null;
	}

	/**
	 * The join queries with and without explicit source and target objects all return null, and do
	 * not look at the join parameter.
	 */
	public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getJoinLinks");
		return null;
	}

	public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst,
		final ModelObjects srcObjects, final ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getJoinLinks");
		return null;
	}

	/**
	 * The raw List result is null, not an empty list, so a caller that iterates it must check for
	 * null first.
	 */
	public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst,
		final PatternLinkJoinfParameter joinfParameter) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getJoinObjectIDPairs");
		return null;
	}

	public List getJoinObjectIDPairs(final ElementCondition src, final ElementCondition dst,
			final ModelObjects srcObjects, final ModelObjects dstObjects, final PatternLinkJoinfParameter joinfParameter) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getJoinObjectIDPairs");
		return null;
	}

	/**
	 * Single-item writes behave like their collection forms: the call is logged and the item
	 * dropped.
	 */
	public void addObject(CmdbObject object) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: addObject");
	}

	/**
	 * This overload takes an ID, while the one earlier takes the object. Both only log the same
	 * text, so the debug output does not show which one was called.
	 */
	public void removeObject(CmdbObjectID objectID) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: removeObject");
	}

	public void addLink(CmdbLink link) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: addLink");
	}

	public void removeLink(CmdbLink link) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: removeLink");
	}

	/**
	 * Reports 0 for any class name. The debug text reads countClassInstancesAmount, which differs
	 * from the method name.
	 */
	public int countClassInstances(String fullQualifedClassName) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: countClassInstancesAmount");
		return 0;
	}

	/**
	 * The graph is created by CmdbGraphFactory on each call, and nothing is loaded into it here.
	 */
	public CmdbGraph getCmdbGraph() {
		if (_logger.isDebugEnabled())
			_logger.debug("mock data model: getCmdbGraph");
		CmdbGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
		return cmdbGraph;
	}

	static Class mockDataModelDAOClass;
	/**
	 * Rethrows a failed lookup as NoClassDefFoundError, since the static initializer that calls it
	 * cannot throw the checked ClassNotFoundException.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
