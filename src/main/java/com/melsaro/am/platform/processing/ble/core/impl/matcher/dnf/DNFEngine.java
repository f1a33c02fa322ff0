/*
 * Matches samples against the selectors of registered processors by splitting each selector into
 * disjunctive normal form. addSelector builds a DNFExpression and places each of its conjunction
 * rules in a ResolversContainer shared by every rule with the same key and operation pattern. A
 * sample is matched by asking every container for its satisfied rules and collecting their
 * expression IDs, which are the registered processors. removeSelector undoes the placement and
 * drops containers that become empty.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.MatcherEngine;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.DNFResolverFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class DNFEngine implements MatcherEngine {
    /**
     * A single factory is shared by all containers this engine creates.
     */
    private DNFResolverFactory _resolversFactory;
    /**
     * Maps each processor to the DNFExpression built from its selector.
     */
    private Map _expressions;
    /**
     * Maps each pattern id to the container holding every rule of that pattern.
     */
    private Map _containers;
    /**
     * Next pattern id to hand out. It rises by one for each new container and is never reused
     * after a container is removed.
     */
    private int _patternIds;

    private long _startedAt;

    public DNFEngine() {
        _startedAt = System.currentTimeMillis();
        _containers = new HashMap();
        _expressions = new HashMap();

        _resolversFactory = new DNFResolverFactory();
    }

    /**
     * Re-adding the same processor replaces the map entry and first removes its old rules from
     * their containers.
     */
    public void addSelector(SampleProcessor sampleProcessor, CompositeSelector cSelector) {
        if (cSelector != null && sampleProcessor != null) {
            removeSelector(sampleProcessor);
            DNFExpression expression;
            DNFRule[] rules;
            int idx;

            expression = new DNFExpression(sampleProcessor, cSelector);
            rules = expression.getRules();
            for (idx = rules.length; idx-- > 0;) {
                ResolversContainer container;
                DNFRule rule;

                rule = rules[idx];
                // Besides finding or creating the container, this stamps the rule with the
                // container's pattern id, which removeSelector later uses to find the container
                // again.
                container = getCreateContainer(rule);
                container.addRule(rule);
            }

            _expressions.put(sampleProcessor, expression);
        }
    }

    public void removeSelector(SampleProcessor sampleProcessor) {
        if (sampleProcessor != null) {
            DNFExpression expression;

            // A processor that was never added yields null here, so removing it does nothing.
            expression = (DNFExpression)_expressions.remove(sampleProcessor);
            if (expression != null) {
                DNFRule[] rules;
                int idx;

                rules = expression.getRules();
                for (idx = rules.length; idx-- > 0;) {
                    ResolversContainer container;
                    DNFRule rule;

                    rule = rules[idx];
                    container = findContainer(rule);
                    if (container != null) {
                        container.removeRule(rule);
                        if (container.isEmpty()) {
                            // Empty containers are dropped so that matching no longer visits them.
                            _containers.remove(container.getPatternId());
                        }
                    }
                }
            }
        }
    }

    /**
     * The result is a new HashSet of expression IDs, which are the processor objects given to
     * addSelector. A processor matched by several of its rules therefore appears once. A null
     * sample gives an empty set.
     */
    public Collection getMatchForSample(SampleWrapper sample) {
        HashSet result;
        
        result = new HashSet();
        if (sample != null) {
            Iterator conts;

            conts = _containers.entrySet().iterator();
            while (conts.hasNext()) {
                ResolversContainer container;

                container = (ResolversContainer)((Map.Entry)conts.next()).getValue();
                container.getMatchForSample(sample, result);
            }
        }

        return result;
    }

    /**
     * Returns the map's live key view, so it reflects later additions and removals.
     */
    public Collection getRegisteredIDs() {
        return _expressions.keySet();
    }

    public void clearAll() {
        _containers.clear();
        _expressions.clear();
    }

    /**
     * Unlike getMatchForSample, this lets each container treat keys missing from the example as
     * wildcards. It returns true as soon as any container reports a match.
     */
    public boolean testMatchForSample(SampleWrapper exampleSample) {
        if (exampleSample != null) {
            Iterator conts;

            conts = _containers.entrySet().iterator();
            while (conts.hasNext()) {
                ResolversContainer container;

                container = (ResolversContainer)((Map.Entry)conts.next()).getValue();
                if (container.testMatchForSample(exampleSample)) {
                    return true;
                }
            }
        }

        return false;
    }

    public int getRegisteredProcessorsCount() {
        return _expressions.size();
    }

    public Collection getRegisteredProcessors() {
        return _expressions.values();
    }

    /**
     * Compares each container's id with the id stamped on the rule. It returns null if that
     * container has been removed or the rule was never stamped.
     */
    private ResolversContainer findContainer(DNFRule rule) {
        Integer patternId;
        Iterator conts;

        patternId = rule.getPatternId();
        conts = _containers.entrySet().iterator();
        while (conts.hasNext()) {
            ResolversContainer container;

            container = (ResolversContainer)((Map.Entry)conts.next()).getValue();
            if (container.getPatternId().equals(patternId)) {
                return container;
            }
        }

        return null;
    }
    
    /**
     * Reuses the first container whose resolvers cover every selector of the rule. For example, a
     * rule with (size >, color ==) joins a container built for (color ==, size >). If no container
     * fits, a new one is built from this rule, so the first rule of a pattern defines that
     * container's resolvers.
     */
    private ResolversContainer getCreateContainer(DNFRule rule) {
        ResolversContainer container;
        Selector[] selectors;
        Iterator conts;
        
        selectors = rule.getSelectors();
        conts = _containers.entrySet().iterator();
        while (conts.hasNext()) {
            container = (ResolversContainer)((Map.Entry)conts.next()).getValue();
            if (container.isPatternFor(selectors)) {
                rule.setPatternId(container.getPatternId());
                return container;
            }
        }

        Integer patternId;

        patternId = new Integer(_patternIds++);
        rule.setPatternId(patternId);
        container = new ResolversContainer(patternId, _resolversFactory, rule);
        _containers.put(patternId, container);

        return container;
    }

    /**
     * Reports the container count, then one entry per container, numbered by iteration order,
     * giving its rule count and pattern string.
     */
    public Statistics collectStatistics() {
        Statistics ret;

        ret = new Statistics(DNFEngine.class, _startedAt);
        ret.stateInfo("Registered Containers", new Integer(_containers.size()));
        
        int idx = 0;
        for (Iterator iter = _containers.values().iterator(); iter.hasNext(); ) {
            ResolversContainer container = (ResolversContainer)iter.next();
            ret.stateInfo("Container-" + (idx++), "size "+container.getRegisteredRulesCount()+" "+container.getPatternString());
        }
        return ret;
    }

    public void stopCollecting() {
    }

    /**
     * Only restarts the timing baseline; registered containers and rules are untouched.
     */
    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();
    }
}
