/*
 * Holds one conjunction of selectors for its owning DNFExpression. The pattern id is stamped by
 * the engine when the rule is placed in a container, and removal uses it to find that container
 * again.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;

import java.util.List;

public class DNFRule {
    private DNFExpression _target;
    private Selector[] _selectors;
    private Integer _patternId;

    /**
     * A null list leaves _selectors null, and getSelectors then returns null.
     */
    public DNFRule(DNFExpression target, List selectors) {
        _target = target;
        if (selectors != null) {
            _selectors = new Selector[selectors.size()];
            selectors.toArray(_selectors);
        }
    }

    public Selector[] getSelectors() {
        return _selectors;
    }

    public DNFExpression getTargetExpression() {
        return _target;
    }

    /**
     * Package-private, so only the engine code in this package assigns pattern ids.
     */
    void setPatternId(Integer patternId) {
        this._patternId = patternId;
    }

    public Integer getPatternId() {
        return _patternId;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("Rule ");
        for (int i = 0; i < _selectors.length; i++) {
            buf.append("Selector: ").append(_selectors[i]).append("; ");
        }
        return buf.toString();
    }
}
