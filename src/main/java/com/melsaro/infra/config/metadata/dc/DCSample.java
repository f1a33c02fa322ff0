package com.melsaro.infra.config.metadata.dc;

/**
 * Metadata of a sample type: its fields, table, granularity, producer and persistency.
 */
public interface DCSample {

    String getName();

    String getTableName();

    DCField[] getFields();

    /** The field with this name, null when there is none. */
    DCField getField(String name);

    DCField getCustomerNameField();

    DCGranularity getGranularityObj();

    DCSampleProducer getProducer();

    boolean isLegacy();

    boolean isPersistent();

    /**
     * Whether samples are kept in the given kind of store.
     */
    boolean isPersistent(DCPersistencyType type);

    Object getAttribute(String name);
}
