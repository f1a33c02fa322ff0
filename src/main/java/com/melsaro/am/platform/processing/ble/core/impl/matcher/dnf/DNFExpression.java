/*
 * Turns one processor's composite selector into disjunctive normal form and flattens it into
 * DNFRules, one per conjunction. Each rule keeps a reference back to this expression, so a matched
 * rule can be traced to the ID returned by getID.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelectorUtil;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DNFExpression {
    private Object _selectorID;
    private DNFRule[] _rules;

    public DNFExpression(Object selectorID, CompositeSelector cSelector) {
        List rules;
        CompositeSelector dnf;
        Iterator iterator;
        Iterator selectorIterator;

        // consolidate expressions into rules
        _selectorID = selectorID;

        // After conversion, each child composite is one conjunction and each top-level plain
        // selector is a one-term conjunction; together they form the disjunction.
        dnf = CompositeSelectorUtil.toDNF(cSelector);
        rules = new ArrayList();

        iterator = dnf.getCompositeSelectors().iterator();
        while (iterator.hasNext()) {
            CompositeSelector child;
            List childSelectors;

            child = (CompositeSelector)iterator.next();

            childSelectors = child.getSelectors();
            // Empty conjunctions are skipped. A rule without selectors would make the
            // ResolversContainer constructor allocate an array of length -1, which throws
            // NegativeArraySizeException.
            if (childSelectors.size() != 0) {
                rules.add(new DNFRule(this, childSelectors));
            }
        }

        selectorIterator = dnf.getSelectors().iterator();
        while (selectorIterator.hasNext()) {
            Selector selector;

            selector = (Selector)selectorIterator.next();
            // For example, a top-level "x > 3" next to (a == 1 AND b == 2) yields two rules: one
            // with a single selector and one with two.
            rules.add(new DNFRule(this, Arrays.asList(new Object[] {selector})));
        }

        _rules = new DNFRule[rules.size()];
        rules.toArray(_rules);
    }

    public DNFRule[] getRules() {
        return _rules;
    }

    public Object getID() {
        return _selectorID;
    }
}
