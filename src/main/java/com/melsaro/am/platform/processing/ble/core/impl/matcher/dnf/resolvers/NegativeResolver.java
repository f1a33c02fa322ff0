package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.MatcherException;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This resolver delegates all calls to the inner delegate resolver
 * to do the work. On the addRule method it also remembers the rule submitted,
 * so that it can return all rules not matched by the inner resolver.
 */
abstract class NegativeResolver extends AbstractResolver {
    /**
     * Every rule added here, kept so the negation can be formed as all rules minus the delegate's
     * matches.
     */
    private HashSet _allRules;
    private AbstractResolver _delegateResolver;

    public NegativeResolver(String key, Operation op, AbstractResolver delegateResolver) {
        super(key, op);
        _delegateResolver = delegateResolver;
        _allRules = new HashSet();
    }

    public void addRule(Selector selector, Object rule) throws MatcherException {
        _delegateResolver.addRule(selector, rule);
        _allRules.add(rule);
    }

    public void deleteRule(Selector selector, Object rule) {
        _delegateResolver.deleteRule(selector, rule);
        _allRules.remove(rule);
    }

    public Set resolveFact(Object factValue) {
        // A null fact matches no negative rule, whatever the delegate would say.
        if (factValue == null) {
            return Collections.EMPTY_SET;
        }

        Set rules = _delegateResolver.resolveFact(factValue);
        if (rules.size() == 0) {
            // Returns the live set of all rules, not a copy.
            return _allRules;
        } else if (rules.size() == _allRules.size()) {
            return Collections.EMPTY_SET;
        } else {
            // Example: all rules {a, b, c} with delegate result {b} gives {a, c}.
            return extractRules(_allRules, rules);
        }
    }

    public boolean isEmpty() {
        // Emptiness comes from the delegate, not from _allRules.
        return _delegateResolver.isEmpty();
    }

    private static final Set extractRules(Set from, Set what) {
        HashSet ret = new HashSet(from);
        ret.removeAll(what);
        return ret;
    }
}
