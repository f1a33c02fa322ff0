package com.melsaro.infra.config.metadata.dc;

import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.tree.MDNode;

/**
 * Builds the data-collection metadata from the "dc" tree of the metadata service. The tree:
 * "sampleGroup" nodes (name, displayName, category, mainSample) hold "sample" nodes (name,
 * tableName, granularity, producer, legacy, persistency, customerNameField and free attributes),
 * which hold "field" nodes (name, displayName, fieldName, tableName, type, dbType, precision,
 * lookup, persistent, mandatory, action, reference and free attributes); a field holds "join"
 * nodes (fieldName, lookupFieldName, lookupTableName) and child "field" nodes.
 */
public class DCHelperFactory {

    public static DCHelper create(MDNode root) throws MDException {
        // Only a null root is rejected here; the tree's contents are not checked when the helper
        // is built.
        if (root == null) {
            throw new MDException("No data-collection metadata tree");
        }
        return new NodeDCHelper(root);
    }
}
