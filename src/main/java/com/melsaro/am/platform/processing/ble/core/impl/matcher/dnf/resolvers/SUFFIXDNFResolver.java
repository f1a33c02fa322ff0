/*
 * Maps a fact string to the rules whose selector value is a suffix of it. Each key's entry holds
 * its merged rule set. addRule seeds a new entry from the longest indexed suffix and adds the rule
 * to every key ending with the new value, so resolveFact needs only the longest matching key.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class SUFFIXDNFResolver extends AbstractResolver {
    private HashMap _searchMap;
    
    public SUFFIXDNFResolver(String key) {
        super(key, Operation.SUFFIX);
        
        _searchMap = new HashMap();
    }
    
    public void addRule(Selector selector, Object rule) {
        MapEntry newEntry = (MapEntry)_searchMap.get(selector.getValue().toString());
        if (newEntry == null) {
            newEntry = new MapEntry();
            // Seeds from the longest indexed suffix, e.g. adding "xyz" while "z" is indexed copies
            // the rules of "z".
            newEntry._rules.addAll(resolveFact(selector.getValue()));
            
            _searchMap.put(selector.getValue(), newEntry);
        } else {
            newEntry._directReferenceCount++;
        }
        
        String valueString = selector.getValue().toString();
        // Update all objects in the map ending with _value_ (valueString)...
        for (Iterator keys = _searchMap.keySet().iterator(); keys.hasNext(); ) {
            // The cast expects String keys; the new key ends with itself, so it also gets the
            // rule.
            String key = (String)keys.next();
            
            if (key.endsWith(valueString)) {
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
            
            // The rule leaves every remaining entry, not only keys suffixed by the selector value.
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
        
            for (int i = 0; i < factStr.length(); i++) {
                // Longest first: for "abcd" it tries "abcd", "bcd", "cd", "d"; an empty string
                // tries nothing.
                String pref = factStr.substring(i);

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
