/*
 * Presents a view as a navigable tree. It holds a topology data provider, built once in the
 * constructor, and forwards most queries to it: roots, nodes, paths, paged children, equivalents,
 * parents, subtrees and counts. The view and presentation mode are kept only to answer getters.
 * toString renders the whole tree depth first, starting from getRoots and walking getChildren with
 * one tab per level. A static log category, resolved by class name, gets a debug entry on
 * construction and an error entry when rendering fails.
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
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

class VTTreeImpl implements VTTree {
    /**
     * Caches the Class object for this type; the initializer of _category fills it through
     * loadClass when it is still null, so the class is resolved once.
     */
    static Class _treeImplClass;
    private static Category _category = Log4jCategoryFactory.getInstance(_treeImplClass == null ? (_treeImplClass = loadClass("com.melsaro.am.admin.viewtraverse.logic.VTTreeImpl")) : _treeImplClass);
    /**
     * Built by VTTopologyDataProviderFactory in each constructor; most query methods below forward
     * straight to it.
     */
    private VTTopologyDataProvider _dataProvider;
    private VTFlavoredView _view;
    private PresentationMode _presentationMode;
    /**
     * Collects the system ID of each node visited by toString; it is shared across the recursive
     * calls and cleared after a rendering completes.
     */
    private Set _set = new HashSet();

    /**
     * Passes the ordering flag and view manager on to the factory; if the factory throws
     * VTException, the constructor fails with it.
     */
    public VTTreeImpl(VTFlavoredView view, VTDataProvider dataProvider, PresentationMode mode, boolean isIgnoreOrderingGarbageHandling, VTViewManager vtViewManager) throws VTException {
        this._dataProvider = VTTopologyDataProviderFactory.create(view, dataProvider, mode, isIgnoreOrderingGarbageHandling, vtViewManager);
        this._view = view;
        this._presentationMode = mode;
        _category.debug(MessageRepository.getMessage("120151", new Object[]{"View", view, "Presentation mode", this._presentationMode}));
    }

    /**
     * Same as the longer constructor, but uses the factory's three-argument create.
     */
    public VTTreeImpl(VTFlavoredView view, VTDataProvider dataProvider, PresentationMode mode) throws VTException {
        this._dataProvider = VTTopologyDataProviderFactory.create(view, dataProvider, mode);
        this._view = view;
        this._presentationMode = mode;
        _category.debug(MessageRepository.getMessage("120151", new Object[]{"View", view, "Presentation mode", this._presentationMode}));
    }

    @Override
    public VTFlavoredView getView() {
        return this._view;
    }

    @Override
    public ViewFlavor getViewFlavor() {
        // With no view, TREE is the fallback flavor.
        if (this._view != null) {
            return this._view.getFlavor();
        }
        return ViewFlavor.TREE;
    }

    @Override
    public PresentationMode getPresentationMode() {
        return this._presentationMode;
    }

    @Override
    public VTNode getVirtualRoot() {
        return this._dataProvider.getVirtualRoot();
    }

    @Override
    public Iterator getRoots() throws VTException {
        return this._dataProvider.getRoots();
    }

    @Override
    public VTNode getNode(VTIDWrapper nodeID) throws VTException {
        return this._dataProvider.getNode(nodeID);
    }

    /**
     * Resolves the node through the data provider, then returns that node's own system ID rather
     * than the ID passed in.
     */
    public VTIDWrapper getSystemID(VTIDWrapper nodeID) throws VTException {
        VTNode node = this._dataProvider.getNode(nodeID);
        return node.getSystemID();
    }

    @Override
    public Iterator getNodes(VTIDWrapper[] nodeIDs) throws VTException {
        Iterator iter = this._dataProvider.getNodes(nodeIDs);
        return iter;
    }

    @Override
    public Iterator getPath(VTNode startNode, VTNode endNode) throws VTException {
        return this._dataProvider.getPath(startNode, endNode);
    }

    @Override
    public Iterator getPath(VTNode endNode) throws VTException {
        return this._dataProvider.getPath(endNode);
    }

    @Override
    public VTNode getNearestNode(VTIDWrapper systemID) throws VTException {
        return this._dataProvider.getNearestNode(systemID);
    }

    @Override
    public Iterator getNearestNodes(VTIDWrapper[] systemIDs) throws VTException {
        return this._dataProvider.getNearestNodes(systemIDs);
    }

    @Override
    public Iterator getChildren(VTNode node) throws VTException {
        return this._dataProvider.getChildren(node);
    }

    @Override
    public Iterator getChildrenWithLayers(VTNode node, int numberOfLayers) throws VTException {
        return getChildren(node);
    }

    @Override
    public Iterator getChildren(VTNode node, int maxNodesToReturn) throws VTException {
        return this._dataProvider.getChildren(node, maxNodesToReturn);
    }

    /**
     * Routes to getChildren(node, till), so till is handed to the provider as maxNodesToReturn.
     */
    @Override
    public Iterator getChildrenTill(VTNode node, int till) throws VTException {
        return getChildren(node, till);
    }

    @Override
    public Iterator getChildrenFrom(VTNode node, int from) throws VTException {
        return this._dataProvider.getChildrenFrom(node, from);
    }

    @Override
    public Iterator getChildren(VTNode node, int from, int till) throws VTException {
        return this._dataProvider.getChildren(node, from, till);
    }

    @Override
    public Iterator getChildrenWIthLayers(VTNode node, int numberOfLayers, int maxNodesToReturn) throws VTException {
        return getChildren(node, maxNodesToReturn);
    }

    @Override
    public Iterator getEquivalentNodes(VTNode node) throws VTException {
        return this._dataProvider.getEquivalentNodes(node);
    }

    @Override
    public Iterator getEquivalentNodes(VTIDWrapper cmdbID) throws VTException {
        return this._dataProvider.getEquivalentNodes(cmdbID);
    }

    @Override
    public Iterator getEquivalentNodes(VTIDWrapper[] cmdbIDs) throws VTException {
        return this._dataProvider.getEquivalentNodes(cmdbIDs);
    }

    @Override
    public VTNode getParent(VTNode node) throws VTException {
        VTNode parent = this._dataProvider.getParent(node);
        return parent;
    }

    @Override
    public VTTreeNode getSubTree(VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize) throws VTException {
        return this._dataProvider.getSubTree(node, maxLayers, maxLayerSize, maxSubtreeSize);
    }

    @Override
    public String toString() {
        try {
            // A null roots iterator renders as an empty string, and so does a VTException, which
            // is also logged.
            Iterator rootsIter = getRoots();
            if (rootsIter == null) {
                return "";
            }
            String s = toString(rootsIter, 0);
            // Clearing here leaves the set empty for the next rendering.
            this._set.clear();
            return s;
        } catch (VTException e) {
            _category.error(MessageRepository.getMessage("120150"), e);
            return "";
        }
    }

    @Override
    public VTSymbolCount getCount(VTIDWrapper viewId) throws VTException {
        VTSymbolCount vtSymbolCount = this._dataProvider.getCount();

        return vtSymbolCount;
    }

    /**
     * Renders depth first: each node gets nTabs tabs, then " (", node.toString(), ")" and a
     * newline, followed at once by its children at nTabs + 1. A root with two childless children
     * therefore gives one untabbed line and two lines with one tab each.
     */
    private String toString(Iterator rootsIter, int nTabs) throws VTException {
        // Initial capacity shrinks with depth: 128 times 10^max(4 - nTabs, 0). Depth 0 reserves
        // 1,280,000 chars, depth 1 reserves 128,000, and depth 4 or deeper reserves 128.
        StringBuffer sbNode = new StringBuffer((int) Math.pow(10.0d, Math.max(4 - nTabs, 0)) * 128);
        if (rootsIter == null) {
            return null;
        }
        while (rootsIter.hasNext()) {
            for (int i = 0; i < nTabs; i++) {
                sbNode.append("\t");
            }
            VTNode node = (VTNode) rootsIter.next();
            VTIDWrapper systemID = node.getSystemID();
            // A system ID met under several parents is stored once.
            if (!this._set.contains(systemID)) {
                this._set.add(systemID);
            }
            sbNode.append(" (").append(node.toString()).append(")\n");
            // Goes through this class's getChildren, which makes one data-provider call per
            // rendered node.
            Iterator childrenIter = getChildren(node);
            if (childrenIter != null) {
                sbNode.append(toString(childrenIter, nTabs + 1));
            }
        }
        return sbNode.toString();
    }

    /**
     * Wraps Class.forName and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError, so it can be called from the static field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
