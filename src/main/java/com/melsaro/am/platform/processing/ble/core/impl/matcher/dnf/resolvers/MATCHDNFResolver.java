/*
 * Matches facts against regular expressions: each rule keeps one compiled pattern, and resolving a
 * fact tests its text against every stored pattern instead of using an index.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.MatcherException;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MATCHDNFResolver extends AbstractResolver {
    /**
     * Keyed by rule, so adding the same rule again replaces its earlier pattern.
     */
    private HashMap _rulesMap = new HashMap();

    public MATCHDNFResolver(String key) {
        super(key, Operation.MATCH);
    }

    public void addRule(Selector selector, Object rule) throws MatcherException {
        try {
            // The value must be a String; an invalid expression is reported as MatcherException
            // instead of PatternSyntaxException.
            Pattern pattern = Pattern.compile((String)selector.getValue());
            _rulesMap.put(rule, pattern);
        } catch (PatternSyntaxException exc) {
            throw new MatcherException("Failed adding selector " + selector +
                " to the MATCHDNFSelector: " + exc.getMessage());
        }
    }

    public void deleteRule(Selector selector, Object rule) {
        // The selector is ignored; the rule alone identifies the entry.
        _rulesMap.remove(rule);
    }

    /**
     * @return set of rules
     */
    public Set resolveFact(Object factValue) {
        if (factValue != null) {
            HashSet ret = new HashSet();
            // Non-string facts are compared by their toString text.
            String input = factValue.toString();
            Iterator entries = _rulesMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry)entries.next();
                Object rule = entry.getKey();
                Pattern pattern = (Pattern)entry.getValue();
                // matches() requires the whole input to match: the pattern "a." matches "ab" but
                // not "abc".
                if (pattern.matcher(input).matches()) {
                    ret.add(rule);
                }
            }
            return ret;
        } else {
            return Collections.EMPTY_SET;
        }
    }

    public boolean isEmpty() {
        return _rulesMap.isEmpty();
    }

}
