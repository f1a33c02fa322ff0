package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNodeImpl;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeObjectsFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Presents a view's relation hierarchy under one synthetic virtual root that the data provider
 * never sees; every call that could name that root intercepts it here and forwards only real
 * nodes.
 */
class VTRelationsTopologyDataProvider implements VTTopologyDataProvider {
	private static final Log log =
		LogFactory.getEasyLog(VTRelationsTopologyDataProvider.class);
		
	/**
	 * Stands in for "no upper bound" in range calls; a layer with more nodes than this gets
	 * truncated.
	 */
	private static final int LARGE_INTEGER = 1000000;
	private VTView _view;
	private VTDataProvider _dataProvider;
	private VTNode _virtualRoot;
	private boolean _isIgnoreOrderingGarbageHandling;
	private VTViewManager _vtViewManager;
	
	public VTRelationsTopologyDataProvider(VTView view,
		VTDataProvider dataProvider, boolean isIgnoreOrderingGarbageHandling, VTViewManager vtViewManager) throws VTException {
		_view = view;
		_dataProvider = dataProvider;
		String icon = VTUtils.getProperty("viewtraverse.virtualroot.node.icon", "");
		String id = VTUtils.getProperty("viewtraverse.virtualroot.node.id", "-9999999");
		// getNumberOfRoots runs before _virtualRoot is assigned, so it must not touch
		// _virtualRoot; it only uses _view and _dataProvider, which are set above.
		_virtualRoot = VTNodeFactory.getInstance().create(VTIDWrapperFactory.restore(id),
				_view.getName(), VTNodeType.VIRTUAL, icon, getNumberOfRoots());
		/* Ordering garbage handling is always disabled, regardless of the requested value */
		_isIgnoreOrderingGarbageHandling = true;
		// Stays null when built through the three-argument factory call; getChildren and
		// getSubTree read it without a check, so those calls need a manager.
		_vtViewManager = vtViewManager;
	}

	public VTNode getVirtualRoot() {
		return _virtualRoot;
	}

	public Iterator /*<VTNode>*/ getRoots() throws VTException {
		return getRoots(0, LARGE_INTEGER).iterator();
	}

	public VTNode getNode(VTIDWrapper nodeID) throws VTException {
		if (nodeID.equals(_virtualRoot.getID())) {
			return _virtualRoot;
		}
		return _dataProvider.getNode(_view, nodeID);
	}

	/**
	 * Results come back in the same order as nodeIDs, with the virtual root put back at each
	 * position where its ID was asked for.
	 */
	public Iterator /*<VTNode>*/ getNodes(VTIDWrapper[] nodeIDs) throws VTException {
		Iterator /*<VTNode>*/ iter = null;
		/* Filter out the virtual root ID in order to send the data provider interface a correct list of IDs for retrieval */
		List /*<IDWrapper>*/ idsList = new ArrayList();
		for (int i = 0; i < nodeIDs.length; i++) {
			VTIDWrapper nodeID = nodeIDs[i];
			if (!nodeID.equals(_virtualRoot.getID())) {
				idsList.add(nodeID);
			}
		}
		/* Ask the data provider interface for the real node objects */
		VTIDWrapper[] realNodeIDs = (VTIDWrapper[])idsList.toArray(new VTIDWrapper[0]);  
		// The data provider must return exactly one node per real ID, in order; the merge below
		// calls next() once for each non-root ID and fails if any are missing.
		iter = _dataProvider.getNodes(_view, realNodeIDs);
		/* Add the virtual root to the list (if requested) and merge the results by the original list
		   of requested IDs
		*/
		List /*<VTNode>*/ nodesList = new ArrayList(nodeIDs.length);	
		for (int i = 0; i < nodeIDs.length; i++) {
			VTIDWrapper nodeID = nodeIDs[i];
			if (!nodeID.equals(_virtualRoot.getID())) {
				nodesList.add(iter.next());
			}
			else {
				nodesList.add(_virtualRoot);
			}
		}
		iter = nodesList.iterator();
		return iter;
	}

	/**
	 * When one end is the virtual root, the data provider path is taken and the root is added at
	 * the matching end. The list it returns must be modifiable, because add and reverse change it
	 * in place.
	 */
	public Iterator getPath(VTNode startNode, VTNode endNode)
		throws VTException {
			List /*<VTNode>*/ path = null;
			if (startNode.equals(endNode)) {
				path = new ArrayList(1);
				path.add(startNode);
			}
			else {
				if (startNode.equals(_virtualRoot)) {
					path = _dataProvider.getPath(_view, endNode);
					path.add(0, _virtualRoot);
				}
				else {
					if (endNode.equals(_virtualRoot)) {
						path = _dataProvider.getPath(_view, startNode);
						Collections.reverse(path);
						path.add(_virtualRoot);
					}
					else {
						path = _dataProvider.getPath(_view, startNode, endNode);
					}
				}
			}
			return path.iterator();
	}

	/**
	 * The path runs from endNode upward, so the virtual root is always the last element. For the
	 * root itself the path is just [root].
	 */
	public Iterator /*<VTNode>*/ getPath(VTNode endNode) throws VTException {
		List path = null;
		if (endNode.equals(_virtualRoot)) {
			/* Virtual root node - it's always the top of the tree */
			path = new ArrayList(1);
		}
		else {
			path = _dataProvider.getPath(_view, endNode);
		}
		path.add(_virtualRoot);

		return path.iterator();
	}

	public VTNode getNearestNode(VTIDWrapper systemID) throws VTException {
		VTNode node = null;
		if (systemID.equals(_virtualRoot.getSystemID())) {
			node = _virtualRoot;
		}
		else {
			node = _dataProvider.getNearestNode(_view, systemID);
		}
		return node;
	}

	/**
	 * Assumes the data provider returns a list index-aligned with systemIDs and modifiable, so
	 * set(i, ...) replaces the right entry.
	 */
	public Iterator getNearestNodes(VTIDWrapper[] systemIDs)
		throws VTException {
			List /*<VTNode>*/ nodes = _dataProvider.getNearestNodes(_view, systemIDs);
			/* Fix in case the virtual root is in the answer - need to switch the node with our own version of it */
			for (int i = 0; i < systemIDs.length; i++) {
				if (systemIDs[i].equals(_virtualRoot.getSystemID())) {
					nodes.set(i, _virtualRoot);
				}
			}
		return nodes.iterator();
	}

	public VTNode getParent(VTNode node) throws VTException {
		VTNode parent;
		if (node.equals(_virtualRoot)) {
			parent = null;
		}
		else {
			parent = _dataProvider.getParent(_view, node);
			// A real node without a parent is a top-level root, so its parent is the virtual root.
			// Only the virtual root has a null parent.
			if (parent == null) {
				parent = _virtualRoot;
			}
		}
		return parent;
	}

	public Iterator /*<VTNode>*/ getChildren(VTNode node) throws VTException {
		return getChildren(node, 0, LARGE_INTEGER);
	}

	/*
	 * (non-Javadoc)
	 * @see com.melsaro.am.admin.viewtraverse.logic.VTTopologyDataProvider#getChildren(com.melsaro.am.admin.viewtraverse.element.VTNode, int)
	 */
	public Iterator /*<VTNode>*/ getChildren(VTNode node,
			int maxNodesToReturn) throws VTException {
		return getChildren(node, 0, maxNodesToReturn);
	}


	public Iterator /*<VTNode>*/ getChildrenFrom(VTNode node, int from) throws VTException {
		return getChildren(node, from, LARGE_INTEGER);
	}

	/**
	 * Returns up to till-from children. One extra is fetched to detect overflow, so a full list
	 * plus a truncate marker can come back.
	 */
	public Iterator /*<VTNode>*/ getChildren(VTNode node, int from, int till) throws VTException {
		List /*<VTNode>*/ list = null;
		
		/* In case a layer was re-ordered by the user, the layer is returned from the cache and set in the data provider */
		CustomOrderingModel orderingModel = _vtViewManager.getCustomOrderingModel();

		if (node.equals(_virtualRoot)) {
			/* Virtual root node, return appropriate roots */
			List orderedLayerInModel = orderingModel.getLayer(_virtualRoot.getSymbolID().getWrappedAsString());
			list = getRoots(from, till + 1, orderedLayerInModel);			
		}
		else {
			List orderedLayerInModel = orderingModel.getLayer(node.getSymbolID().getWrappedAsString());
			list = _dataProvider.getChildren(_view, node, from, till + 1, orderedLayerInModel);
		}
		/* Ordering model garbage handling... */
		if (!_isIgnoreOrderingGarbageHandling && 
			handleOrderingGarbageCollection(orderingModel, node.getSymbolID().getWrappedAsString(), list, till-from))
		{
			saveGarbageCollectedCustomOrdering();
		}
		// Example: from=0, till=10 fetches 11 nodes. If all 11 arrive, slot 10 becomes a truncate
		// node counting childrenCount-10 hidden nodes, so the caller still gets 11 entries.
		if (list.size() > (till - from) ) {
			/* The number of nodes is greater than allowed - set truncate node
			  in the last place indicating the number of removed nodes
			*/
			list.set(till - from, 
			VTNodeFactory.getInstance().createTruncateNode(node.getChildrenCount() - till));
		}
		return list.iterator();
	}


	public Iterator /*<VTNode>*/ getEquivalentNodes(VTNode node) throws VTException {
		return _dataProvider.getEquivalentNodes(_view, node);
	}

	public Iterator /*<VTNode>*/ getEquivalentNodes(VTIDWrapper cmdbID) throws VTException {
		return _dataProvider.getEquivalentNodes(_view, cmdbID);
	}

	public Iterator /*<VTNode>*/ getEquivalentNodes(VTIDWrapper[] cmdbIDs) throws VTException {
		return _dataProvider.getEquivalentNodes(_view, cmdbIDs);
	}

	public VTTreeNode /*<VTTreeNode>*/ getSubTree(VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize) 
		throws VTException {
		VTTreeNodeImpl treeRoot = null;
		if (node.equals(_virtualRoot)) {
			/* The virtual root is not known to the data provider - ask for the subtrees of all roots */
			treeRoot = VTTreeObjectsFactory.getInstance().createNode(_virtualRoot);
			// A null node asks the data provider for the subtrees of all roots at once.
			Collection /*<VTTreeNodeImpl>*/ roots = _dataProvider.getSubTree(_view, null, maxLayers, maxLayerSize, maxSubtreeSize);
			if (!roots.isEmpty()) {
				/* Graft all the roots to the virtual root */
				for (Iterator iter = roots.iterator(); iter.hasNext();) {
					VTTreeNodeImpl treeNode = (VTTreeNodeImpl)iter.next();
					treeNode.setParent(treeRoot);
					treeRoot.addChild(treeNode);
				}
			}
		}
		else {
			Collection /*<VTTreeNodeImpl>*/ roots = _dataProvider.getSubTree(_view, node, maxLayers, maxLayerSize, maxSubtreeSize);		
			// A real node must yield exactly one subtree root. Zero means the entity is missing,
			// and more than one is an internal error.
			if (roots.isEmpty()) {
				throw new VTMissingEntityException("Internal error - as subtree cannot have multiple roots");	
			}
			else if (roots.size() > 1) {
				throw new VTException("Internal error - a subtree cannot have multiple roots");	
			}
			treeRoot = (VTTreeNodeImpl)roots.iterator().next();
		}
		/* Sort the children lists based on user customization if any */
		CustomOrderingModel orderingModel = _vtViewManager.getCustomOrderingModel();
		treeRoot.applyOrdering(orderingModel);

		/* Ordering model garbage handling. This handling must be done AFTER the ordering was applied
          to the tree.
        */
		if (!_isIgnoreOrderingGarbageHandling && 
			checkForGarbageCollection(treeRoot, orderingModel))
		{
			saveGarbageCollectedCustomOrdering();
		}
		if (log.isDebugEnabled()) {
			log.debug(treeRoot.toString());
		}
		return treeRoot;
	}

	
	public VTSymbolCount getCount() throws VTException {
		VTSymbolCount vtSymbolCount = _dataProvider.getCount(_view);
		return vtSymbolCount;
	}
	
	/**
	 * Counts roots by walking the full root iterator, which costs one complete root fetch each
	 * time a provider is built.
	 */
	private int getNumberOfRoots() throws VTException {
		/* The top level of the hierarchy should indicate how many root nodes exist */
		int nRoots = 0;
		for (Iterator iter = getRoots(); iter.hasNext(); iter.next(), ++nRoots);
		return nRoots;
	}

	/**
	 * The range of roots to retrieve
	 */	
	private List /*<VTNode>*/ getRoots(int from, int to, List orderedLayerInModel) throws VTException {
		return _dataProvider.getRoots(_view, from, to, orderedLayerInModel);
	}

	/**
	 * The range of roots to retrieve
	 */	
	private List /*<VTNode>*/ getRoots(int from, int to) throws VTException {
		return _dataProvider.getRoots(_view, from, to);
	}

	/**
	 * Walks the stored order and the fetched children in parallel, both in model order, and keeps
	 * ordered IDs still present in the fetch. Returns true only if the model was changed in
	 * memory. Example: ordered [a,b,c], fetched [a,c] with a full batch gives a kept list of [a,c]
	 * and clears b's subtree ordering.
	 */
	private boolean handleOrderingGarbageCollection(CustomOrderingModel orderingModel, String parentSymbolId, Collection actualChildren, int numOfChildrenRequested) {
		/* We want to handle cases when re-writing the ordering information to persistency of cases where the ordered children list
		   is truncated. Since the main idea of this function its efficiency, we simply want to try (while to preserve order of course) 
		   to iterate over the ordered list of children (being in memory) and compare it to the now obtained list from MAM. Therefore the
		   main purpose here is to prune deleted elements - other scenarios of addition will be ignored...
		*/

		List orderedChildren = orderingModel.getLayer(parentSymbolId);
		if (orderedChildren == null || orderedChildren.size() == 0) {
			return false;
		}
			
		/* Iterate over the expected children got from the model and check if they exist in the actual children list */
		List mamChildren = VTUtils.vtNodeList2symbolIdList(actualChildren);
		int mamIndex = 0;
		int orderedIndex = 0;
		List childrenToBeStored = new ArrayList();
		while (orderedIndex < orderedChildren.size()) {
			// Advances mamIndex only on a match, so this relies on the fetched list keeping the
			// relative order of the stored order.
			if (mamIndex < mamChildren.size()) {
				if (mamChildren.get(mamIndex).equals(orderedChildren.get(orderedIndex))) {
					childrenToBeStored.add(orderedChildren.get(orderedIndex));
					mamIndex++;
				}
				orderedIndex++;
			}
			else {
				/* We have reached the end of the MAM children list before detecting all ordered children. Consider the following cases:
					- There are more batches to follow
					- This is the end of the children list 
				*/			
				if (numOfChildrenRequested <= mamChildren.size()) {
					/* More children might follow - play on the safe side, preserve the extra ordered children  */
					childrenToBeStored.addAll(orderedChildren.subList(orderedIndex, orderedChildren.size()));				
				}
				break;
			}			
		}
		if (orderedChildren.size() == childrenToBeStored.size()) {
			/* No garbage is present in the ordering model */
			return false;
		}
		/* Store the kept children and remove the ordering of the removed ones, recursively including their child layers */
		log.debug("Some deleted elements were found in ordering model. Updating model in memory...");		
		orderingModel.setLayer(parentSymbolId, childrenToBeStored);
		List idsToBeDeleted = new ArrayList(orderedChildren);
		// Removes every occurrence of the kept IDs. A duplicate in the stored order that was
		// pruned once but also kept is therefore not cleared.
		idsToBeDeleted.removeAll(childrenToBeStored);
		for (int i = 0; i < idsToBeDeleted.size(); i++) {
			orderingModel.clearOrderingInSubtree((String)idsToBeDeleted.get(i));
		}
		return true;
}

	/**
	 * Post-order: children are checked before their parent. The requested size equals the actual
	 * size, so an unmatched tail is kept rather than pruned.
	 */
	private boolean checkForGarbageCollection(VTTreeNodeImpl treeRoot, CustomOrderingModel orderingModel) {
		boolean modified = false;
		for (Iterator iter = treeRoot.getChildren(); iter.hasNext(); ) {
			VTTreeNodeImpl child = (VTTreeNodeImpl)iter.next();
			modified |= checkForGarbageCollection(child, orderingModel);
		}
		modified |= handleOrderingGarbageCollection(orderingModel, treeRoot.getNode().getSymbolID().getWrappedAsString(), 
			treeRoot.getChildrenAsVTNodes(), treeRoot.getChildrenAsVTNodes().size());
		return modified;
	}

	/**
	 * Persistence failures are only logged. The in-memory model stays changed even if the store
	 * fails.
	 */
	private void saveGarbageCollectedCustomOrdering() {
		log.debug("Updating ordering model in persistency...");
		if (_vtViewManager != null) {
			try {
				_vtViewManager.storeCustomOrderingModel();
				log.debug("End successfuly updating ordering model in persistency.");
			} catch (VTException e) {
				log.error("Failed to update ordering model after ordering garbage handling.", e);
			}
		}
	}
}
