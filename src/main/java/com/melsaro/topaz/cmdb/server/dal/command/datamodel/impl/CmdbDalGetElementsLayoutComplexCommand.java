/*
 * readProperties is the one service here: subclasses call it once per element from their perform,
 * passing the element's id and type, and get back CmdbProperties limited to the layout fixed at
 * construction. It selects scalar and list attributes separately through getLayoutAttributes,
 * builds one single-row select per class table that has any scalar attribute to read via
 * createSelectSql, and converts each column with createProperty. List attributes from every class
 * are gathered during that walk and read afterwards in one query by readListProperties, then
 * turned into values by createListProperty. Example: a type with three classes in its ancestor
 * list, two having selected scalar attributes and one a selected list attribute, costs three
 * queries.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the properties of one element that its layout asks for, table by table along its class
 * hierarchy, and the values of its list attributes from the list attributes table; an attribute without
 * value gets an empty property.
 */
abstract class CmdbDalGetElementsLayoutComplexCommand extends CmdbDalDataModelComplexCommand {

    /**
     * An attribute is read when the layout is all-layer or contains its name.
     */
    private ElementSimpleLayout _layout;

    protected CmdbDalGetElementsLayoutComplexCommand(ElementSimpleLayout layout, CmdbDalCommandSession commandSession) {
        super(commandSession);
        _layout = layout;
    }

    /**
     * Subclasses may replace this check; the condition command does.
     */
    protected void validateInput() {
        if (_layout == null) {
            throw new IllegalArgumentException("Can't get layout - null layout");
        }
    }

    protected CmdbProperties readProperties(Object id, String type) throws SQLException {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        CmdbDalConnection connection = getConnection();
        // The id must be an AbstractCMDBDigest; its bytes are the value bound to every id
        // placeholder below.
        byte[] idAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) id);
        List classes = getCmdbClassAncestors(getCmdbClassByName(type));
        List listAttributes = new ArrayList();
        // Walks the ancestors list from its last entry to its first, the reverse of the order the
        // removal command deletes in; properties are added in this order.
        for (int i = classes.size() - 1; i >= 0; i--) {
            CmdbClass cmdbClass = (CmdbClass) classes.get(i);
            CmdbAttributes persistentAttributes = extractPersistentAttributes(cmdbClass.getClassAttributes());
            // List attributes are collected before the empty check below, so a class with only
            // list attributes still contributes them.
            listAttributes.addAll(getLayoutAttributes(persistentAttributes, true));
            List attributes = getLayoutAttributes(persistentAttributes, false);
            // No query is run for a class with no selected scalar attribute.
            if (attributes.isEmpty()) {
                continue;
            }
            CmdbDalPreparedStatement statement = connection.prepareStatement4Select(createSelectSql(cmdbClass.getName(), attributes));
            statement.setBytes(1, idAsBytes);
            CmdbDalResultSet resultSet = statement.executeQuery();
            // Only the first row is read; when the table has no row for the id, this class's
            // attributes add no property at all, not even an empty one.
            if (resultSet.next()) {
                for (int column = 0; column < attributes.size(); column++) {
                    CmdbAttribute attribute = (CmdbAttribute) attributes.get(column);
                    // JDBC columns count from 1, and column i+1 holds attributes[i] because
                    // createSelectSql writes them in list order.
                    Object value = resultSet.getObject(column + 1);
                    properties.add(value == null ? CmdbPropertyFactory.createEmptyProperty(attribute.getName(), attribute.getResolvedType())
                            : createProperty(attribute, value));
                }
            }
            resultSet.close();
            statement.close();
        }
        // The list table is queried only when some list attribute is selected.
        if (!listAttributes.isEmpty()) {
            readListProperties(idAsBytes, listAttributes, properties);
        }
        return properties;
    }

    /**
     * Each list attribute's rows of the list attributes table, in the order they were written; a
     * list attribute without rows gets an empty property, as a column without value does.
     */
    private void readListProperties(byte[] idAsBytes, List listAttributes, CmdbProperties properties) throws SQLException {
        CmdbDalPreparedStatement statement = getConnection().prepareStatement4Select(
                "SELECT ATTR_NAME, ATTR_VALUE FROM " + LIST_ATTRIBUTES_TABLE + " WHERE " + ID_COLUMN + "=?");
        statement.setBytes(1, idAsBytes);
        CmdbDalResultSet resultSet = statement.executeQuery();
        // Groups rows by ATTR_NAME, each list keeping the order the result set returned; rows for
        // names not in listAttributes are read but never used.
        Map valuesByName = new HashMap();
        while (resultSet.next()) {
            List values = (List) valuesByName.get(resultSet.getString(1));
            if (values == null) {
                values = new ArrayList();
                valuesByName.put(resultSet.getString(1), values);
            }
            values.add(resultSet.getString(2));
        }
        resultSet.close();
        statement.close();
        for (int i = 0; i < listAttributes.size(); i++) {
            CmdbAttribute attribute = (CmdbAttribute) listAttributes.get(i);
            List values = (List) valuesByName.get(attribute.getName());
            properties.add(values == null ? CmdbPropertyFactory.createEmptyProperty(attribute.getName(), attribute.getResolvedType())
                    : createListProperty(attribute, values));
        }
    }

    private CmdbProperty createListProperty(CmdbAttribute attribute, List values) {
        // The cast holds because list attributes are picked by their type being a CmdbSimpleList;
        // integer members are parsed from their stored text, e.g. "42" becomes 42, and every other
        // member type is kept as strings.
        CmdbType membersType = ((CmdbSimpleList) attribute.getResolvedType()).getMembersType();
        if (CmdbSimpleTypes.CmdbInteger.equals(membersType)) {
            CmdbIntegerPropertyValues integers = CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues();
            for (int i = 0; i < values.size(); i++) {
                integers.add((Integer) membersType.valueOf((String) values.get(i)));
            }
            return CmdbPropertyFactory.createProperty(attribute.getName(), integers);
        }
        CmdbStringPropertyValues strings = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        for (int i = 0; i < values.size(); i++) {
            strings.add((String) values.get(i));
        }
        return CmdbPropertyFactory.createProperty(attribute.getName(), strings);
    }

    private List getLayoutAttributes(CmdbAttributes attributes, boolean listAttributes) {
        List layoutAttributes = new ArrayList();
        ReadOnlyIterator attributesIter = attributes.getIterator();
        while (attributesIter.hasNext()) {
            CmdbAttribute attribute = (CmdbAttribute) attributesIter.next();
            // Keeps an attribute when its list-ness matches the flag and the layout takes it; e.g.
            // with the flag false, a string attribute the layout names passes but a list attribute
            // it names does not.
            if ((attribute.getResolvedType() instanceof CmdbSimpleList) == listAttributes
                    && (_layout.isAllLayer() || _layout.contains(attribute.getName()))) {
                layoutAttributes.add(attribute);
            }
        }
        return layoutAttributes;
    }

    private String createSelectSql(String className, List attributes) {
        StringBuffer sql = new StringBuffer("SELECT ");
        // Commas go only between columns: attributes a and b give SELECT col(a), col(b) FROM
        // <class table> WHERE <id column>=?.
        for (int i = 0; i < attributes.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(getColumnName((CmdbAttribute) attributes.get(i)));
        }
        return sql.append(" FROM ").append(getTableNameByClassName(className)).append(" WHERE ").append(ID_COLUMN).append("=?").toString();
    }

    /**
     * The column value as the property of the attribute's type; numbers come back from the data
     * base in its own number class, so they are converted.
     */
    private CmdbProperty createProperty(CmdbAttribute attribute, Object value) {
        String key = attribute.getName();
        CmdbType type = attribute.getResolvedType();
        // Number conversions narrow as Java's Number methods do, so a value 3.7 read for an
        // integer attribute becomes 3.
        if (CmdbSimpleTypes.CmdbInteger.equals(type)) return CmdbPropertyFactory.createProperty(key, Integer.valueOf(((Number) value).intValue()));
        if (CmdbSimpleTypes.CmdbLong.equals(type)) return CmdbPropertyFactory.createProperty(key, Long.valueOf(((Number) value).longValue()));
        if (CmdbSimpleTypes.CmdbFloat.equals(type)) return CmdbPropertyFactory.createProperty(key, Float.valueOf(((Number) value).floatValue()));
        if (CmdbSimpleTypes.CmdbDouble.equals(type)) return CmdbPropertyFactory.createProperty(key, Double.valueOf(((Number) value).doubleValue()));
        if (CmdbSimpleTypes.CmdbBoolean.equals(type)) {
            // A numeric column is true when non-zero; otherwise the text is parsed, so "TRUE"
            // gives true and "yes" gives false.
            return CmdbPropertyFactory.createProperty(key, Boolean.valueOf(value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(value.toString()).booleanValue()));
        }
        // Dates must come back as a java.sql.Timestamp and are converted through its millisecond
        // time.
        if (CmdbSimpleTypes.CmdbDate.equals(type)) return CmdbPropertyFactory.createProperty(key, new Date(((Timestamp) value).getTime()));
        if (CmdbSimpleTypes.CmdbBytes.equals(type)) return CmdbPropertyFactory.createProperty(key, (byte[]) value);
        if (CmdbSimpleTypes.CmdbXml.equals(type)) return CmdbPropertyFactory.createXmlProperty(key, value.toString());
        // Any type not listed above, strings among them, is stored as the value's text.
        return CmdbPropertyFactory.createProperty(key, value.toString());
    }
}
