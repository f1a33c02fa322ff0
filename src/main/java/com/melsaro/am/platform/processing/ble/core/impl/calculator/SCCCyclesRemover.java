/*
 * Breaks every cycle in the core model by temporarily detaching connections so the graph can be
 * processed as acyclic. Each removeCycles call first re-attaches the connections it detached last
 * time. It then mirrors every node that has children as an SCCNode and runs Tarjan's algorithm to
 * find the non-trivial strongly connected components. Within each component a depth-first search
 * records every connection behind a back edge, and the recorded connections are detached at the
 * end. The recorded IDs persist between runs so they can be restored, and setContext must be
 * called before removeCycles.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.config.ConfigurationChangeAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Gets the core model and remove one connections in each cycle in the graph.
 * <p/>This is done using the following algorithm:
 * <ul>
 * <li>Find the SCCs in the graph</li>
 * <li>For each SCC run DFS: if a back edge is found - remove that edge from the model </li>
 * </ul>
 * <p/>
 * The algorithm for finding the strongly connected components is the Tarjan algorithm.
 */
public class SCCCyclesRemover extends ConfigurationChangeAdapter implements CyclesRemover {
    private BLECustomerContext _context;
    /**
     * Next discovery number handed out by Tarjan's search; reset to 1 at the start of each
     * computeSCCs.
     */
    private int _count;
    /**
     * IDs of the connections currently detached to break cycles, kept until the next removeCycles
     * re-attaches them.
     */
    private List _removedConnectionIDs;
    /**
     * Cleared by invalidate and by every model-change callback; set after removeCycles and
     * modelCleared.
     */
    private boolean _isValid;

    /**
     * Start of the statistics window, moved forward by resetStatistics.
     */
    private long _startedAt = System.currentTimeMillis();

    private long _invocationsCount;

    private long _sccDurationSum;

    public SCCCyclesRemover() {
        _removedConnectionIDs = new ArrayList();
    }

    /**
     * {@inheritDoc}
     */
    public void setContext(BLECustomerContext context) {
        _context = context;
    }

    /**
     * {@inheritDoc}
     */
    public void removeCycles() {
        _invocationsCount++;
        long start = System.currentTimeMillis();

        // Restoring first means the components are computed on the full graph, so a connection
        // detached earlier comes back when the cycle it broke no longer exists.
        returnRemovedConnections();
        List sccs = computeSCCs();
        Iterator iter = sccs.iterator();
        while (iter.hasNext()) {
            Set css = (Set) iter.next();
            dfsOnSCC(css);
        }

        // The connections are only gathered during the searches; all of them are detached here in
        // one pass.
        iter = _removedConnectionIDs.iterator();
        while (iter.hasNext()) {
            CmdbLinkID connID = (CmdbLinkID) iter.next();
            deprecateConnection(connID);
        }

        _isValid = true;

        _sccDurationSum += System.currentTimeMillis() - start;
    }

    public void invalidate() {
        _isValid = false;
    }

    public boolean isUpToDate() {
        return _isValid;
    }

    /**
     * Return the old deleted connection to the model
     */
    private void returnRemovedConnections() {
        Iterator iter = _removedConnectionIDs.iterator();
        while (iter.hasNext()) {
            CmdbLinkID connID = (CmdbLinkID) iter.next();
            undeprecateConnection(connID);
        }
        _removedConnectionIDs.clear();
    }

    /**
     * Detaches the connection from both of its endpoints. The connection can still be looked up by
     * ID afterwards, which is what undeprecateConnection relies on; connID must resolve in the
     * model.
     */
    public void deprecateConnection(CmdbLinkID connID) {
        CoreConnection conn = _context.getModel().getConnection(connID);
        CoreNode parent = conn.getParent();
        CoreNode child = conn.getChild();
        parent.removeChild(conn);
        child.removeParent(conn);
    }

    public void undeprecateConnection(CmdbLinkID connID) {
        CoreConnection conn = _context.getModel().getConnection(connID);
        // The connection may have left the model since it was detached; in that case it is
        // skipped.
        if (conn != null) {
            CoreNode parent = conn.getParent();
            CoreNode child = conn.getChild();
            parent.addChild(conn);
            child.addParent(conn);
        }
    }


    /**
     * Compute the strongly connected components in the graph.
     *
     * @return a list of Sets where each set contains the SCCNode-s in the component
     */
    private List computeSCCs() {
        // Discovery numbers restart each run, so values left from a previous run on old SCCNodes
        // never mix with new ones.
        _count = 1;

        ArrayList sccs = new ArrayList();
        Map nodes = prepareNodes();
        Stack stack = new Stack();
        // sccSearch removes every node it reaches from the map, so each pass starts a new search
        // from a node that is still unvisited until the map is empty.
        while (nodes.size() != 0) {
            SCCNode unvisited = (SCCNode) nodes.values().iterator().next();
            sccSearch(unvisited, stack, sccs, nodes);
        }
        return sccs;
    }

    /**
     * Marks used here are 0 for unvisited, 1 for on the current search path, and 2 for finished.
     * Searches start from nodes that have a parent outside the component. Because the component is
     * strongly connected through its own edges, the first search already reaches all of its nodes.
     */
    private void dfsOnSCC(Set css) {
        Set outerNodes = getOuterNodes(css);

        Iterator iter = css.iterator();
        while (iter.hasNext()) {
            SCCNode node = (SCCNode) iter.next();
            // Tarjan's search left discovery numbers in _dfsNum, so the marks must be reset, or
            // every node would look visited.
            node._dfsNum = 0;
        }

        while (true) {
            SCCNode root = null;
            iter = outerNodes.iterator();
            while (iter.hasNext()) {
                SCCNode node = (SCCNode) iter.next();
                if (node._dfsNum == 0) {
                    root = node;
                    break;
                }
            }
            if (root == null) return;
            dfsVisit(root, css);
        }
    }

    private void dfsVisit(SCCNode node, Set scc) {
        node._dfsNum = 1;
        SCCNode[] children = node._children;
        if (children != null) {
            for (int i = children.length; i-- > 0;) {
                SCCNode child = children[i];
                // Edges leaving the component cannot be part of a cycle inside it.
                if (!scc.contains(child)) {
                    continue;
                }
                if (child._dfsNum == 0) {
                    dfsVisit(child, scc);
                } else if (child._dfsNum == 1) {
                    removeAllConnections(node._id, child._id);
                }
            }
        }


        node._dfsNum = 2;
    }

    /**
     * Remove all the connections between the parent node and the child node.
     *
     * @param parentID - side 1 object id
     * @param childID  - side 2 object id
     */
    private void removeAllConnections(CmdbObjectID parentID, CmdbObjectID childID) {
        // Parallel connections between two nodes were merged into one SCCNode edge, so every
        // connection from parent to child is recorded. For example, two links A→B are both
        // recorded.
        CoreNode parentNode = _context.getModel().getNode(parentID);
        CoreNode childNode = _context.getModel().getNode(childID);

        Iterator iter = childNode.getParentConnections().iterator();
        while (iter.hasNext()) {
            CoreConnection conn = (CoreConnection) iter.next();
            if (conn.getParent() == parentNode) _removedConnectionIDs.add(conn.getID());
        }
    }

    /**
     * Returns the nodes that have at least one parent outside the component. If no such node
     * exists, one arbitrary member is returned so the search still runs; the set is never empty
     * because only components of two or more nodes are collected.
     */
    private static Set getOuterNodes(Set scc) {
        Set ret = new HashSet();
        Iterator iter = scc.iterator();
        while (iter.hasNext()) {
            SCCNode node = (SCCNode) iter.next();
            SCCNode[] parents = node._parents;
            if (parents != null) {
                for (int i = parents.length; i-- > 0;) {
                    if (!scc.contains(parents[i])) {
                        ret.add(node);
                        break;
                    }
                }
            }
        }

        if (ret.size() == 0) ret.add(scc.iterator().next());

        return ret;
    }

    /**
     * This is a recursive Tarjan search. _low holds the smallest discovery number reachable from
     * the node through the search tree plus one edge to a node still on the stack.
     */
    private void sccSearch(SCCNode node, Stack stack, List sccs, Map nodes) {
        nodes.remove(node._id);

        node._dfsNum = _count;
        _count++;
        node._low = node._dfsNum;

        stack.push(node);
        node._onStack = true;     // avoids searching the stack for the node

        SCCNode[] children = node._children;                  // O(#children)
        if (children != null) {
            for (int i = children.length; i-- > 0;) {
                SCCNode child = children[i];
                // A child still in the map is unvisited. After recursing, its low value is folded
                // into the parent's.
                if (nodes.containsKey(child._id)) {
                    sccSearch(child, stack, sccs, nodes);
                    node._low = Math.min(node._low, child._low);
                } else if (child._dfsNum < node._dfsNum && child._onStack) {
                    node._low = Math.min(child._dfsNum, node._low);                // back edge 
                }
            }
        }

        // The node is the root of a component: everything above it on the stack forms that
        // component.
        if (node._low == node._dfsNum) {
            SCCNode testNode = (SCCNode) stack.peek();
            // A lone node is not collected, since it cannot form a cycle once self-loops are
            // detached in prepareNodes.
            if (testNode == node) {  // trivial component - not collected
                stack.pop();
                node._onStack = false;
            } else {
                SCCNode popped;
                HashSet scc = new HashSet();
                sccs.add(scc);
                // Pops members up to and including the root, clearing their stack flags.
                do {
                    popped = (SCCNode) stack.pop();
                    popped._onStack = false;
                    scc.add(popped);
                } while (popped != node);
            }
        }
    }

    /**
     * create the SCCNode objects set.
     *
     * @return a Map (ID->SCCNode) of all the SCCNode objects
     */
    private Map prepareNodes() {
        // Only nodes with children get an SCCNode, since a leaf cannot lie on a cycle. Edges into
        // leaves are therefore dropped below.
        Map nodes = new HashMap();
        Iterator iter = _context.getModel().getAllNodes().iterator();
        while (iter.hasNext()) {
            CoreNode coreNode = (CoreNode) iter.next();
            Collection children = coreNode.getChildrenConnections();
            if (children != null && children.size() != 0) {  // if child is leaf - it is trivial component 
                // so it isn't needed because it can't cause cycles
                SCCNode cssNode = new SCCNode(coreNode.getID());
                nodes.put(cssNode._id, cssNode);
            }
        }

        iter = nodes.values().iterator();
        while (iter.hasNext()) {
            SCCNode cssNode = (SCCNode) iter.next();
            CoreNode coreNode = _context.getModel().getNode(cssNode._id);

            // This collection is non-empty, because only nodes with children were added to the
            // map.
            Collection children = coreNode.getChildrenConnections();
            Set nodesSet = new HashSet();

            // dead connection test where a node has a connection to itself, it is out of bounds for the SCC algorithm
            Set badConnections = new HashSet();

            Iterator conns = children.iterator();
            while (conns.hasNext()) {
                CoreConnection conn = (CoreConnection) conns.next();
                // The lookup returns null when the child is a leaf, and that edge is then ignored.
                SCCNode child = (SCCNode) nodes.get(conn.getChild().getID());
                if (conn.getChild() == conn.getParent()) // remove dead connection
                {
                    // Self-loops are detached after the loop so the children collection is not
                    // changed while it is being iterated. They are not added to
                    // _removedConnectionIDs, so returnRemovedConnections never re-attaches them.
                    badConnections.add(conn);
                } else if (child != null) {
                    // The set merges parallel connections to the same child into one edge.
                    nodesSet.add(child);               // two such connections will be combined into one      
                }
            }

            Iterator badConnIter = badConnections.iterator();
            while (badConnIter.hasNext()) {
                CoreConnection conn = (CoreConnection) badConnIter.next();
                deprecateConnection(conn.getID());
            }

            // An array stays null when there are no neighbors; sccSearch, dfsVisit and
            // getOuterNodes all check for null.
            SCCNode[] chArr = null;
            if (nodesSet.size() != 0) {
                chArr = new SCCNode[nodesSet.size()];
                chArr = (SCCNode[]) nodesSet.toArray(chArr);
            }

            nodesSet.clear();

            // Parent arrays are read only by getOuterNodes.
            Collection parents = coreNode.getParentConnections();
            if (parents != null) {
                conns = parents.iterator();
                while (conns.hasNext()) {
                    CoreConnection conn = (CoreConnection) conns.next();
                    SCCNode parent = (SCCNode) nodes.get(conn.getParent().getID());
                    if (parent != null) {
                        nodesSet.add(parent);
                    }
                }
            }

            SCCNode[] parentArr = null;
            if (nodesSet.size() != 0) {
                parentArr = new SCCNode[nodesSet.size()];
                parentArr = (SCCNode[]) nodesSet.toArray(parentArr);
            }


            cssNode._children = chArr;
            cssNode._parents = parentArr;
        }
        return nodes;
    }

    /**
     * Model changes only mark the result stale. The removed IDs are kept so the next removeCycles
     * can restore them.
     */
    public void nodeAdded(CoreNode node) {
        _isValid = false;
    }

    public void nodeRemoved(CoreNode node) {
        _isValid = false;
    }

    public void connectionAdded(CoreConnection conn) {
        _isValid = false;
    }

    public void connectionRemoved(CoreConnection conn) {
        _isValid = false;
    }

    /**
     * Forgets the detached IDs and reports up to date without running a search.
     */
    public void modelCleared() {
        _removedConnectionIDs.clear();
        _isValid = true;
    }

    /**
     * {@inheritDoc}
     */
    public Statistics collectStatistics() {
        Statistics ret = new Statistics(SCCCyclesRemover.class, _startedAt);
        ret.statisticsInfo("Deprecated Connections", new Integer(_removedConnectionIDs.size()));
        ret.statisticsInfo("SCC invocations count", new Long(_invocationsCount));

        // The average is skipped until at least one run, which avoids dividing by zero.
        if (_invocationsCount > 0)
            ret.statisticsInfo("Average SCC time (ms.)", new Double(((double)_sccDurationSum)/_invocationsCount));
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public void stopCollecting() {
    }

    /**
     * {@inheritDoc}
     */
    public void resetStatistics() {
        // Restarts the statistics window. Detached connections are not touched.
        _startedAt = System.currentTimeMillis();
        _invocationsCount = 0;
        _sccDurationSum = 0;
    }

    /**
     * Lightweight graph node used only during removeCycles. _dfsNum serves first as Tarjan's
     * discovery number and then as the search mark in dfsOnSCC.
     */
    private final static class SCCNode {
        public CmdbObjectID _id;

        public SCCNode[] _parents;  // optimized data structures for the computation
        public SCCNode[] _children;

        public int _low;
        public int _dfsNum;
        public boolean _onStack;

        public SCCNode(CmdbObjectID id) {
            _id = id;
        }
    }
}
