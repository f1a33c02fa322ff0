package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.BacViewType;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewType;
import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * One class plays two roles: a "bac view" with no parent, and a tree or graph "flavored view"
 * whose _bacView points at that parent.
 */
class VTViewImpl implements VTFlavoredView, VTDetailedView {	
	private VTIDWrapper _id;
	private VTView _bacView;
	private VTIDWrapper _tqlID;
	private String _name;
	private ViewFlavor _flavor;
	private VTViewType _type;
	private VTFlavoredView _treeView;
	private VTFlavoredView _graphView;
	
	/**
	 * Instance-Constructor: creates a "bac-view"
	 * @param id id of the view to create
	 * @param name name if the view to create
	 * @param type type of the view to create
	 */
	public VTViewImpl(VTIDWrapper id, VTIDWrapper tqlID, String name, VTViewType type) {
		_id = id;
		_tqlID = tqlID;
		_name = name;
		_type = type;
		_flavor = null;
		_bacView = null;
		// Both flavored views of a new bac view share the bac view's own id.
		_treeView = new VTViewImpl(this, id, ViewFlavor.TREE);
		_graphView = new VTViewImpl(this, id, ViewFlavor.GRAPH);
	}

	/**
	 * Constructs from View Manager bac view
	 * @param bvm a bac view model
	 */
	public VTViewImpl(BacViewModel bvm) {
		_id = VTIDWrapperFactory.restore(bvm.getId());
		_tqlID = VTIDWrapperFactory.restore(bvm.getTqlId());
		_name = bvm.getName();
		BacViewType bvt;
		bvt = bvm.getType(); 
		if (bvt.equals(BacViewType.PATTERN))
			_type = VTViewType.PATTERN_VIEW;
		else
			_type = VTViewType.INSTANCE_VIEW;
		_flavor = null;
		_bacView = null;
		_treeView = null;
		// A flavored view is built only when the model carries its id, so either getter may return
		// null.
		if (bvm.getTreeViewId() != null)
			_treeView = new VTViewImpl(this, VTIDWrapperFactory.restore(bvm.getTreeViewId()), ViewFlavor.TREE);
		_graphView = null;
		if (bvm.getGraphViewId() != null)
			_graphView = new VTViewImpl(this, VTIDWrapperFactory.restore(bvm.getGraphViewId()), ViewFlavor.GRAPH);
	}

	/**
	 * Private constructor: creates a (bacView's) "flavored-view"
	 * @param bacView a "bac view"
	 * @param flavoredViewID the tree/graph view id
	 * @param flavor flavor (either tree or graph)
	 */
	private VTViewImpl(VTView bacView, VTIDWrapper flavoredViewID, ViewFlavor flavor) {
		_id = flavoredViewID;
		_bacView = bacView;
		_flavor = flavor;
		_tqlID = null;
		_name = null;
		_type = null;
		_treeView = null;
		_graphView = null;
	}
	
	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getID()
	 */
	public VTIDWrapper getID() {
		return _id;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getTQLID()
	 */
	public VTIDWrapper getTQLID() {
		// A flavored view holds no TQL id of its own and always asks its parent.
		if (_bacView == null)
			return _tqlID;
		else
			return _bacView.getTQLID();
	}
	
	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getName()
	 */
	public String getName() {
		if (_bacView == null)
			return _name;
		else
			return _bacView.getName();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getFlavor()
	 */
	public ViewFlavor getFlavor() {
		return _flavor;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getType()
	 */
	public VTViewType getType() {
		if (_bacView == null)
			return _type;
		else
			return _bacView.getType();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getTreeView()
	 */
	public VTFlavoredView getTreeView() {
		return _treeView;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.element.VTView#getGraphView()
	 */
	public VTFlavoredView getGraphView() {
		return _graphView;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The hash uses only _id, as equals compares only ids.
		HashCodeBuilder builder = new HashCodeBuilder().append(_id);
		return builder.toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof VTViewImpl))
			return false;
		// Only ids are compared, so a bac view and a flavored view sharing its id are equal.
		return ((VTView)obj).getID().equals(_id);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		sb = sb.append("ID = ").append(getID())
			.append(", Name = ").append(getName());
		if (getFlavor() != null)
			sb = sb.append(", Flavor = ").append(getFlavor());
		return sb.toString();
	}
}
