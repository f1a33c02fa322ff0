/*
 * Holds the in-memory model for one customer context in six HashMaps keyed by ID: regular nodes,
 * special nodes, connections, associations, dimensions and objective templates. Each store method
 * puts by the entity's own getID(), so storing a second entity with the same ID replaces the
 * first. Remove and get methods return the mapped entity or null. The getAll methods hand out the
 * maps' live values views, so later stores and removals show through them. Statistics report the
 * size of each map, measured from a start time set at construction and reset by resetStatistics.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreAssociation;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BLEContextModelImpl implements BLEContextModel {

	private BLECustomerContext _context;
	private Map _nodesByID = new HashMap();
	private Map _specialNodesByID = new HashMap();
	private Map _connectionsByID = new HashMap();
	private Map _associationsByID = new HashMap();
	private Map _dimensionsByID = new HashMap();
	private Map _objectiveTemplatesByID = new HashMap();
	/**
	 * Start of the current statistics period; clearModel does not reset it, only resetStatistics
	 * does.
	 */
	private long _startedAt;

	public BLEContextModelImpl() {
		_startedAt = System.currentTimeMillis();
	}

	@Override
	public void setContext(BLECustomerContext context) {
		_context = context;
	}

	@Override
	public void storeNode(CoreNode node) {
		_nodesByID.put(node.getID(), node);
	}

	/**
	 * Removal goes by the node's ID, so any object with an equal ID is removed, not only this same
	 * instance.
	 */
	@Override
	public CoreNode removeNode(CoreNode node) {
		return (CoreNode) _nodesByID.remove(node.getID());
	}

	@Override
	public CoreSpecialNode removeSpecialNode(CmdbObjectID specialNodeID) {
		return (CoreSpecialNode) _specialNodesByID.remove(specialNodeID);
	}

	@Override
	public CoreNode removeNode(CmdbObjectID nodeID) {
		return (CoreNode) _nodesByID.remove(nodeID);
	}

	@Override
	public CoreConnection removeConnection(CoreConnection conn) {
		return (CoreConnection) _connectionsByID.remove(conn.getID());

	}

	@Override
	public CoreAssociation removeAssociation(CoreAssociation ass) {
		return (CoreAssociation) _associationsByID.remove(ass.getID());
	}

	@Override
	public CoreDimension removeDimension(CoreDimension dimension) {
		return (CoreDimension) _dimensionsByID.remove(dimension.getID());
	}

	@Override
	public CoreObjectiveTemplate removeObjectiveTemplate(
			CoreObjectiveTemplate objectiveTemplate) {
		return (CoreObjectiveTemplate) _objectiveTemplatesByID
				.remove(objectiveTemplate.getID());
	}

	/**
	 * Live view: removing through it removes from the model, and iterating it while the model
	 * changes can throw ConcurrentModificationException.
	 */
	@Override
	public Collection getAllNodes() {
		return _nodesByID.values();
	}

	@Override
	public Collection getAllSpecialNodes() {
		return _specialNodesByID.values();
	}

	@Override
	public Collection getAllAssociations() {
		return _associationsByID.values();
	}

	@Override
	public Collection getAllConnections() {
		return _connectionsByID.values();
	}

	@Override
	public Collection getAllDimensions() {
		return _dimensionsByID.values();
	}

	/**
	 * Counts only regular nodes; special nodes, connections and the other maps are not included.
	 */
	public int getModelSize() {
		return _nodesByID.size();
	}

	@Override
	public void storeSpecialNode(CoreSpecialNode node) {
		_specialNodesByID.put(node.getID(), node);
	}

	@Override
	public CoreNode getNode(CmdbObjectID nodeID) {
		return (CoreNode) _nodesByID.get(nodeID);
	}

	@Override
	public CoreSpecialNode getSpecialNode(CmdbObjectID nodeID) {
		return (CoreSpecialNode) _specialNodesByID.get(nodeID);
	}

	@Override
	public void storeConnection(CoreConnection connection) {
		_connectionsByID.put(connection.getID(), connection);
	}

	@Override
	public void storeAssociation(CoreAssociation association) {
		_associationsByID.put(association.getID(), association);
	}

	@Override
	public void storeDimension(CoreDimension dimension) {
		_dimensionsByID.put(dimension.getID(), dimension);
	}

	@Override
	public void storeObjectiveTemplate(CoreObjectiveTemplate obj) {
		_objectiveTemplatesByID.put(obj.getID(), obj);
	}

	@Override
	public CoreObjectiveTemplate getObjectiveTemplate(CmdbObjectID objID) {
		return (CoreObjectiveTemplate) _objectiveTemplatesByID.get(objID);
	}

	@Override
	public CoreDimension getDimension(CmdbObjectID dimID) {
		return (CoreDimension) _dimensionsByID.get(dimID);
	}

	/**
	 * Connections and associations are keyed by CmdbLinkID, while nodes, dimensions and templates
	 * use CmdbObjectID.
	 */
	@Override
	public CoreConnection getConnection(CmdbLinkID connID) {
		return (CoreConnection) _connectionsByID.get(connID);
	}

	@Override
	public CoreAssociation getAssociation(CmdbLinkID assID) {
		return (CoreAssociation) _associationsByID.get(assID);
	}

	/**
	 * Empties all six maps but keeps the context and the statistics start time.
	 */
	@Override
	public void clearModel() {
		_nodesByID.clear();
		_specialNodesByID.clear();
		_connectionsByID.clear();
		_associationsByID.clear();
		_dimensionsByID.clear();
		_objectiveTemplatesByID.clear();
	}

	@Override
	public Statistics collectStatistics() {
		// Each count is a snapshot taken at this call; later changes to the model do not update
		// the returned Statistics.
		Statistics ret = new Statistics(BLEContextModelImpl.class, _startedAt);
		ret.stateInfo("Nodes", new Integer(_nodesByID.size()));
		ret.stateInfo("Dimensions", new Integer(_dimensionsByID.size()));
		ret.stateInfo("Objectives", new Integer(_objectiveTemplatesByID.size()));
		ret.stateInfo("Special Nodes", new Integer(_specialNodesByID.size()));
		ret.stateInfo("Connections", new Integer(_connectionsByID.size()));
		ret.stateInfo("Associations", new Integer(_associationsByID.size()));
		return ret;
	}

	/**
	 * Empty body: there is no collection process to stop, because the counts are only read when
	 * collectStatistics is called.
	 */
	@Override
	public void stopCollecting() {
	}

	@Override
	public void resetStatistics() {
		_startedAt = System.currentTimeMillis();
	}
}
