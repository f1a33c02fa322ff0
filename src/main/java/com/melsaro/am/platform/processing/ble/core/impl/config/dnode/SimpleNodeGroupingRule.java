package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.util.Collection;
import java.util.Iterator;

/**
 * This rule is based on the statically configured grouping sample key
 */
public class SimpleNodeGroupingRule implements NodeGroupingRule {
    /**
     * Each value is followed by this delimiter, so keys "a", "b" with values "x", "y" give "x-y-".
     */
    public static final char INNER_DELIMITER = '-';

    Collection _groupingSampleKeys = null;

    private static Log _log = BLELogFactory.getLog(SimpleNodeGroupingRule.class.getName());

    /**
     * ctor
     * 
     * @param keys
     *            the keys
     */
    public SimpleNodeGroupingRule(Collection keys) {
        _groupingSampleKeys = keys;
    }

    public String getGroupingKey(SampleWrapper sample, DNodeFactory dnode) {
        StringBuffer sb = new StringBuffer();
        boolean debugEnabled = _log.isDebugEnabled();

        // Keys are read in the collection's iteration order, and that order determines the
        // resulting key string.
        for (Iterator it = _groupingSampleKeys.iterator(); it.hasNext();) {
            String key = (String)it.next();
            Object value = sample.getValue(key);

            // Both null and the empty string count as missing.
            if (value == null || "".equals(value)) {
                if (isDNodeGroupingValueMandatory(dnode)) {
                    // DNode creation is mandatory - create a new DNode anyway, with an empty key segment
                    if (debugEnabled) {
                        _log.debug("Missing grouping key '" + key + "', for sample type " + sample.getValue("sampleType") + 
                                    ". Node creation is mandatory - create a new node anyway." +
                                    " Node " + dnode.getID() + ", context " + dnode.getCustomerContext());
                    }
                    // A missing value still adds a delimiter, which keeps the positions of later
                    // segments fixed. With keys "a" and "b" and only b equal to "y", the result is
                    // "-y-".
                    sb.append(INNER_DELIMITER);
                    continue;
                }
                else {
                    // DNode creation is not mandatory - don't create a new DNode when there is no grouping value
                    if (debugEnabled) {
                        _log.debug("Node creation is not mandatory - don't create a new node when there is no grouping value. " +
                                    "Groupung key '" + key + "', for sample type '" + sample.getValue("sampleType") + "'." +
                                    " DNode " + dnode.getID() + ", context " + dnode.getCustomerContext());
                    }
                    // One missing value cancels the whole key when node creation is not mandatory.
                    return null;
                }
            }
            
            sb.append(value.toString());
            sb.append(INNER_DELIMITER);
        }

        // An empty key collection gives an empty string, not null, so a node is still generated.
        String result = sb.toString();
        if (debugEnabled) {
            _log.debug("Grouping rule result: '" + result + "'. DNode " + dnode.getID() + " context " + dnode.getCustomerContext());
        }
        return result;
    }

    /**
     * @param dnode
     *            the creating DNodeFactory
     * @return the Boolean value of the grouping value mandatory flag
     */
    private static boolean isDNodeGroupingValueMandatory(DNodeFactory dnode) {
        Boolean groupingValueMandatory = (Boolean) dnode
                .getProperty("dnode_grouping_value_mandatory");

        // An absent flag means not mandatory. A property that is not a Boolean fails the cast.
        return groupingValueMandatory != null ? groupingValueMandatory.booleanValue() : false;
    }

    /**
     * Sets the keys.
     * 
     * @param groupingKeyCollection
     *            The keys to set
     */
    public void setKeys(Collection groupingKeyCollection) {
        _groupingSampleKeys = groupingKeyCollection;
    }

    public Collection getGroupingKeysDefinition() {
        return _groupingSampleKeys;
    }
}
