/*
 * Edits the model of one customer context. Nodes, DNode factories, connections, dimensions,
 * objective templates, special nodes and associations can each be added, removed or have their
 * properties changed. Dimensions are linked to nodes and objectives to dimensions through separate
 * calls. The interface also offers startUpdate and commitUpdate, listener registration for
 * configuration changes, and clear. Every model edit method declares BLEModelException.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

public interface BLEContextConfigurator
{

	/**
	 * Binds the configurator to a customer context; unlike the edit methods, it declares
	 * TrinityException rather than BLEModelException.
	 */
	public void setContext(BLECustomerContext customerContext) throws TrinityException;

	public void startUpdate();

	public void commitUpdate();

	/**
	 * A node is keyed by its logical ID and carries a type name and a map of initial properties.
	 */
	public void addNode(CmdbObjectID logicalID, String objectType, Map propertyMap) throws BLEModelException;

	/**
	 * A DNode factory takes the same ID, type and property map arguments as a plain node.
	 */
	public void addDNodeFactory(CmdbObjectID logicalID, String objectType, Map propertyMap) throws BLEModelException;

	public void removeNode(CmdbObjectID nodeId) throws BLEModelException;

	public void changeNodeProperties(CmdbObjectID nodeId, Map properties) throws BLEModelException;

	/**
	 * A connection has its own link ID and type, joins a parent node ID to a child node ID, and
	 * carries a property map.
	 */
	public void addConnection(CmdbLinkID linkId, String linkType, CmdbObjectID parentId, CmdbObjectID childId, Map properties) throws BLEModelException;

	public void removeConnection(CmdbLinkID linkId) throws BLEModelException;

	public void changeConnectionProperties(CmdbLinkID linkId, Map properties) throws BLEModelException;


	/**
	 * addDimension takes no node ID, so a dimension is tied to a node only through
	 * setDimensionToNode.
	 */
	public void addDimension(CmdbObjectID dimensionId, String dimensionType, Map properties) throws BLEModelException;

	public void removeDimension(CmdbObjectID dimensionId) throws BLEModelException;

	public void changeDimensionProperties(CmdbObjectID dimensionId, Map properties) throws BLEModelException;

	public void setDimensionToNode(CmdbObjectID dimensionId, CmdbObjectID nodeId) throws BLEModelException;

	public void removeDimensionFromNode(CmdbObjectID dimensionId, CmdbObjectID nodeId) throws BLEModelException;


	/**
	 * Objective templates likewise take no dimension ID; setObjectiveToDimension ties one to a
	 * dimension.
	 */
	public void addObjectiveTemplate(CmdbObjectID objectiveId, String objectiveType, Map properties) throws BLEModelException;

	public void removeObjectiveTemplate(CmdbObjectID objectiveId) throws BLEModelException;

	public void changeObjectiveProperties(CmdbObjectID objectiveId, Map properties) throws BLEModelException;


	public void setObjectiveToDimension(CmdbObjectID objectiveId, CmdbObjectID dimensionId) throws BLEModelException;

	public void removeObjectiveFromDimension(CmdbObjectID objectiveId, CmdbObjectID dimensionInstanceId) throws BLEModelException;

	public void addSpecialNode(CmdbObjectID nodeId, String nodeType, Map propertyMap) throws BLEModelException;

	public void removeSpecialNode(CmdbObjectID nodeId) throws BLEModelException;

	public void changeSpecialNodeProperties(CmdbObjectID nodeId, Map properties) throws BLEModelException;

	/**
	 * Add association between two nodes
	 */
	public void addAssociation(CmdbLinkID connectionID, String connectionType, CmdbObjectID srcNodeId, CmdbObjectID dstNodeId, Map inputParameterValues) throws BLEModelException;

	public void changeAssociationProperties(CmdbLinkID connectionID, Map propertyValues) throws BLEModelException;

	public void removeAssociation(CmdbLinkID connectionID) throws BLEModelException;

	/**
	 * BLEContextMatcher extends ConfigurationChangeListener, so a matcher can be registered here.
	 */
	public void addConfigurationChangeListener(ConfigurationChangeListener listener);

	public void removeConfigurationChangeListener(ConfigurationChangeListener listener);


	//	designed to clear the model
	public void clear();

}
