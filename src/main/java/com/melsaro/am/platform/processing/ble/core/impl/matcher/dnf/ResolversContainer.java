/*
 * Groups the rules that share one pattern: the same number of selectors, each with a matching key
 * and operation, backed by one resolver per selector position. Adding a rule registers each
 * selector with its resolver. Matching resolves the sample's value at every resolver and
 * intersects the resulting rule sets, starting from the smallest. getMatchForSample reuses the
 * _resultSets array between calls, so calls on one container must not overlap.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.MatcherException;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.DNFResolverFactory;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.infra.utils.logger.Log;

import java.util.Iterator;
import java.util.Set;

final class ResolversContainer {
    private static final Log _log = BLELogFactory.getLog(ResolversContainer.class);
    /**
     * One resolver per selector of the rule that created the container, in that rule's order.
     */
    private final DNFResolver[] _resolvers;
    private final Integer _patternId;
    /**
     * Holds n-1 slots because one resolved set is kept aside as the shortest; three resolvers need
     * two slots.
     */
    private final Set[] _resultSets;
    /**
     * Goes up with each addRule and down with each removeRule; isEmpty is true when it reaches
     * zero.
     */
    private int _registeredRules;

    ResolversContainer(Integer patternId, DNFResolverFactory resolverFactory, DNFRule patternRule) {
        _patternId = patternId;
        _resolvers = new DNFResolver[patternRule.getSelectors().length];
        // one result set per resolver, except the shortest one kept apart while matching
        _resultSets = new Set[patternRule.getSelectors().length-1];
        for (int idx = patternRule.getSelectors().length; idx-- > 0;) {
            _resolvers[idx] = createResolver(resolverFactory, patternRule.getSelectors()[idx]);
        }
    }

    /**
     * True only when the selector count equals the resolver count and every selector finds a
     * resolver with an equal key and the same Operation instance.
     */
    boolean isPatternFor(Selector[] selectors) {
        if (selectors.length == _resolvers.length) {
            for (int i = 0; i < selectors.length; i++) {
                DNFResolver resolver;

                resolver = findResolverFor(selectors[i]);
                if (resolver == null) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    void addRule(DNFRule rule) {
        Selector[] selectors;

        selectors = rule.getSelectors();
        for (int idx = selectors.length; idx-- > 0;) {
            registerSelector(selectors[idx], rule);
        }
        // The count rises even if some selectors found no resolver or addRule failed, since those
        // failures do not stop the registration.
        _registeredRules++;
    }

    void removeRule(DNFRule rule) {
        Selector[] selectors;

        selectors = rule.getSelectors();
        for (int idx = selectors.length; idx-- > 0;) {
            unregisterSelector(selectors[idx], rule);
        }
        _registeredRules--;    
    }

    int getRegisteredRulesCount() {
        return _registeredRules;
    }

    /**
     * Visits the resolvers from last to first and keeps the smallest resolved set aside. For
     * example, sets of sizes 9, 2 and 5 in visit order: 9 starts as shortest; 2 is smaller, so 9
     * moves to slot 0; 5 goes to slot 1. Only the 2 rules in the shortest set are then checked
     * against the other sets.
     */
    void getMatchForSample(SampleWrapper sample, Set result) {
        Set shortestSet;
        int idx;

        shortestSet = null;
        idx = 0;
        for (int i = _resolvers.length; i-- > 0;) {
            DNFResolver resolver;
            Set resolvedRules;

            resolver = _resolvers[i];
            // The sample value is passed even when it is null, unlike in testMatchForSample, which
            // skips null values.
            resolvedRules = resolver.resolveFact(sample.getValue(resolver.getKey()));
            if (shortestSet == null) {
                shortestSet = resolvedRules;
            } else {
                // On a tie the earlier set stays shortest, because only a strictly smaller size
                // replaces it.
                if (resolvedRules.size() < shortestSet.size()) {
                    _resultSets[idx++] = shortestSet;
                    shortestSet = resolvedRules;
                } else {
                    _resultSets[idx++] = resolvedRules;
                }
            }
        }

        // With a single resolver the scratch array is empty, so every rule in that resolver's set
        // matches.
        if (shortestSet != null) {
            intersectRules(shortestSet, _resultSets, result);
        }
    }

    Integer getPatternId() {
        return _patternId;
    }

    boolean isEmpty() {
        return _registeredRules == 0;
    }

    private DNFResolver findResolverFor(Selector selector) {
        String key;
        Operation op;

        key = selector.getKey();
        op = selector.getOperation();

        DNFResolver resolver = null;
        for (int i = 0; i < _resolvers.length; i++) {
            DNFResolver resolverCandidate;

            resolverCandidate = _resolvers[i];
            // The Operation is compared by reference, so an equal but distinct Operation object
            // does not match.
            if (resolverCandidate.getKey().equals(key) && (resolverCandidate.getOperation() == op)) {
                resolver = resolverCandidate;
                break;
            }
        }

        return resolver;
    }

    /**
     * contains relies on DNFRule's equals, which DNFRule does not override, so rules are matched
     * by identity. The result set absorbs duplicate expression IDs.
     */
    private static void intersectRules(Set shortestSet, Set[] sets, Set result) {
        for (Iterator iter = shortestSet.iterator(); iter.hasNext();) {
            boolean accepted;
            DNFRule rule;

            rule = (DNFRule)iter.next();
            accepted = true;

            for (int i = sets.length; i-- > 0;) {
                Set resolvedSet;

                resolvedSet = sets[i];
                if (!resolvedSet.contains(rule)) {
                    accepted = false;
                    break;
                }
            }

            if (accepted) {
                result.add(rule.getTargetExpression().getID());
            }
        }
    }

    /**
     * A selector with no resolver is skipped, mirroring registerSelector.
     */
    private void unregisterSelector(Selector selector, DNFRule rule) {
        DNFResolver resolver;

        resolver = findResolverFor(selector);
        if (resolver != null) {
            resolver.deleteRule(selector, rule);    
        }      
    }

    /**
     * A MatcherException is logged and swallowed. The rule stays counted but is missing from this
     * resolver's index, so the intersection never accepts it.
     */
    private void registerSelector(Selector selector, DNFRule rule) {
        DNFResolver resolver;

        resolver = findResolverFor(selector);
        if (resolver != null) {
            try {
                resolver.addRule(selector, rule);
            } catch (MatcherException exc) {
                _log.error("Rule " + rule + " will never match: " + exc.getMessage());
            }
        }
    }

    private static DNFResolver createResolver(DNFResolverFactory factory, Selector selector) {
        DNFResolver resolver;

        resolver = factory.createResolverFor(selector);

        return resolver;
    }

    /**
     * Keys whose example value is null act as wildcards: their slot holds null, and
     * testIntersectRules skips null slots.
     */
    public boolean testMatchForSample(SampleWrapper exampleSample) {
        Set shortestSet;
        Set[] resultSets;
        int idx;

        shortestSet = null;
        // Sized n rather than n-1 because, when every example value is null, all n slots receive
        // null and no set becomes shortest.
        resultSets = new Set[_resolvers.length];
        idx = 0;
        for (int i = _resolvers.length; i-- > 0;) {
            DNFResolver resolver;
            Set resolvedRules;
            Object exampleValue;

            resolver = _resolvers[i];
            exampleValue = exampleSample.getValue(resolver.getKey());
            if (exampleValue != null) {
                resolvedRules = resolver.resolveFact(exampleValue);
                if (shortestSet == null) {
                    shortestSet = resolvedRules;
                } else {
                    if (resolvedRules.size() < shortestSet.size()) {
                        resultSets[idx++] = shortestSet;
                        shortestSet = resolvedRules;
                    } else {
                        resultSets[idx++] = resolvedRules;
                    }
                }                
            } else {
                resultSets[idx++] = null;   
            }
        }

        return testIntersectRules(shortestSet, resultSets);
    }
    
    /**
     * Returns true at the first rule of the shortest set that is present in every non-null set. If
     * every example value was null, shortestSet is null and the result is false.
     */
    private static boolean testIntersectRules(Set shortestSet, Set[] sets) {
        if (shortestSet != null) {
            for (Iterator iter = shortestSet.iterator(); iter.hasNext();) {
                boolean accepted;
                DNFRule rule;
    
                rule = (DNFRule)iter.next();
                accepted = true;
    
                for (int i = sets.length; i-- > 0;) {
                    Set resolvedSet;
    
                    resolvedSet = sets[i];
                    if (resolvedSet != null && !resolvedSet.contains(rule)) {
                        accepted = false;
                        break;
                    }
                }
    
                if (accepted) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lists each resolver in order as its quoted key followed by the Operation's toString, for
     * statistics output.
     */
    public String getPatternString() {
        StringBuffer ret;
        
        ret = new StringBuffer();
        for (int i = 0; i < _resolvers.length; i++) {
            ret.append("['").append(_resolvers[i].getKey()).append("' ").append(_resolvers[i].getOperation()).append("] ");
        }
        return ret.toString();
    }
}
