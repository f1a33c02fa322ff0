package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

/**
 * Read-only view of a parent-child connection between two rule nodes.
 */
public interface RuleConnection
{
	CmdbLinkID getID();

	String getType();


	//last raw property set. may return null if property not set
	Object getProperty(String propName);

	//null if not set
	public RuleNode getParent();

	/**
	 * May be null if not set, like the parent.
	 */
	public RuleNode getChild();

}
