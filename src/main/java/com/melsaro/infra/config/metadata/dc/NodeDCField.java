/*
 * Adapts one "field" metadata node to DCField, reading most properties from node attributes on
 * each call. Joins and nested fields are built once in the constructor, with the nested fields
 * built recursively. Attribute parsing is delegated to NodeDCHelper.
 */
package com.melsaro.infra.config.metadata.dc;

import com.melsaro.infra.config.metadata.tree.MDNode;
import com.melsaro.infra.config.metadata.tree.MDNodeList;

/**
 * DCField read from a "field" node. The column name defaults to the field name and the table
 * to the sample's table; a field is persistent unless its persistent attribute is "false".
 */
class NodeDCField implements DCField {

    /**
     * The entries follow the declaration order of the DCFieldType constants.
     */
    private static final DCFieldType[] TYPES = {DCFieldType.INT, DCFieldType.U_INT, DCFieldType.LONG, DCFieldType.DOUBLE,
        DCFieldType.STRING, DCFieldType.BINARY, DCFieldType.BLOB, DCFieldType.BOOLEAN};
    /**
     * The position of each entry equals its get() code, from AVG at 0 to COUNT_DISTINCT at 7;
     * reordering would break that match.
     */
    private static final DCFunction[] ACTIONS = {DCAggrFunction.AVG, DCAggrFunction.MAX, DCAggrFunction.MIN, DCAggrFunction.SUM,
        DCAggrFunction.COUNT, DCAggrFunction.LAST, DCAggrFunction.GROUP_BY, DCAggrFunction.COUNT_DISTINCT};

    private final MDNode node;
    private final String sampleTableName;
    private final DCJoin[] joins;
    private final DCField[] childFields;

    /**
     * Child fields get the sample's table name, not this field's own tableName attribute, so a
     * nested field without tableName uses the sample table.
     */
    NodeDCField(MDNode node, String sampleTableName) {
        this.node = node;
        this.sampleTableName = sampleTableName;
        MDNodeList joinNodes = node.getChildren("join");
        joins = new DCJoin[joinNodes.getLength()];
        for (int i = 0; i < joins.length; i++) {
            joins[i] = new NodeDCJoin(joinNodes.item(i));
        }
        MDNodeList fieldNodes = node.getChildren("field");
        childFields = new DCField[fieldNodes.getLength()];
        for (int i = 0; i < childFields.length; i++) {
            childFields[i] = new NodeDCField(fieldNodes.item(i), sampleTableName);
        }
    }

    public String getName() {
        return node.getAttribute("name");
    }

    /**
     * A missing displayName falls back to the name; for example, a field named "rt" with no
     * displayName shows "rt".
     */
    public String getDisplayName() {
        String displayName = node.getAttribute("displayName");
        return displayName != null ? displayName : getName();
    }

    /**
     * With no fieldName attribute, the column name is the same as the field name.
     */
    public String getFieldName() {
        String fieldName = node.getAttribute("fieldName");
        return fieldName != null ? fieldName : getName();
    }

    public String getTableName() {
        String tableName = node.getAttribute("tableName");
        return tableName != null ? tableName : sampleTableName;
    }

    public int getFieldType() {
        return NodeDCHelper.number(node, "type");
    }

    public DCFieldType getFieldDBType() {
        return (DCFieldType) NodeDCHelper.constant(node, "dbType", TYPES);
    }

    public int getPrecision() {
        return NodeDCHelper.number(node, "precision");
    }

    public boolean isLookup() {
        return NodeDCHelper.flag(node, "lookup", false);
    }

    public boolean isDimension() {
        return NodeDCHelper.flag(node, "dimension", false);
    }

    /**
     * This is the only flag that defaults to true; all others default to false.
     */
    public boolean isPersistent() {
        return NodeDCHelper.flag(node, "persistent", true);
    }

    public boolean isMandatory() {
        return NodeDCHelper.flag(node, "mandatory", false);
    }

    /**
     * The same array is returned on every call, so a caller that changes it changes this field's
     * joins.
     */
    public DCJoin[] getJoins() {
        return joins;
    }

    public DCField[] getChildFields() {
        return childFields;
    }

    public DCFunction getAction() {
        return (DCFunction) NodeDCHelper.constant(node, "action", ACTIONS);
    }

    /**
     * A new DCRef is created on each call, and null is returned when there is no reference
     * attribute.
     */
    public DCRef getReference() {
        final String path = node.getAttribute("reference");
        if (path == null) {
            return null;
        }
        return new DCRef() {
            public String getPath() {
                return path;
            }
        };
    }

    /**
     * Returns the raw attribute, which covers both the attributes mapped above and free
     * attributes, without applying any defaults.
     */
    public Object getAttribute(String name) {
        return node.getAttribute(name);
    }
}
