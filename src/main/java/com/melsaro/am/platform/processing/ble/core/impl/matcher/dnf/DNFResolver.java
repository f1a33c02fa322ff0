/*
 * Contract for an index over one key and one operation: rules are added or deleted under a
 * selector, and resolveFact returns the rules whose selector accepts a given value. getKey and
 * getOperation let containers route each selector to its resolver.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.MatcherException;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Set;

public interface DNFResolver {
    public void addRule(Selector selector, Object rule) throws MatcherException;
    public void deleteRule(Selector selector, Object rule);
    public Set resolveFact(Object example);
    
    public boolean isEmpty();
    
    public Operation getOperation();
    public String getKey();
}
