/*
 * Orders the model's nodes into levels so that every node comes after all of its children, in the
 * manner of a topological sort. Level 0 holds the leaves. Each later level holds the nodes whose
 * last pending child connection was consumed by the previous level. The sequence is cached and
 * rebuilt lazily by getSequence after invalidate or a model-change callback drops it. Nodes on or
 * above a cycle never reach a zero count, so they are left out and an error is logged; setContext
 * must be called first.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.config.ConfigurationChangeAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Simple Breadth First Search algorithm for building the Calculation sequence from the given model.
 * The algorithm start with scanning for all leaf nodes (those without children), and going up from child to parent
 * level by level, until there are no new levels.<br>
 * The sequence is recalculated when it was invalidated or the model was modified since the last calculation.
 *
 */
public class SimpleBFSLevelsBuilder extends ConfigurationChangeAdapter implements LevelsBuilder {
    /**
     * A counter that can be decremented in place inside the map.
     */
    private static class MutableInteger {
        private int _num;

        public MutableInteger(int num) {
            _num = num;
        }
    }

    private static final Log _log = BLELogFactory.getLog(SimpleBFSLevelsBuilder.class);

    /**
     * The cached sequence; null means it must be rebuilt.
     */
    private CalculationSequence _sequence;
    /**
     * The model-change callbacks clear _sequence but not this flag, so getSequence checks both.
     */
    private boolean _isUpToDate;

    private BLECustomerContext _context;

    private long _startedAt = System.currentTimeMillis();

    private long _invocationsCount;

    private long _invocationDurationSum;

    /**
     * {@inheritDoc}
     */
    public void setContext(BLECustomerContext context) {
        _context = context;
    }

    /**
     * {@inheritDoc}
     */
    public CalculationSequence getSequence() {
        if(_sequence == null || !_isUpToDate) refreshSequence();
        return _sequence;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUpToDate() {
        return _isUpToDate;
    }

    public void invalidate() {
        _isUpToDate = false;
        _sequence = null;
    }

    public void refreshSequence() {
        _invocationsCount++;
        long start = System.currentTimeMillis();

        // Holds the number of child connections not yet processed for each non-leaf node.
        // Connections are counted, not distinct children, so two links to the same child count as
        // 2 and are decremented twice.
        Map childCountByNodeID = new HashMap();

        CalculationLevel currentLevel = new CalculationLevel();
        Collection allNodes = _context.getModel().getAllNodes();
        Iterator iter = allNodes.iterator();
        while (iter.hasNext()) {
            CoreNode node = (CoreNode) iter.next();
            // A null children collection is treated as having no children.
            int childrenCount = node.getChildrenConnections() == null ? 0 : node.getChildrenConnections().size();
            if (childrenCount == 0) {
                currentLevel.addNode(node);
            } else {
                childCountByNodeID.put(node.getID(), new MutableInteger(childrenCount));
            }
        }

        // The sequence stays empty when the model has nodes but no leaves. In that case every node
        // has a child, so the model contains a cycle, and an error is logged.
        CalculationSequence sequence = new CalculationSequence();

        // level 0 is empty although model is not
        if(currentLevel.getSize() == 0 && !allNodes.isEmpty()) {
            _log.error(
                MessageRepository.getMessage("120923",
                                             new Object[]{"context", _context.getID()}));
        } else {
            sequence.addLevel(currentLevel);
            CalculationLevel nextLevel;
            // Continues until every non-leaf node is placed, or until a level comes out empty.
            while (childCountByNodeID.size() != 0 && currentLevel.getSize() > 0) {
                nextLevel = new CalculationLevel();
                int i = currentLevel.getSize();
                while (i-- > 0) {
                    CoreNode calculatedNode = currentLevel.getNodeAt(i);
                    Collection parents = calculatedNode.getParentConnections();
                    if (parents != null) {
                        Iterator iter1 = parents.iterator();
                        while (iter1.hasNext()) {
                            CoreConnection connectionToParent = (CoreConnection) iter1.next();
                            CoreNode parent = connectionToParent.getParent();
                            // For example, a parent P with children A and B starts at 2.
                            // Processing A brings it to 1 and processing B to 0, which puts P in
                            // the next level.
                            MutableInteger parentNum = (MutableInteger) childCountByNodeID.get(parent.getID());
                            parentNum._num--;
                            if (parentNum._num == 0) {
                                childCountByNodeID.remove(parent.getID());
                                nextLevel.addNode(parent);
                            }
                        }
                    }
                }
                // An empty next level while counts remain means the remaining nodes depend on a
                // cycle. The error is logged, and the loop then stops because currentLevel becomes
                // empty.
                if(nextLevel.getSize() > 0) {
                    sequence.addLevel(nextLevel);
                } else {
                    // inappropriate model structure
                    _log.error(
                        MessageRepository.getMessage("120924",
                                                     new Object[]{"context", _context}));
                }

                currentLevel = nextLevel;
            }
        }

        // The partial sequence is still stored and marked up to date even after an error.
        _sequence = sequence;
        _isUpToDate = true;

        _invocationDurationSum += System.currentTimeMillis() - start;
    }

    /**
     * Model changes drop the cached sequence so the next getSequence rebuilds it.
     */
    public void nodeAdded(CoreNode node) {
        _sequence = null;
    }

    public void nodeRemoved(CoreNode node) {
        _sequence = null;
    }

    public void connectionAdded(CoreConnection conn) {
        _sequence = null;
    }

    public void connectionRemoved(CoreConnection conn) {
        _sequence = null;
    }

    public void modelCleared() {
        _sequence = null;
    }

    /**
     * {@inheritDoc}
     */
    public Statistics collectStatistics() {
        Statistics ret = new Statistics(SimpleBFSLevelsBuilder.class, _startedAt);

        // The sequence is reported valid only when it is cached and the flag is set.
        ret.stateInfo("Sequence is valid", (_sequence != null && _isUpToDate) ? "Yes" : "No");
        if (_sequence != null) {
            ret.stateInfo("Levels Count", new Integer(_sequence.getDepth()));
            StringBuffer levels = new StringBuffer();
            int idx = 0;
            Iterator iter = _sequence.getLevels();
            while (iter.hasNext()) {
                CalculationLevel level = (CalculationLevel) iter.next();
                levels.append(level.getSize());
                // Puts a comma between sizes but not after the last, giving for example "5,3,1".
                if (idx++ < _sequence.getDepth() - 1) {
                    levels.append(",");
                }
            }
            ret.stateInfo("Levels Lengths", levels);
        }

        ret.statisticsInfo("Invocations count", new Long(_invocationsCount));

        // The average is reported only after at least one invocation, to avoid dividing by zero.
        if (_invocationsCount > 0)
            ret.statisticsInfo("Average Invocation Duration (ms.)", new Double(((double)_invocationDurationSum)/_invocationsCount));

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
        // Resets only the counters. The cached sequence is kept.
        _startedAt = System.currentTimeMillis();
        _invocationsCount = 0;
        _invocationDurationSum = 0;
    }
}
