package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.logic.attr.VTChangeType;

// Tells a client of the view system handler that something about a node changed.
//  Two types of changes:
//			structure - Node removed or added from the topology
//			property - node data changed, such as it's label or icon is different
//  There is no way to tell which property of the node changed, but the node data can be used to
//		do a CMDB lookup.

 public interface VSHNodeChange
 {
	/**
	 * Says whether the change is to structure or to properties; it does not say which property
	 * changed.
	 */
	public VTChangeType		getChangeType();
	public VSHNode			getNode();

}
