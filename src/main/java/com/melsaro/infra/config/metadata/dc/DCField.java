package com.melsaro.infra.config.metadata.dc;

/**
 * Metadata of a field of a sample type: its names, type, database column and table, how it is
 * aggregated and, for a lookup field, the joins to its lookup table.
 */
public interface DCField {

    String getName();

    String getDisplayName();

    /** Name of the database column. */
    String getFieldName();

    String getTableName();

    int getFieldType();

    /**
     * This is the type of the stored value, as a constant, alongside the int returned by
     * getFieldType.
     */
    DCFieldType getFieldDBType();

    int getPrecision();

    boolean isLookup();

    boolean isDimension();

    boolean isPersistent();

    boolean isMandatory();

    DCJoin[] getJoins();

    DCField[] getChildFields();

    DCFunction getAction();

    DCRef getReference();

    /**
     * Any attribute of the field by name, including those without a getter of their own.
     */
    Object getAttribute(String name);
}
