package com.melsaro.infra.config.metadata.dc;

/**
 * Join of a lookup field to its lookup table: the column in the sample table and the matching
 * column of the lookup table.
 */
public interface DCJoin {

    String getFieldName();

    /**
     * The column of the lookup table that matches getFieldName.
     */
    String getLookupFieldName();

    String getLookupTableName();
}
