package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Members shared by regular and special nodes; associations may link either kind.
 */
public interface RuleGenericNode
{

	public CmdbObjectID getID();

	public String getType();


	//last raw property set. may return null if property not set
	public Object getProperty(String propName);

	public NodeKind getNodeKind();


	/**
	 * Associations where this node is the source.
	 */
	public RuleAssociationsIterator getDescendantAssociations();


	/**
	 * Associations where this node is the destination.
	 */
	public RuleAssociationsIterator getAscendantAssociations();


}
