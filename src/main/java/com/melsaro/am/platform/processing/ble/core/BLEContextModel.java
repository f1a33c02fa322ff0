/*
 * Stores the entities of a customer context's model: nodes, special nodes, dimensions,
 * connections, associations and objective templates. Each kind has a lookup by ID, a store call
 * and a remove call. Connections and associations are keyed by CmdbLinkID, and the other entities
 * by CmdbObjectID.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;

public interface BLEContextModel extends StatisticsCollector
{

	public void setContext(BLECustomerContext customerContext);

	CoreNode getNode(CmdbObjectID nodeId);

	CoreSpecialNode getSpecialNode(CmdbObjectID nodeId);

	CoreDimension getDimension(CmdbObjectID dimensionId);

	CoreConnection getConnection(CmdbLinkID connectionId);

	CoreAssociation getAssociation(CmdbLinkID associationId);

	CoreObjectiveTemplate getObjectiveTemplate(CmdbObjectID objectiveId);

	void storeNode(CoreNode node);

	void storeSpecialNode(CoreSpecialNode node);

	void storeConnection(CoreConnection connection);

	void storeAssociation(CoreAssociation association);

	void storeDimension(CoreDimension dimension);

	void storeObjectiveTemplate(CoreObjectiveTemplate objective);

	/**
	 * Nodes can be removed either by object or by ID. Special nodes are removed only by ID, and
	 * the other entity kinds only by object.
	 */
	CoreNode removeNode(CoreNode node);

	CoreSpecialNode removeSpecialNode(CmdbObjectID nodeId);

	CoreNode removeNode(CmdbObjectID nodeId);

	CoreConnection removeConnection(CoreConnection connection);

	CoreAssociation removeAssociation(CoreAssociation association);

	CoreDimension removeDimension(CoreDimension dimension);

	CoreObjectiveTemplate removeObjectiveTemplate(CoreObjectiveTemplate objective);

	public void clearModel();

	/**
	 * Bulk getters cover nodes, special nodes, associations, connections and dimensions; objective
	 * templates have none.
	 */
	public Collection getAllNodes();

	public Collection getAllSpecialNodes();

	public Collection getAllAssociations();

	public Collection getAllConnections();

	public Collection getAllDimensions();

	public int getModelSize();

}
