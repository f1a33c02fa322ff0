/*
 * Listens for CMDB change notifications on DNodes for one customer context. It turns updates and
 * removals into a call to removeDNodeProductsByDNode on the asynchronous DNode handler. For each
 * change, it collects the IDs of changed objects that exist in the context's model and whose
 * "enable" property is unset or true. The scan runs between startReading and readingDone on the
 * context's pass manager. Additions are ignored, and the nested builder defines and writes the
 * persisted pattern that this listener is subscribed to.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbDNodeChangeListener extends AbstractTqlChangeListenerFineGrained {
    private CmdbAccess _cmdbAccess;
    private BLECustomerContext _customerContext;
    private CmdbDNodeRTHandler _cmdbDNodeHandlerAsync;

  protected static Log _log = BLELogFactory.getLog(CmdbDNodeChangeListener.class);
  private CmdbContextAdapter _cmdbContextAdaptor;

    public CmdbDNodeChangeListener(BLECustomerContext context, CmdbContextAdapter cmdbContextAdaptor, CmdbAccess cmdbAccess) {
        // The listener is keyed by the customer ID of the CmdbAccess's CMDB context.
        super(cmdbAccess.getCmdbContext().getCustomerID());

        _customerContext = context;
        _cmdbAccess = cmdbAccess;
        _cmdbContextAdaptor = cmdbContextAdaptor;
        // The handler is captured once, at construction, so a handler the adapter creates later is
        // not seen by this listener.
        _cmdbDNodeHandlerAsync = _customerContext.getEngine().getCmdbAdapter().getCmdbDNodeHandlerAsync();
    }

    public void onStartDeployment() {
        // Sets the thread's log context at the start of each deployment, so the logging done while
        // handling this notification uses the engine's log context type; onFinishDeployment does
        // not reset it.
        BLELogFactory.setThreadLogContext(_customerContext.getEngine().getLogContextType());
        if (_log.isDebugEnabled()) {
            _log.debug("Start processing change notification on DNode (onStartDeployment), customer context: " + _customerContext);
        }
    }

    public void onFinishDeployment() {
        if (_log.isDebugEnabled()) {
            _log.debug("Finish processing change notification on DNode (onFinishDeployment), customer context: " + _customerContext);
        }
    }

    /**
     * Additions trigger nothing; only onRemove and onUpdate lead to removal.
     */
    public void onAdd(TqlNotificationData tqlNotificationData) {

    }

    public void onRemove(TqlNotificationData change) {
        if (_log.isDebugEnabled()) {
            _log.debug("Processing change notification on DNode (onRemove), customer context: " + _customerContext);
        }
        removeDNodeProducts(change);
    }


    /**
     * An update is handled exactly like a removal: the changed DNodes' IDs are passed to
     * removeDNodeProductsByDNode.
     */
    public void onUpdate(TqlNotificationData change) {
        if (_log.isDebugEnabled()) {
            _log.debug("Processing change notification on DNode (onUpdate), customer context: " + _customerContext);
        }
        removeDNodeProducts(change);
    }

    protected void removeDNodeProducts(TqlNotificationData change) {
        // startReading is called outside the try, so readingDone in the finally block runs only
        // once reading has actually begun.
        _customerContext.getPassManager().startReading();

        try {
            TqlResultMap changes = change.getChanges();

            ReadOnlyIterator objResIter = changes.getObjectResultEntryIterator();
            // The set may end up empty, for example when no changed object is in the model; the
            // handler is still called with it.
            CmdbObjectIds dnodeCmdbIds = CmdbObjectIdsFactory.create();

            while (objResIter.hasNext()) {
                CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) objResIter.next();

                CmdbObjects objects = resultEntry.getObjects();
                ReadOnlyIterator objsIter = objects.getObjectsIterator();

                while (objsIter.hasNext()) {
                    CmdbObject obj = (CmdbObject) objsIter.next();

                    // Objects that are not in the context's model are skipped and logged at debug
                    // level only.
                    CoreNode dnode = _customerContext.getModel().getNode(obj.getID());
                    if (dnode != null) {
                        // The property must be a Boolean, or the cast throws. An explicit false
                        // keeps the DNode out of the set; for example, objects A (unset), B (true)
                        // and C (false) yield {A, B}.
                        Boolean prop = (Boolean) dnode.getProperty("enable");
                        //if the property enable is not set or set to true we remove the dnode
                        if (prop == null || prop == Boolean.TRUE)
                            dnodeCmdbIds.add(obj.getID());
                    } else if (_log.isDebugEnabled()) {
                        _log.debug("DNode " + obj.getID() + " doesn't exist in BLE, its descendants won't be removed," +
                                "customer:" + _customerContext);
                    }

                }
            }

            // The removal is handed over while the read pass is still held, and readingDone
            // follows in the finally block even if this call throws.
            _cmdbDNodeHandlerAsync.removeDNodeProductsByDNode(_customerContext, _cmdbContextAdaptor, dnodeCmdbIds);
        } finally {
            _customerContext.getPassManager().readingDone();
        }
    }

    /**
     * Returns a new builder on each call, and start uses it once to obtain the listener's pattern.
     */
    public CmdbTQLBuilder getDNodeChangeListenerTQLBuilder() {
        return new DNodeChangeListenerTQLBuilder();
    }

    private static class DNodeChangeListenerTQLBuilder extends AbstractCmdbTQLBuilder {

        protected String getPatternName(BLECustomerContext customerContext) {
            // The pattern name comes from the context settings rather than being fixed, so each
            // context can name its own listener pattern.
            String patternName = customerContext.getContextSettings().getDNodeChangeListenerPatternName();

            if (_log.isDebugEnabled()) {
                _log.debug("pattern name is: " + patternName + " customer context:" + customerContext);
            }

            return patternName;
        }

        /**
         * The DNodes (node factories and their descendants) with the properties the engine reads, persisted and
         * active like the context's own pattern, so that their updates and removals are notified.
         */
        protected Pattern createPattern(String patternName, BLECustomerContext customerContext, CmdbAccess cmdbAccess) {
            // The graph holds one node, index 1, of class "node_factory" in
            // ClassModelConstants.NAMESPACE_NODE, with a node-links condition.
            ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
            graph.addNode(PatternGraphFactory.createPatternNode(1, ClassModelConstants.NAMESPACE_NODE, "node_factory", true, true,
                    PatternConditionFactory.createNodeLinksCondition(), null));
            ModifiablePattern pattern = PatternDefinitionFactory.createPattern(patternName, PatternGroupId.PATTERN_GROUP_ALL, graph);
            // The layout is obtained from the CMDB for this pattern before its state is set.
            pattern.setDefaultLayout(cmdbAccess.getLayout(pattern));
            pattern.setState(PatternDefinitionFactory.createPatternState(true, true, PatternPriorityType.MED_PRIORITY, false));
            // The pattern is written to the CMDB each time this runs, before it is returned for
            // subscription.
            cmdbAccess.writePattern(pattern);
            return pattern;
        }
    }

}
