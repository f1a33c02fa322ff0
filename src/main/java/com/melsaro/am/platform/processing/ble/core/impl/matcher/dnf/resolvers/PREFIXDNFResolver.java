/*
 * Maps a fact string to the rules whose selector value is a prefix of it. Each key's entry holds
 * its merged rule set. addRule seeds a new entry from the longest shorter indexed prefix and adds
 * the rule to every key starting with the new value, so resolveFact needs only the longest
 * matching key.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class PREFIXDNFResolver extends AbstractResolver {
    private HashMap _searchMap;
    
    public PREFIXDNFResolver(String key) {
        super(key, Operation.PREFIX);
        
        _searchMap = new HashMap();
    }
    
    public void addRule(Selector selector, Object rule) {
        MapEntry newEntry = (MapEntry)_searchMap.get(selector.getValue());
        if (newEntry == null) {
            newEntry = new MapEntry();
            // Seeds from the longest indexed prefix, e.g. adding "abc" while "a" is indexed copies
            // the rules of "a".
            newEntry._rules.addAll(resolveFact(selector.getValue()));
            
            _searchMap.put(selector.getValue(), newEntry);
        } else {
            newEntry._directReferenceCount++;
        }
        
        String valueString = selector.getValue().toString();
        // Update all objects in the map prefixed _value_ (valueString)...
        for (Iterator keys = _searchMap.keySet().iterator(); keys.hasNext(); ) {
            // The cast expects String keys; the new key starts with itself, so it also gets the
            // rule.
            String key = (String)keys.next();
            
            if (key.startsWith(valueString)) {
                MapEntry entry = (MapEntry)_searchMap.get(key);
                
                entry._rules.add(rule);
            }
        }
    }
    
    public void deleteRule(Selector selector, Object rule) {
        MapEntry myEntry = (MapEntry)_searchMap.get(selector.getValue().toString());
        if (myEntry != null) {
            myEntry._directReferenceCount--;
            // The entry stays until every addRule for this value has been matched by a deleteRule.
            if (myEntry._directReferenceCount == 0) {
                _searchMap.remove(selector.getValue());
            }
            
            // The rule leaves every remaining entry, not only keys prefixed by the selector value.
            for (Iterator keys = _searchMap.keySet().iterator(); keys.hasNext(); ) {
                Object key = keys.next();
                MapEntry entry = (MapEntry)_searchMap.get(key);
                
                entry._rules.remove(rule);
            }
        }
    }
    
    public Set resolveFact(Object factValue) {
        if (factValue != null) {
            String factStr = factValue.toString();
        
            // Look up the longest prefix of the fact first
            for (int length = factStr.length(); length-- > 0; ) {
                // Longest first: for "abcd" it tries "abcd", "abc", "ab", "a"; an empty string
                // tries nothing.
                String pref = factStr.substring(0, length + 1);

                MapEntry entry = (MapEntry)_searchMap.get(pref);
                if (entry != null) {
                    // Returns the entry's own set, not a copy.
                    return entry._rules;
                }
            }
        }
        
        return Collections.EMPTY_SET;
    }
    
    public boolean isEmpty() {
        return _searchMap.isEmpty();
    }
    
    private static final class MapEntry {
        private Set _rules; 
        private int _directReferenceCount;
        
        MapEntry() {
            _directReferenceCount = 1;
            _rules = new HashSet();
        }
        
    }
}
