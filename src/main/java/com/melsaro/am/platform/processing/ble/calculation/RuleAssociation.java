package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

/**
 * Read-only view of an association between two generic nodes, as a calculation rule sees it.
 */
public interface RuleAssociation
{
	CmdbLinkID getID();

	String getType();


	//last raw property set. may return null if property not set
	Object getProperty(String propName);

	//null if not set
	public RuleGenericNode getSource();

	/**
	 * May be null if not set, like the source.
	 */
	public RuleGenericNode getDestination();

}
