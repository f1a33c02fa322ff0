/*
 * Runs calculation rules for each dimension of a node and saves the objective changes they cause,
 * while keeping each node's dimension list sorted by repository priority. A driver calls
 * setContext first. For each cycle it then sets the time window, the repository version and the
 * matched samples, and calls calculateNode; these values live in fields and in the shared
 * model-access object that rules read. Configuration callbacks copy the rule and type properties
 * into dimensions and collect nodes whose dimensions need re-sorting. That sorting happens when a
 * change batch completes or when priorities change.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.calculation.SamplesIterator;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.CoreSamplesContainer;
import com.melsaro.am.platform.processing.ble.core.DimensionPrioritiesListener;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.core.impl.config.ConfigurationChangeAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * This class represent the principal class for calculating objectives for specific node.
 *
 */
public class NodeCalculatorImpl extends ConfigurationChangeAdapter implements NodeCalculator, ClassModelConstants, DimensionPrioritiesListener {
    protected static Log _log = BLELogFactory.getLog(NodeCalculatorImpl.class);
    /**
     * Shared empty instances returned when nothing matched, so rules always receive a non-null
     * container and iterator.
     */
    private static final SamplesIterator EMPTY_SAMPLES_ITERATOR = new EmptySamplesIterator();
    private static final CoreSamplesContainer EMPTY_SAMPLES_CONTAINER = new EmptySamplesContainer();

    /**
     * Nodes that gained a second or later dimension during the current change batch; the set means
     * each node is sorted once, and it is cleared at both the start and the end of a batch.
     */
    private final Set _affectedNodes;
    private final Comparator _dimensionsComparator;

    /**
     * Keyed by the node or dimension object handed to removeSamples; null until setSamples is
     * called, and null is treated as no samples.
     */
    private Map _matchedSamplesByDimensionID;
    /**
     * Created in setContext and passed to every rule execution; setTime and setRepositoryVersion
     * write into it, so setContext must run before them.
     */
    private RuleTrinityModelAccessImpl _modelAccess;
    private BLECustomerContext _context;
    /**
     * Starts at 0, so the first version above zero counts as fresh.
     */
    private int _lastRepositoryVersion;
    /**
     * Reported by collectStatistics and moved forward by resetStatistics.
     */
    private long _startedAt = System.currentTimeMillis();

    public NodeCalculatorImpl() {
        _affectedNodes = new HashSet();
        _dimensionsComparator = new DimensionsComparator();
    }

    public void setContext(BLECustomerContext context) {
        _context = context;
        _modelAccess = new RuleTrinityModelAccessImpl(_context);

        // Registers this object so prioritiesChanged runs when the repository's dimension
        // priorities change.
        _context.getRepository().addDimensionPrioritiesListener(this);
    }

    public void calculateNode(CoreNode node, PersistencyHandler persist, Level logLevel) {
        // True when logLevel is DEBUG or finer, so the caller's level, not the logger
        // configuration, turns on these per-node messages.
        boolean debugEnabled = Level.DEBUG.isGreaterOrEqual(logLevel);
        if (debugEnabled) {
            _log.debug("About to calculate node " + node.getID() + " at " + _context);
        }

        RuleNode ruleNode = node.getRuleNodeSlice();
        // Node-level samples are the default for every dimension that does not override the
        // selector.
        CoreSamplesContainer nodeSamples = removeSamples(node);

        List dimensions = node.getDimensions();
        int i = dimensions.size();
        // Walks the list from last to first; since lists are sorted by ascending priority,
        // dimensions with priorities 1, 3, 5 are calculated in the order 5, 3, 1.
        while (i-- > 0) {
            CoreDimension dim = (CoreDimension)dimensions.get(i);
            CalculationRule rule = getRule(dim);

            // Select samples for the calculation.
            CoreSamplesContainer samples = dim.overridesSelector() ? removeSamples(dim) : nodeSamples;

            if (debugEnabled) {
                _log.debug("About to calculate Dimension " + dim.getID() + " of " + node.getID() + " at " + _context + " with rule " + rule);
            }

            if (rule != null) {
                try {
                    calculateDimension(dim, samples, rule, ruleNode, node, persist, logLevel);
                }
                // catch all exceptions here so the calculation of other dimensions will not be affected and the user shall be
                // notified.
                catch (Exception e) {
                    _log.error(MessageRepository.getMessage("120919", new Object[] {"KPI ID", dim.getID(), "Node ID", node.getID(), "context", _context}), e);
                }
            }
            else {
                // With no rule the dimension is skipped, and its objectives' change flags stay set
                // for a later cycle.
                _log.error(MessageRepository.getMessage("120920", new Object[] {"KPI", dim.getID(), "Node", node.getID(), "Rule", dim.getRuleID(), "context", _context}));
            }

            if (debugEnabled) {
                _log.debug("Done with Dimension " + dim.getID() + " of " + node.getID() + " at " + _context);
            }
        }

        if (debugEnabled) {
            _log.debug("Done with Node " + node.getID() + " at " + _context);
        }
    }

    private void calculateDimension(CoreDimension dim, CoreSamplesContainer samples, CalculationRule rule, RuleNode ruleNode, CoreNode node, PersistencyHandler persist, Level logLevel) {
        boolean debugEnabled = Level.DEBUG.isGreaterOrEqual(logLevel);
        if (debugEnabled) {
            _log.debug("Found " + samples.size() + " samples for the dimension.");
        }

        // Becomes true only if execute returns without throwing.
        boolean success = false;
        try {
            rule.execute(_modelAccess, ruleNode, dim.getRuleSlice(), samples);
            success = true;
        }
        finally {
            List objectives = dim.getObjectives();
            int i = objectives.size();
            while (i-- > 0) {
                CoreObjective objective = (CoreObjective)objectives.get(i);
                // The three flags are checked independently, so one objective can be saved,
                // state-saved and published in the same pass.
                if (objective.isResultChanged()) {
                    if (debugEnabled) {
                        _log.debug("Objective " + objective.getTemplate().getID() + " result changed. Saving.");
                    }
                    if (success) {
                        persist.saveResult(node, dim, objective);
                    }
                    objective.resetResultFlag();
                }

                if (objective.isStateChanged()) {
                    if (debugEnabled) {
                        _log.debug("Objective " + objective.getTemplate().getID() + " state changed. Saving.");
                    }
                    if (success) {
                        persist.saveState(node, dim, objective);
                    }
                    objective.resetStateFlag();
                }

                if (objective.shouldReleaseSample()) {
                    if (debugEnabled) {
                        _log.debug("Objective " + objective.getTemplate().getID() + " requested sample publish. Publishing.");
                    }

                    if (success) {
                        persist.publishResult(node, dim, objective);
                    }

                    objective.resetSampleFlag();
                }
            }

            // Dimension-level state is handled after all of its objectives, with the same rule of
            // saving only on success.
            if (dim.isStateChanged()) {
                if (success) {
                    persist.saveState(node, dim);
                }
                dim.resetStateChangeFlag();
            }
        }
    }

    public void setTime(long baseTime, long dataStartTime, long dataEndTime) {
        _modelAccess.setTime(baseTime, dataStartTime, dataEndTime);
    }

    public void setSamples(Map matchedSamplesByDimensionID) {
        _matchedSamplesByDimensionID = matchedSamplesByDimensionID;
    }

    public void setRepositoryVersion(int repositoryVersion) {
        // With a last version of 0, a call with 5 marks the repository fresh, a second call with 5
        // clears the flag, and a call with 4 also leaves it false.
        _modelAccess.setFreshRepository(repositoryVersion > _lastRepositoryVersion);
        _lastRepositoryVersion = repositoryVersion;
    }

    public void changeStarted() {
        // Starts a change batch; nodes collected by the dimension callbacks are sorted only in
        // changeCompleted.
        _affectedNodes.clear();
    }

    public void changeCompleted() {
        // fix the order of all the affected nodes, at the end of change only.
        Iterator iter = _affectedNodes.iterator();
        while (iter.hasNext()) {
            CoreNode node = (CoreNode)iter.next();

            sortNodeDimensions(node);
        }

        _affectedNodes.clear();
    }

    public void dimensionAdded(CoreDimension dimension) {
        // The property is removed even when it is not an Integer; in that case the error is logged
        // and the rule ID keeps its previous value.
        Object obj = dimension.removeProperty("rule");
        if (obj instanceof Integer) {
            dimension.setRuleID((Integer)obj);
        }
        else {
            _log.error(MessageRepository.getMessage("120921", new Object[] {"KPI ID", dimension.getID(), "property", obj, "context", _context}));
        }

        // Same handling for the dimension type, which decides the dimension's priority.
        obj = dimension.removeProperty("type");
        if (obj instanceof Integer) {
            dimension.setDimensionType((Integer)obj);
        }
        else {
            _log.error(MessageRepository.getMessage("120922", new Object[] {"KPI ID", dimension.getID(), "property", obj, "context", _context}));
        }
    }

    public void dimensionConnected(CoreNode node, CoreDimension dimension) {
        // A node with a single dimension has nothing to sort, so it is not collected.
        if (node.getDimensions().size() > 1) {
            _affectedNodes.add(node);
        }
    }

    public void dimensionDisconnected(CoreNode node, CoreDimension dimension) {
        // Drops the node once fewer than two dimensions remain, because sorting would do nothing;
        // a node that still has several dimensions stays queued.
        if (node.getDimensions() == null || node.getDimensions().size() < 2) {
            _affectedNodes.remove(node);
        }
    }

    public void dimensionChanged(CoreDimension dimension, Map changedProperties) {
        // Only keys present in the change map are handled, and a null removed value leaves the
        // current field unchanged.
        if (changedProperties.containsKey("rule")) {
            Integer ruleID = (Integer)dimension.removeProperty("rule");
            if (ruleID != null) {
                dimension.setRuleID(ruleID);
            }
        }

        if (changedProperties.containsKey("type")) {
            Integer dimType = (Integer)dimension.removeProperty("type");
            if (dimType != null) {
                dimension.setDimensionType(dimType);
            }
        }
    }

    public void prioritiesChanged() {
        if (_log.isDebugEnabled()) {
            _log.debug("Dimensions priorities changed for " + _context.getID() + ". Starting re-sort.");
        }

        // Re-sorts every node in the model at once instead of waiting for a change batch.
        Iterator iter = _context.getModel().getAllNodes().iterator();
        while (iter.hasNext()) {
            CoreNode node = (CoreNode)iter.next();

            sortNodeDimensions(node);
        }

        if (_log.isDebugEnabled()) {
            _log.debug("All dimensions re-sort for " + _context.getID() + " done.");
        }
    }

    protected int getDimensionPriority(CoreDimension dim) {
        // Priority comes from the dimension type, so all dimensions of one type share a priority.
        return _context.getRepository().getDimensionPriority(dim.getDimensionType());
    }

    protected CalculationRule getRule(CoreDimension dim) {
        return _context.getRepository().getCalculationRule(dim.getRuleID());
    }

    private CoreSamplesContainer removeSamples(SampleProcessor sampleProcessor) {
        // Only reads the map; the entry is left in place, and the lookup uses the node or
        // dimension object itself as the key.
        CoreSamplesContainer ret = null;
        if (_matchedSamplesByDimensionID != null) {
            ret = (CoreSamplesContainer)_matchedSamplesByDimensionID.get(sampleProcessor);
        }

        return ret != null ? ret : EMPTY_SAMPLES_CONTAINER;
    }

    private void sortNodeDimensions(CoreNode node) {
        List dims = node.getDimensions();
        // Lists that are null or have one element are skipped; otherwise the node's own list is
        // sorted in place.
        if (dims != null && dims.size() > 1) {
            Collections.sort(dims, _dimensionsComparator);
        }
    }

    public Statistics collectStatistics() {
        // Holds only the class and the start time; no counters are gathered here.
        Statistics ret = new Statistics(NodeCalculatorImpl.class, _startedAt);

        return ret;
    }

    public void stopCollecting() {
        // Nothing is collected, so there is nothing to stop.
        ;
    }

    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();
    }

    // INNER CLASSES

    private class DimensionsComparator implements Comparator {
        /**
         * Orders by ascending priority; Collections.sort is stable, so dimensions with equal
         * priority keep their existing relative order.
         */
        public int compare(Object o1, Object o2) {
            int p1 = getDimensionPriority((CoreDimension)o1);
            int p2 = getDimensionPriority((CoreDimension)o2);

            return p1 - p2;
        }
    }

    /**
     * Always empty; next throws because hasNext is always false.
     */
    private static class EmptySamplesIterator implements SamplesIterator {
        public boolean hasNext() {
            return false;
        }

        public SampleWrapper next() {
            throw new NoSuchElementException("No more samples in the iterator");
        }
    }

    private static class EmptySamplesContainer implements CoreSamplesContainer {
        /**
         * Samples added to the shared empty container are discarded, so it stays empty for every
         * caller.
         */
        public void addSample(SampleWrapper sample) {
        }

        public boolean isEmpty() {
            return true;
        }

        public int size() {
            return 0;
        }

        public SamplesIterator getSamples() {
            return EMPTY_SAMPLES_ITERATOR;
        }
    }
}
