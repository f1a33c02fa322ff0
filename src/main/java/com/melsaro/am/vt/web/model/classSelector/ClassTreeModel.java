/*
 * Exposes a VTTree as a lazy tree model of ClassNode objects under a synthetic DefaultLazyNode
 * root, whose children are the tree's own roots. Child requests go to the VTTree, and each VTNode
 * returned is wrapped through getClassNode. That step resolves the display class name and the icon
 * URL from the stored request. The wrapped children are then sorted. Lookup failures are only
 * logged at debug level, and callers get null or an empty list instead. Child counts come from the
 * wrapped node's own count, except at the root, where the roots are loaded and counted.
 */
package com.melsaro.am.vt.web.model.classSelector;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.bac.core.ui.components.lazytree.DefaultLazyNode;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.vt.web.model.LazyNodeComparator;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ClassTreeModel implements LazyTreeModel {
	private final static Log log = LogFactory.getEasyLog(ClassTreeModel.class);

	/**
	 * When this is null, the child methods return null, false or zero instead of querying.
	 */
	private VTTree vtTree;
	/**
	 * Kept only so getClassNode can resolve class names and icon URLs for each node it wraps.
	 */
	private HttpServletRequest request;

	public ClassTreeModel(VTTree vtTree, HttpServletRequest request) {
		this.vtTree = vtTree;
		this.request = request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getRoot()
	 */
	public LazyNode getRoot() {
		// A new root object is made on each call. The other methods recognise the root by its type
		// (DefaultLazyNode), not by identity.
		DefaultLazyNode lazyTreeRoot = new DefaultLazyNode("__VTROOT", "VTRoot", null);
		return lazyTreeRoot;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getNode(java.lang.String)
	 */
	public LazyNode getNode(String nodeId) {
		// A lookup failure is only logged, leaving vtNode null, and no node is returned then.
		VTIDWrapper vtIdWrapper = VTIDWrapperFactory.restore(nodeId);
		VTNode vtNode = null;
		try {
			vtNode = vtTree.getNode(vtIdWrapper);
		} catch (VTException e) {
			log.debug("Failed to get VTNode for symbolId=" + nodeId);
		}
		return vtNode == null ? null : getClassNode(vtNode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getParent(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public LazyNode getParent(LazyNode node) {
		VTNode vtNode = null;
		try {
			// The node must be a ClassNode, because the cast leaves no branch for the
			// DefaultLazyNode root.
			vtNode = vtTree.getParent(((ClassNode)node).getVtNode());
		} catch (VTException e) {
			log.debug("Failed to get parent VTNode for child node with symbolId=" + node.getId(), e);
		}
		return vtNode == null ? null : getClassNode(vtNode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getPathFromRootToNode(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public String[] getPathFromRootToNode(LazyNode node) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getInitialBranchSize()
	 */
	public int getInitialBranchSize() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getInitialBranchSize(java.lang.String)
	 */
	public int getInitialBranchSize(String nodeId) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getAllChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public Iterator getAllChildren(LazyNode node) {
		// Here the result is null, not an empty iterator. getChildCount checks vtTree itself, but
		// it still relies on a non-null node.
		if (vtTree == null || node == null) {
			return null;
		}

		List list = new ArrayList();

		// Get Children nodes from vt model
		Iterator iterator = null;
		try {
			// Any DefaultLazyNode is treated as the root and answered with the tree's top-level
			// nodes.
			if (node instanceof DefaultLazyNode) {
				iterator = vtTree.getRoots();
			} else {
				iterator = vtTree.getChildren(((ClassNode)node).getVtNode());
			}
		} catch (VTException e) {
			// The iterator stays null, so the loop below is skipped and an empty iterator is
			// returned.
			log.debug("Failed to retrieve children for parent node symbolId=" + node.getId());
		}

		// Create ClassNode objects from VTNode objects
		while (iterator != null && iterator.hasNext()) {
			VTNode vtNode = (VTNode)iterator.next();
			// Each child is rewrapped, so a fresh ClassNode with newly resolved text and icon is
			// built on every call.
			list.add(getClassNode(vtNode));
		}

		// Sort the children
		Collections.sort(list, new LazyNodeComparator());
		return list.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getFirstChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public Iterator getFirstChildren(LazyNode node) {
		// No subrange is taken: the first and last children are both the full sorted list.
		return getAllChildren(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getLastChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public Iterator getLastChildren(LazyNode node) {
		return getAllChildren(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#isHasChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public boolean isHasChildren(LazyNode node) {
		if (vtTree == null) {
			return false;
		}

		// For the root, this loads, wraps and sorts every top-level node just to test for one.
		int childrenCount = getChildCount(node);
		if (childrenCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getChildCount(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
	 */
	public int getChildCount(LazyNode node) {
		if (vtTree == null) {
			return 0;
		}
		// Uses the VTNode's own count instead of loading children; the DefaultLazyNode root
		// counts the tree's roots.
		if (node instanceof DefaultLazyNode) {
			int count = 0;
			// The root's count is found by draining a full getAllChildren result. For example,
			// three tree roots give three loop passes and a count of 3.
			for (Iterator it = getAllChildren(node); it.hasNext(); it.next()) {
				count++;
			}
			return count;
		}
		// Other nodes use the count stored on the VTNode, with no call to the tree.
		return ((ClassNode)node).getVtNode().getChildrenCount();
	}

	public ClassNode getClassNode(VTNode vtNode) {
		// The name shown is the class name looked up from the VTNode's name, and the icon path is
		// turned into a URL. Both lookups use the request.
		return new ClassNode(vtNode, AmCommon.getCmdbClassName(request, vtNode.getName()), VtUtil.getIconUrl(request, vtNode.getIcon()));
	}
}
