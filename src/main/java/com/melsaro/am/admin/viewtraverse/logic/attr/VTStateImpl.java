package com.melsaro.am.admin.viewtraverse.logic.attr;

import java.util.Collection;
import java.util.Iterator;

/**
 * Holds the selected nodes by reference and hands out a fresh iterator on each call, or null
 * before any collection is set.
 */
class VTStateImpl implements VTState {

	private Collection _selectedNodes;

	public void setSelectedNodes(Collection nodes) {
        _selectedNodes = nodes;
    }
    
    public Iterator getSelectedNodes() {
    	if(_selectedNodes == null) {
    		return null;
    	}
    	return _selectedNodes.iterator();
    }

}
