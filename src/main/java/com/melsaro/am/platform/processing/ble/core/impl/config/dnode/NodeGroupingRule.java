package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;

import java.util.Collection;

/**
 * Node grouping rules are generating key values from samples. These key values are used by node groups
 * as a discriminator.
 */
public interface NodeGroupingRule {
    /**
     * return the key value for this sample. It could be <code>null</code> if grouping key value is not must
     * and is missing in the sample
     * @param sample the sample
     * @return the key value for this sample
     */
    String getGroupingKey(SampleWrapper sample, DNodeFactory dNode);
    
    /**
     * Returns definition of this rule
     * @return definition of this rule
     */
    Collection getGroupingKeysDefinition();
}
