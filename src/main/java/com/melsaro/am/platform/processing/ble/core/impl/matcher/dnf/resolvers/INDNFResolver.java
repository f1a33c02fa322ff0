/*
 * Indexes rules for IN selectors whose value is a List: each rule is filed under every element of
 * its list, so a fact resolves by one hash lookup on its own value. Deleting walks the same list
 * and drops the rule from each element's bucket.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class INDNFResolver extends AbstractResolver {
    private HashMap _rulesByValue = new HashMap();

    public INDNFResolver(String key) {
        super(key, Operation.IN);
    }

    public void addRule(Selector selector, Object rule) {
        // A null selector value adds nothing and does not throw.
        if (selector.getValue() != null) {
            if (!(selector.getValue() instanceof List)) {
                throw new IllegalArgumentException("" +
                    "INDNFFactResolver requires an instanceof Collection as a value: " +
                    selector.getValue().getClass().getName());
            }
            // With the list ["a", "b"], the rule lands in both the "a" and "b" buckets; repeated
            // elements just re-add it to the same set.
            Iterator values = ((List)selector.getValue()).iterator();
            while (values.hasNext()) {
                Object aValue = values.next();
                Set valueRules = (Set)_rulesByValue.get(aValue);
                if (valueRules == null) {
                    valueRules = new HashSet();
                    _rulesByValue.put(aValue, valueRules);
                }
                valueRules.add(rule);
            }
        }
    }

    public void deleteRule(Selector selector, Object rule) {
        if (selector.getValue() != null) {
            if (!(selector.getValue() instanceof List)) {
                throw new IllegalArgumentException(
                    "INDNFResolver requires an instanceof Collection as a value: " +
                    selector.getValue().getClass().getName());
            }
            Iterator values = ((List)selector.getValue()).iterator();
            while (values.hasNext()) {
                Object aValue = values.next();
                // Buckets emptied by the removal are dropped, so isEmpty reports true when no
                // bucket holds a rule.
                Set valueRules = (Set)_rulesByValue.get(aValue);
                if (valueRules != null) {
                    valueRules.remove(rule);
                    if (valueRules.isEmpty()) {
                        _rulesByValue.remove(aValue);
                    }
                }
            }
        }
    }

    public Set resolveFact(Object factValue) {
        // Lookup uses plain equals with no numeric normalisation, unlike EQDNFResolver, so Integer
        // 1 does not find a rule listed with Long 1; the stored set itself is returned.
        Set matchedRulesSet = (Set)_rulesByValue.get(factValue);
        return matchedRulesSet != null ? matchedRulesSet : Collections.EMPTY_SET;
    }

    public boolean isEmpty() {
        return _rulesByValue.isEmpty();
    }

}
