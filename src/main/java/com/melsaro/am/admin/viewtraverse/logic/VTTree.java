/*
 * Declares the navigation API of a tree over a flavored view: the view, its flavor and
 * presentation mode, a virtual root, lookup by ID, paths, nearest nodes, ranged children,
 * equivalent nodes, parents, bounded subtrees and counts. Its methods largely mirror
 * VTTopologyDataProvider. It adds view metadata, system-ID lookup, till-bounded and layered
 * children, and a count keyed by an ID. Methods that fetch data declare VTException.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTFlavoredView;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode;

import java.util.Iterator;

public interface VTTree {	
	VTFlavoredView getView();
	ViewFlavor getViewFlavor();
	PresentationMode getPresentationMode();
	VTNode getVirtualRoot();
	Iterator /*<VTNode>*/ getRoots() throws VTException;
	VTNode getNode(VTIDWrapper nodeID) throws VTException;
	VTIDWrapper getSystemID(VTIDWrapper systemID) throws VTException;
	Iterator /*<VTNode>*/  getNodes(VTIDWrapper[] nodeIDs) throws VTException;
	Iterator getPath(VTNode startNode, VTNode endNode) throws VTException;
	Iterator /*<VTNode>*/ getPath(VTNode endNode) throws VTException;
	VTNode getNearestNode(VTIDWrapper systemID) throws VTException;
	Iterator getNearestNodes(VTIDWrapper[] systemIDs) throws VTException;
	Iterator /*<VTNode>*/ getChildren(VTNode node) throws VTException; 
	/**
	 * The layered child retrieval comes in two forms: this one capped by a node count, and a
	 * from/till range form spelled getChildrenWIthLayers.
	 */
	Iterator /*<VTNode>*/ getChildrenWithLayers(VTNode node,
			   int maxNodesToReturn) throws VTException;
	Iterator /*<VTNode>*/ getChildren(VTNode node, int maxNodesToReturn) throws VTException; 
	Iterator /*<VTNode>*/ getChildrenTill(VTNode node, int till) throws VTException; 
	Iterator /*<VTNode>*/ getChildrenFrom(VTNode node, int from) throws VTException; 
	Iterator /*<VTNode>*/ getChildren(VTNode node, int from, int till) throws VTException;
	Iterator /*<VTNode>*/ getChildrenWIthLayers(VTNode node, int from, int till) throws VTException;

	Iterator /*<VTNode>*/ getEquivalentNodes(VTNode node) throws VTException;
	Iterator /*<VTNode>*/ getEquivalentNodes(VTIDWrapper cmdbID) throws VTException;
	Iterator /*<VTNode>*/ getEquivalentNodes(VTIDWrapper[] cmdbIDs) throws VTException;
	VTNode getParent(VTNode node) throws VTException; 
	VTTreeNode /*<VTTreeNode>*/ getSubTree(VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize) throws VTException;
	/**
	 * Unlike the topology provider's no-argument getCount, this count is requested for a given ID.
	 */
	VTSymbolCount getCount(VTIDWrapper cmdbID) throws VTException;
}
