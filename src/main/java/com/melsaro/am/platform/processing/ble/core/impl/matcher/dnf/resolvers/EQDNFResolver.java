/*
 * Indexes rules by the exact value their EQ selector requires, so resolving a fact is one hash
 * lookup instead of a test of each rule. Numbers are normalised to Double on add, delete and
 * lookup, so equal numbers of different types meet in one bucket.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class EQDNFResolver extends AbstractResolver {
    /**
     * Maps each normalised value to the set of rules wanting it; empty sets are removed so isEmpty
     * stays accurate.
     */
    private final HashMap _rulesByValue = new HashMap();
    public EQDNFResolver(String key) {
        super(key, Operation.EQ);
    }

    public void addRule(Selector selector, Object rule) {
        Object key = getKey(selector.getValue());
        HashSet rules = (HashSet)_rulesByValue.get(key);
        if (rules == null) {
            rules = new HashSet();
            _rulesByValue.put(key, rules);
        }
        rules.add(rule);
    }

    public void deleteRule(Selector selector, Object rule) {
        Object key = getKey(selector.getValue());
        Set rules = (Set)_rulesByValue.get(key);
        if (rules != null) {
            rules.remove(rule);
            if (rules.isEmpty()) {
                _rulesByValue.remove(key);
            }
        }
    }

    public Set resolveFact(Object factValue) {
        Object key = getKey(factValue);
        Set rules = (Set)_rulesByValue.get(key);
        // Returns the stored set itself, not a copy, so it reflects later adds and deletes.
        return rules != null ? rules : Collections.EMPTY_SET;
    }

    public boolean isEmpty() {
        return _rulesByValue.isEmpty();
    }

    private static final Object getKey(Object value) {
        if (value instanceof Number) {
            // Integer 5 and Long 5 both become Double 5.0 here; non-numbers, including null, pass
            // through unchanged.
            return (value instanceof Double) ? (Double)value : new Double(((Number)value).doubleValue());
        }
        return value;
    }

}
