package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.MatcherException;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This is the base of the numeric search structures. The array
 * used to store intervals is sorted and this fact makes possible
 * the usage of the general binary search algorithm to both look
 * up and insert/remove entries.
 */
public abstract class NumberDNFResolver extends AbstractResolver {
    // This is the array of the numeric values that "change";
    // that is when at least one rule is found linked to this 
    private final ArrayList _searchArray;
    
    // The map of the rules' sets. This map is queried with the value
    // taken from the search array.
    private final HashMap _rulesSets;
    
    // Is this a LTEQ/GTEQ searching structure?
    private final boolean _isOrEqual;
    
    // Which sign to use for the comparison.
    private final int _cmpSign;
    
    /**
     * The constructor of the class. It initializes the search array
     * and the map.
     */
    NumberDNFResolver(String key, Operation operation, boolean isOrEqual, boolean isAscending) {
        super(key, operation);
        
        // A positive sign keeps the search array in ascending numeric order and a negative one in
        // descending order; every comparison goes through this sign.
        _cmpSign = isAscending ? 1 : -1;
        _isOrEqual = isOrEqual;
        _searchArray = new ArrayList();
        _rulesSets = new HashMap();
    }
    
    /**
     * Adds the rule to the entry of the selector's numeric value
     * and to all the entries that follow it.
     */
    public final void addRule(Selector selector, Object rule) throws MatcherException {
        if (selector != null) {
            // Make Double out of the selector object's value
            // And, yep it is ugly... :(...
            Number selValue;
            if (!(selector.getValue() instanceof Number)) {
                try {
                    selValue = new Double(selector.getValue().toString());
                } catch (NumberFormatException exc) {
                    throw new MatcherException("Not a number found in selector " + selector);
                }
            } else {
                selValue = (Number)selector.getValue();
            }
            // Insert the new entrance in the search array; use the 
            // proper function...
            int idx = findInsert(selValue);
            // The below cast is totally harmless as long as the other methods 
            // in 'this' respect the run-time constant for the Map key.
            Number arrValue = (Number)_searchArray.get(idx);
            
            // The value at idx is the key just inserted or an equal key already present, so this
            // lookup finds the existing set or null for a new entry.
            Set rules = (Set)_rulesSets.get(arrValue);
            // If there were no rules for this value yet, copy
            // those of the previous entry...
            if (rules == null) {
                rules = new HashSet();
                _rulesSets.put(arrValue, rules);
                
                // A new entry starts as a copy of the previous entry's set, because every rule
                // that matches the value on its left also matches here.
                if (idx != 0) rules.addAll((Collection)_rulesSets.get(_searchArray.get(idx - 1)));
            }
            
            // Update the rules of all the entries that follow
            for (int i = idx; i < _searchArray.size(); i++) {
                Set gtSet = (Set)_rulesSets.get(_searchArray.get(i));
                
                // Each rule is added to its own entry and to every later entry, so one entry's set
                // holds all rules whose bound lies at or before it.
                gtSet.add(rule);
            }
        }
    }
    
    /**
     * Removes the rule from the entry of the selector's value and from every later entry; text
     * that does not parse as a number is ignored, since addRule could never have stored it.
     */
    public final void deleteRule(Selector selector, Object rule) {
        if (selector != null) {
            // Make Double out of the selector object's value -- ugly...
            Number selValue;
            if (!(selector.getValue() instanceof Number)) {
                try {
                    selValue = new Double(selector.getValue().toString());
                } catch (NumberFormatException exc) {
                    // Just ignore, there was no rules of that object...
                    return;
                }
            } else {
                selValue = (Number)selector.getValue();
            }
            // Choose the proper function to find the entry...
            int idx = findExact(selValue);
            // If there is no such an entry whatsoever...
            if (idx < 0) return;

            // The below cast is totally harmless as long as the other methods 
            // in 'this' respect the run-time constant for the Map key.
            Number arrValue = (Number)_searchArray.get(idx);
            Set rules = (Set)_rulesSets.get(arrValue);
            
            // Now we go down one by one and delete the rule we were given
            for (int i = idx; i < _searchArray.size(); i++) {
                Set gtSet = (Set)_rulesSets.get(_searchArray.get(i));
                
                gtSet.remove(rule);
            }
            
            // Remove the entry as ready...
            if (rules.size() == 0) {
                // An empty set means no rule ends or starts here, so both the array slot and the
                // map key are dropped together to keep them in step.
                _searchArray.remove(idx); _rulesSets.remove(arrValue);
                
                return;
            }
            
            // If there are entries before, remove it if it has mirrored them.
            if (idx > 0 && rules.size() == ((Set)_rulesSets.get(_searchArray.get(idx - 1))).size()) {
                _searchArray.remove(idx); _rulesSets.remove(arrValue);
            }
        }
    }
    
    /**
     * Returns a live set from the map, not a copy; null input or text that does not parse as a
     * number yields the empty set.
     */
    public final Set resolveFact(Object factValue) {
        Number numValue = null;
        if (factValue != null) {
            // This is ugly, cast to Double if it is not a Number...
            if (!(factValue instanceof Number)) {
                try {
                    numValue = new Double(factValue.toString());
                } catch (NumberFormatException exc) {
                    // Intentionaly empty. Just go on one and return
                    // the empty set; there is no matching numbers...
                }
            } else {
                numValue = (Number)factValue;
            }
        }
        if (numValue != null) {
            // Find the entry left to the value; its rules set holds
            // all the rules the value matches.
            int idx = findLargestSmaller(numValue);
            // If there is no such an entry in the search array -
            // replace with the empty set. This way we will 
            // "propose" no rule which matches...
            return (idx == -1) ? Collections.EMPTY_SET : 
                    (Set)_rulesSets.get(_searchArray.get(idx));
        } else {
            return Collections.EMPTY_SET;
        }
    }
    
    public final boolean isEmpty() {
        // Both structures are checked because entries are always added to and removed from the
        // array and the map in pairs.
        return _searchArray.size() == 0 && _rulesSets.size() == 0;
    }
    
    
    /**
     * Returns the index of an equal key if one exists; otherwise inserts the key at its sorted
     * position and returns that index, leaving the map untouched.
     */
    private int findInsert(Number key) {
        int idx = findExact(key);
        // Not found: insert the key at the returned insertion point
        if (idx < 0) {
            // Undoes the -(low + 1) encoding of findExact. For example, a return of -3 gives
            // insertion point 2.
            idx = -(idx + 1);
            _searchArray.add(idx, key);
        }
        
        return idx;
    }
    
    
    /**
     *
     * This function finds the exact key, or (-(idx+1)) which is
     * the place to insert the key. 
     */
    private int findExact(Number key) {
        int low = 0;
        int high = _searchArray.size() -1;
        
        while (low <= high) {
            // The shift halves the sum; the sum stays within int range for any list size a Java
            // list can hold.
            int mid = (low + high) >> 1;
            Number midVal = (Number)_searchArray.get(mid);
            
            // Number is not Comparable, so compare by hand
            double cmp = compareNumbers(midVal, key, _cmpSign);
                       
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        // The below is not strictly by the algorithm, 
        // but the inserting operation relies on it...
        return -(low + 1);  // key not found.
    }
    
    
    /**
     * This function finds the largest smaller key. So in this case
     * we should always obtain some value "left" to the expected one,
     * or -1 if there is none.
     */
    private int findLargestSmaller(Number key) {
        int low = 0;
        int high = _searchArray.size() -1;
        
        while (low <= high) {
            int mid = (low + high) >> 1;
            Number midVal = (Number)_searchArray.get(mid);
            double cmp = compareNumbers(midVal, key, _cmpSign);
            
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                // An exact hit counts itself only for the or-equal variants; a strict comparison
                // takes the entry on its left and gives -1 when the hit is at index 0.
                return mid - (_isOrEqual ? 0 : 1); // key matched => mid - 1 or mid
            }
        }
        
        // At this point low is the insertion point, so low - 1 is the last entry that sorts before
        // the key, or -1 when none does.
        return low - 1;   // key not found: low > high 
    }
    
    
    /**
     * Returns a double difference whose sign orders n1 against n2, multiplied by cmpSign. Only the
     * sign is used, so rounding in large longs can at worst turn it into a false equality.
     */
    private static double compareNumbers(Number n1, Number n2, int cmpSign) {
        // The ugly part...
        double ret;
        
        if (n1 instanceof Double && n2 instanceof Double) {
            ret = n1.doubleValue() - n2.doubleValue();
        }  else if (n1 instanceof Double && n2 instanceof Long) {
            ret = n1.doubleValue() - n2.longValue();
        }  else if (n1 instanceof Long && n2 instanceof Double) {
            ret = n1.longValue() - n2.doubleValue();
        }  else if (n1 instanceof Long && n2 instanceof Long) {
            // The long subtraction can overflow for operands far apart, which flips the sign of
            // the result.
            ret = n1.longValue() - n2.longValue();
        }  else {
            ret = n1.doubleValue() - n2.doubleValue();
        }
        
        return ret * cmpSign;
    }
}
