/*
 * Declares the topology operations a tree needs from a data source: a virtual root above the real
 * roots, lookups by ID, paths, nearest nodes, parents, ranged children, equivalent nodes, bounded
 * subtrees and a symbol count. The relations implementation answers virtual-root requests itself
 * and passes everything else, with its view, to a VTDataProvider.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode;

import java.util.Iterator;

interface VTTopologyDataProvider {
	
	VTNode getVirtualRoot();
	Iterator /*<VTNode>*/ getRoots() throws VTException;
	VTNode getNode(VTIDWrapper nodeID) throws VTException;
	Iterator /*<VTNode>*/ getNodes(VTIDWrapper[] nodeIDs) throws VTException;
	Iterator getPath(VTNode startNode, VTNode endNode) throws VTException;
	Iterator /*<VTNode>*/ getPath(VTNode endNode) throws VTException;
	VTNode getNearestNode(VTIDWrapper systemID) throws VTException;
	Iterator getNearestNodes(VTIDWrapper[] systemIDs) throws VTException;
	VTNode getParent(VTNode node) throws VTException;
	Iterator /*<VTNode>*/ getChildren(VTNode node) throws VTException;
	Iterator /*<VTNode>*/ getChildren(VTNode node, int maxNodesToReturn) throws VTException;
	Iterator /*<VTNode>*/ getChildrenFrom(VTNode node, int from) throws VTException;
	/**
	 * In the relations implementation, one node beyond till is fetched. If it arrives, slot till -
	 * from becomes a truncate node counting the remaining children. For example, from 0 and till
	 * 10 with 11 nodes returned puts the truncate node at index 10, sized childrenCount - 10.
	 */
	Iterator /*<VTNode>*/ getChildren(VTNode node, int from, int till) throws VTException;
	Iterator /*<VTNode>*/ getEquivalentNodes(VTNode node) throws VTException;
	Iterator /*<VTNode>*/ getEquivalentNodes(VTIDWrapper cmdbID) throws VTException;
	Iterator /*<VTNode>*/ getEquivalentNodes(VTIDWrapper[] cmdbIDs) throws VTException;
	VTTreeNode /*<VTTreeNode>*/ getSubTree(VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize) throws VTException;
	VTSymbolCount getCount() throws VTException;
}
