/*
 * Presents a "sample" metadata node as a DCSample. The field wrappers are built once in the
 * constructor, and each is handed the sample's tableName; every other getter reads the node's
 * attributes on each call. Granularity, producer and persistency are matched without regard to
 * case against fixed constant arrays through NodeDCHelper.constant. Persistency falls back to
 * DATABASE when it is absent or unmatched, and both isPersistent methods build on that.
 */
package com.melsaro.infra.config.metadata.dc;

import com.melsaro.infra.config.metadata.tree.MDNode;
import com.melsaro.infra.config.metadata.tree.MDNodeList;

/**
 * DCSample read from a "sample" node. A sample is persistent unless its persistency attribute
 * is "none"; the default persistency is the database.
 */
class NodeDCSample implements DCSample {

    /**
     * Only these six granularities are recognised; any other attribute value makes
     * getGranularityObj return null.
     */
    private static final DCGranularity[] GRANULARITIES = {DCGranularity.RAW, DCGranularity.MINUTELY, DCGranularity.HOURLY,
        DCGranularity.DAILY, DCGranularity.WEEKLY, DCGranularity.MONTHLY};
    private static final DCSampleProducer[] PRODUCERS = {DCSampleProducer.COLLECTOR, DCSampleProducer.NOA_AGGR};
    private static final DCPersistencyType[] PERSISTENCIES = {DCPersistencyType.DATABASE, DCPersistencyType.FILE, DCPersistencyType.NONE};

    private final MDNode node;
    private final DCField[] fields;

    NodeDCSample(MDNode node) {
        this.node = node;
        MDNodeList nodes = node.getChildren("field");
        fields = new DCField[nodes.getLength()];
        for (int i = 0; i < fields.length; i++) {
            // Every field receives the same tableName, read from the sample node at construction
            // time.
            fields[i] = new NodeDCField(nodes.item(i), node.getAttribute("tableName"));
        }
    }

    public String getName() {
        return node.getAttribute("name");
    }

    public String getTableName() {
        return node.getAttribute("tableName");
    }

    public DCField[] getFields() {
        return fields;
    }

    public DCField getField(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name)) {
                return fields[i];
            }
        }
        return null;
    }

    public DCField getCustomerNameField() {
        String name = node.getAttribute("customerNameField");
        // Without a customerNameField attribute the field named "customer_name" is used; null when
        // no field has the chosen name.
        return getField(name != null ? name : "customer_name");
    }

    public DCGranularity getGranularityObj() {
        return (DCGranularity) NodeDCHelper.constant(node, "granularity", GRANULARITIES);
    }

    public DCSampleProducer getProducer() {
        return (DCSampleProducer) NodeDCHelper.constant(node, "producer", PRODUCERS);
    }

    public boolean isLegacy() {
        return NodeDCHelper.flag(node, "legacy", false);
    }

    public boolean isPersistent() {
        // Because getPersistency maps unknown text to DATABASE, only a value matching NONE makes a
        // sample non-persistent.
        return getPersistency() != DCPersistencyType.NONE;
    }

    public boolean isPersistent(DCPersistencyType type) {
        return getPersistency() == type;
    }

    private DCPersistencyType getPersistency() {
        DCPersistencyType type = (DCPersistencyType) NodeDCHelper.constant(node, "persistency", PERSISTENCIES);
        // For example, no persistency attribute gives DATABASE, so isPersistent() is true and
        // isPersistent(DCPersistencyType.FILE) is false.
        return type != null ? type : DCPersistencyType.DATABASE;
    }

    public Object getAttribute(String name) {
        return node.getAttribute(name);
    }
}
