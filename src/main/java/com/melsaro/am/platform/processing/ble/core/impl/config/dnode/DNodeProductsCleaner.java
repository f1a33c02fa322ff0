/*
 * Runs as a periodic task that removes generated products which are no longer wanted. Each run
 * visits every active customer context, takes that context's pass-manager read lock, and collects
 * all DNodeFactory nodes from its model. For each enabled factory it walks the child graph depth
 * first, gathers the IDs to remove, and hands them to the CMDB runtime DNode handler in one call
 * per factory. A leaf is removed when it carries the deletion mark or meets the factory's
 * CleaningCriteria; an inner node is removed only when it is marked or all its children are
 * already in the removal set. setEngine must be called before getInterval, getContextLogType or
 * run, because they read the engine.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.PeriodicTask;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DNodeProductsCleaner implements PeriodicTask {
    private Engine _engine;
    // marks products that are always removed by the cleaner
    public static final String DELETION_MARK_KEY = "_tbd_";

    private static Log _log = BLELogFactory.getLog(DNodeProductsCleaner.class.getName());

    public void setEngine(Engine engine) {
        _engine = engine;
    }

    public int getInterval() {
        // The interval is read from the engine settings on each call, so a settings change is
        // picked up without re-registering the task.
        return _engine.getSettingsAdapter().getDNodeCleaningInterval();
    }

    public LogContextType getContextLogType() {
        return _engine.getLogContextType();
    }

    public void run() {
        cleanFossilProducts();
    }

    void cleanFossilProducts() {
        boolean debugEnabled = _log.isDebugEnabled();
        if (debugEnabled) {
            _log.debug("Starting DNodeCleaner task.");
        }
        // Contexts are cleaned one after another, and each takes and releases its own lock, so no
        // lock is held across two contexts.
        Collection allContexts = getContextList();
        Iterator contextIter = allContexts.iterator();
        BLECustomerContext context;
        while (contextIter.hasNext()) {
            context = (BLECustomerContext) contextIter.next();
            cleanFossilProductsForContext(context);
        }
        if (debugEnabled) {
            _log.debug("Finished DNodeCleaner task.");
        }
    }

    public int cleanFossilProductsForContext(BLECustomerContext context) {
        List dnodeList;
        DNodeFactory dnode;
        Iterator dnodeIter;
        int totalRemoveCount = 0;
        long start = 0;
        int dnodeCount;
        boolean debugEnabled = _log.isDebugEnabled();
        if (debugEnabled) {
            start = System.currentTimeMillis();
        }
        // The lock is taken before the model is read and released in the finally block, including
        // on the early return for a context without factories.
        acquireLock(context);
        try {
            dnodeList = getDNodeList(context);
            if (dnodeList == null || dnodeList.isEmpty()) {
                return 0;
            }

            dnodeCount = dnodeList.size();
            dnodeIter = dnodeList.iterator();
            while (dnodeIter.hasNext()) {
                dnode = (DNodeFactory) dnodeIter.next();
                int removedCount = cleanDNodeProducts(dnode, context);
                if (debugEnabled) {
                    _log.debug("DNodeCleaner removed " + removedCount + " products from DNode " + dnode.toString()
                            + " in context " + context);
                }
                totalRemoveCount += removedCount;
            }
            if (debugEnabled) {
                long time = System.currentTimeMillis() - start;
                _log.debug("DNodeCleaner task finished for context: " + context.getID() + "."
                        + " There were " + totalRemoveCount + " products removed from " + dnodeCount
                        + " DNodeFactory elements in " + time + " ms.");
            }
        }
        finally {
            releaseLock(context);
        }
        return totalRemoveCount;
    }

    private Collection getContextList() {
        return _engine.getActiveContexts();
    }

    private static void acquireLock(BLECustomerContext context) {
        context.getPassManager().startReading();
    }

    private static void releaseLock(BLECustomerContext context) {
        context.getPassManager().readingDone();
    }

    /**
     * Scans every model node and keeps the DNodeFactory instances; the list holds the node objects
     * themselves.
     */
    private static List getDNodeList(BLECustomerContext context) {
        ArrayList dnodeIdList = new ArrayList();
        Collection allNodes = context.getModel().getAllNodes();
        CoreNode node;
        for (Iterator iterator = allNodes.iterator(); iterator.hasNext();) {
            node = (CoreNode) iterator.next();
            if (node instanceof DNodeFactory) {
                dnodeIdList.add(node);
            }
        }
        return dnodeIdList;
    }

    private int cleanDNodeProducts(DNodeFactory dnode, BLECustomerContext context) {
        List removeIds = collectIdsToClean(dnode, context);
        int removeCount = removeIds.size();
        // The handler is called only when at least one ID was collected. The returned count is the
        // number of IDs handed over, not a number confirmed by the handler.
        if (removeCount > 0) {
            CmdbContextAdapter cmdbContextAdapter = context.getEngine().getCmdbAdapter().getContextAdapter(context);
            cmdbContextAdapter.getCmdbDNodeRTHandler().removeDNodeProducts(context, cmdbContextAdapter, removeIds);
        }
        return removeCount;
    }

    /**
     * Walk the DNode, compile list of object ids to remove.
     */
    public List collectIdsToClean(DNodeFactory dnode, BLECustomerContext context) {
        // Disabled factories are skipped, so their products are never cleaned while they stay
        // disabled.
        if (!dnode.isEnabled()) {
            return Collections.EMPTY_LIST;
        }

        // A set keeps a node reachable through several parents from being listed twice. It is
        // copied into a new ArrayList whose order is unspecified.
        HashSet removeIds = new HashSet();
        CleaningCriteria clean;
        clean = new CleaningCriteria(dnode, context);
        if (_log.isDebugEnabled()) {
            _log.debug("Starting cleaning of the DNode " + dnode.getID() + " in context " + context
                    + " with the following creiteria: " + clean);
        }
        // The walk starts at the factory's children, so the factory node itself is never added.
        cleanChilds(dnode.getChildrenConnections(), clean, removeIds);

        return new ArrayList(removeIds);
    }

    /**
     * Iterates over the nodes which are children of some parent and clean them.
     */
    private void cleanChilds(Collection childrenConnections, CleaningCriteria clean, HashSet removeIds) {
        if (childrenConnections == null || childrenConnections.isEmpty()) {
            return;
        }
        Iterator connectionIter = childrenConnections.iterator();
        CoreConnection connection;
        CoreNode childNode;
        while (connectionIter.hasNext()) {
            connection = (CoreConnection) connectionIter.next();
            childNode = connection.getChild();
            cleanNode(childNode, clean, removeIds);
        }
    }

    /**
     * Clean this node and it´s child nodes.
     * Starting from the last level and walk up to the roots.
     */
    private void cleanNode(CoreNode node, CleaningCriteria clean, HashSet removeIds) {
        // Children are handled before the node itself, so when shouldCleanProduct checks an inner
        // node the set already holds each child's outcome. For example, with parent P over leaves
        // A and B, P is added only if both A and B met the criteria.
        cleanChilds(node.getChildrenConnections(), clean, removeIds);
        if (shouldCleanProduct(node, clean, removeIds)) {
            removeIds.add(node.getID());
        }
    }

    /**
     * Return true when this node should be removed.
     */
    private static boolean shouldCleanProduct(CoreNode node, CleaningCriteria clean, Set removeIds) {
        boolean answer = true;
        // Products marked for deletion are always removed.
        if (node.getProperty(DELETION_MARK_KEY) != null) {
            return answer;
        }

        Collection childConnections = node.getChildrenConnections();
        if (childConnections == null || childConnections.isEmpty()) {
            // Leaf in the graph, apply the cleaning criteria.
            answer = clean.isContented(node);
            return answer;
        }

        // Removed only if all its children are removed.
        Iterator connetctionIter = childConnections.iterator();
        while (connetctionIter.hasNext()) {
            CoreConnection coreConnection = (CoreConnection) connetctionIter.next();
            if (!removeIds.contains(coreConnection.getChild().getID())) {
                answer = false;
                break;
            }
        }
        return answer;
    }
}
