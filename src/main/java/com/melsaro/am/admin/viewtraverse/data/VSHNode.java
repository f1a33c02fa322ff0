package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

// Minimal data structure that will represent a node in our view tree

public interface VSHNode
{
	/**
	 * The parent is a symbol ID, matching getSymbolId, not a CMDB object ID.
	 */
	public VTIDWrapper getParentId();
	public VTIDWrapper getObjectId();
	public VTIDWrapper getSymbolId();
	public VTIDWrapper getViewId();
	public VTClassWrapper getClassType();
	public int getChildCount();
	/**
	 * Derived from the child count; see the implementation.
	 */
	public boolean hasChildren();
	public String getLabel();
	public String getIcon();
	
}
