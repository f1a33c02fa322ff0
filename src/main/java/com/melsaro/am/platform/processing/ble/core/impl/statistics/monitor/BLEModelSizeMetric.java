/*
 * Measures how large the active models are compared with configured limits. It counts nodes,
 * dimensions, objectives and links across all active customer contexts and weights each kind. It
 * then expresses the weighted total as a whole-number percentage of the weighted maximum built
 * from the limits. Below 100% reports GOOD, and 100% or more reports WARNING.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.Iterator;

public class BLEModelSizeMetric implements BLEMonitorMetric {

    // logger
    private static final Log _log;
    // metric
    private static final String METRIC_NAME = "Size of Model";
    // weights
    private static final int NODE_WEIGHT = 1;
    /**
     * Dimensions and objectives weigh four times as much as a node or a link, in both the current
     * total and the maximum.
     */
    private static final int DIMENSION_WEIGHT = 4;
    private static final int OBJECTIVE_WEIGHT = 4;
    private static final int LINK_WEIGHT = 1;
    // limits
    private final int MAX_NODES;
    private final int MAX_DIMENSIONS;
    private final int MAX_OBJECTIVES;
    private final int MAX_LINKS;
    private final int MAX_MODEL_WEIGHT;
    // engine
    private final Engine _engine;

    public BLEModelSizeMetric(Engine engine) {
        _engine = engine;
        // retrieve limits
        final SettingsAdapter settings = _engine.getSettingsAdapter();
        // The limits are read once, in the constructor, so later changes to the settings do not
        // affect an existing metric.
        MAX_NODES = settings.getModelMaxNodes();
        MAX_DIMENSIONS = settings.getModelMaxDimensions();
        MAX_OBJECTIVES = settings.getModelMaxObjectives();
        MAX_LINKS = settings.getModelMaxLinks();
        // calculate overall size
        MAX_MODEL_WEIGHT = MAX_NODES * NODE_WEIGHT + MAX_DIMENSIONS * DIMENSION_WEIGHT + MAX_OBJECTIVES * OBJECTIVE_WEIGHT + MAX_LINKS * LINK_WEIGHT;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        if (_log.isDebugEnabled()) {
            _log.debug("Calculating size of active models");
        }

        // model entities count
        int nodes = 0;
        int dimensions = 0;
        int objectives = 0;
        int links = 0;

        // calculate active models size
        for (Iterator contexts = _engine.getActiveContexts().iterator(); contexts.hasNext();) {
            final BLECustomerContext context = (BLECustomerContext) contexts.next();
            final BLEContextModel model = context.getModel();
            // calculate nodes and links
            nodes += model.getAllNodes().size();
            nodes += model.getAllSpecialNodes().size();
            links += model.getAllAssociations().size();
            links += model.getAllConnections().size();
            // calculate dimensions and objectives
            for (Iterator iterator = model.getAllDimensions().iterator(); iterator.hasNext();) {
                final CoreDimension dimension = (CoreDimension) iterator.next();
                // Each dimension counts once, and its objectives are added to the objective count.
                dimensions++;
                objectives += dimension.getObjectives().size();
            }
        }

        // calculate model weight
        final int modelWeight = nodes * NODE_WEIGHT + dimensions * DIMENSION_WEIGHT + objectives * OBJECTIVE_WEIGHT + links * LINK_WEIGHT;
        // For example, limits of 1000 nodes, 100 dimensions, 100 objectives and 1000 links give a
        // maximum weight of 2800. A model with 500 nodes, 20 dimensions, 30 objectives and 700
        // links weighs 1400, giving 1400*100/2800 = 50. Integer division truncates, so 99.9%
        // reports 99. The limits must give a nonzero maximum weight, or the division throws
        // ArithmeticException.
        final int modelRatio = modelWeight * 100 / MAX_MODEL_WEIGHT;

        if (_log.isDebugEnabled()) {
            _log.debug("Done");
        }

        // This check returns GOOD or WARNING, never ERROR.
        return new MsamDescribedStatus(modelRatio + "% of Maximum Model Size",
                modelRatio < 100 ? MsamStatus.GOOD : MsamStatus.WARNING);
    }

    static {
        _log = BLELogFactory.getLog(BLEModelSizeMetric.class);
    }
}
