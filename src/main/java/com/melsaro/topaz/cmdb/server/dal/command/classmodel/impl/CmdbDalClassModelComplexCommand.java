package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalComplexCommand;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;

import java.sql.SQLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Base for the class model commands: the columns of the class model tables (CCM_*), each list
 * starting with the keys of its table, and the INSERT statement over such a list.
 */
public abstract class CmdbDalClassModelComplexCommand extends CmdbDalComplexCommand {

    protected CmdbDalClassModelComplexCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    /**
     * A new resizable list for each call. Arrays.asList alone is fixed in size, and callers may
     * add or remove columns without affecting other callers.
     */
    private static List columns(String[] names) {
        return new ArrayList(Arrays.asList(names));
    }

    /** CCM_CLASSES */
    protected List createClassesTableColumnsNames() {
        return columns(new String[] {"CLASS_ID", "CUSTOMER_ID", "PARENT_ID", "CLASS_NAME", "NAME_SPACE", "DISPLAY_NAME",
                "DESCRIPTION", "CLASS_TYPE", "IS_FACTORY", "IS_UPDATED"});
    }

    /** CCM_ATTRIBUTE */
    protected List createAttributesTableColumnsNames() {
        return columns(new String[] {"ATTRIBUTE_ID", "CLASS_ID", "ATTRIBUTE_NAME", "DEFAULT_VALUE", "ATTRIBUTE_TYPE",
                "VALUE_SIZE", "DESCRIPTION", "DISPLAY_NAME", "FULL_OVERRIDE", "IS_EMPTY", "ATTRIBUTE_INDEX", "IS_FACTORY",
                "IS_UPDATED"});
    }

    /** CCM_METHODS */
    protected List createMethodsTableColumnsNames() {
        return columns(new String[] {"METHOD_ID", "CLASS_ID", "METHOD_NAME", "METHOD_TYPE", "COMMAND", "DESCRIPTION",
                "DISPLAY_NAME", "PARAMS", "IS_FACTORY", "IS_UPDATED"});
    }

    /** CCM_QUALIFIER */
    protected List createQualifiresTableColumnsNames() {
        return columns(new String[] {"ENTITY_ID", "QUALIFIER_NAME", "IS_UPDATED"});
    }

    /** CCM_QUAL_DEF */
    protected List createQualifiresDefTableColumnsNames() {
        return columns(new String[] {"CUSTOMER_ID", "QUALIFIER_TYPE", "QUALIFIER_NAME", "DISPLAY_NAME", "DESCRIPTION",
                "IS_FACTORY", "IS_UPDATED"});
    }

    /** CCM_QUALDITEM */
    protected List createQualifiresDataItemsTableColumnsNames() {
        return columns(new String[] {"QUALIFIER_ENTITYID", "QUALIFIER_NAME", "DATA_ITEM_NAME", "IS_FACTORY", "IS_UPDATED"});
    }

    /** CCM_VALIDLINK */
    protected List createValidLinksTableColumnsNames() {
        return columns(new String[] {"CUSTOMER_ID", "LINK_CLASS_NAME", "LINK_END1_NAME", "LINK_END2_NAME",
                "END1_LOW_MULT", "END1_HIGH_MULT", "END2_LOW_MULT", "END2_HIGH_MULT", "IS_UPDATED"});
    }

    /** CCM_TYPE_DEFS */
    protected List createTypeDefsTableColumnsNames() {
        return columns(new String[] {"TYPE_DEF_ID", "CUSTOMER_ID", "TYPE_DEF_NAME", "DISPLAY_NAME", "TYPE_DEF_TYPE",
                "DESCRIPTION", "VALUE_TYPE", "IS_FACTORY", "IS_UPDATED"});
    }

    /** CCM_TDEF_STR: the type definition, its string (such as the URL of an external resource). */
    protected List createTypeDefStringTableColumnsNames() {
        return columns(new String[] {"TYPE_DEF_ID", "STRING_VALUE", "IS_UPDATED"});
    }

    /** CCM_TDEF_ENUM */
    protected List createTypeDefEnumTableColumnsNames() {
        return columns(new String[] {"TYPE_DEF_ID", "ENUM_KEY", "ENUM_VALUE", "ENUM_INDEX", "IS_UPDATED"});
    }

    /** CCM_TDEFDITEM */
    protected List createTypeDefDataItemsTableColumnsNames() {
        return columns(new String[] {"TYPE_DEF_ID", "ENUM_KEY", "DATA_ITEM_NAME", "IS_FACTORY", "IS_UPDATED"});
    }

    /**
     * INSERT INTO table (c1, c2, ...) VALUES (?, ?, ...), the parameters in the order of the columns.
     */
    protected String createInsertSql(String tableName, List columnsNames) {
        // For the CCM_QUALIFIER columns this gives INSERT INTO CCM_QUALIFIER (ENTITY_ID,
        // QUALIFIER_NAME, IS_UPDATED) VALUES (?, ?, ?). An empty list gives empty parentheses.
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        Iterator columnsIter = columnsNames.iterator();
        while (columnsIter.hasNext()) {
            columns.append((String) columnsIter.next());
            values.append('?');
            // Separators go only between entries, so there is no trailing comma.
            if (columnsIter.hasNext()) {
                columns.append(", ");
                values.append(", ");
            }
        }
        // The table and column names are put into the text as given. Only the values are
        // parameters.
        return "INSERT INTO " + tableName + " (" + columns + ") VALUES (" + values + ")";
    }

    /**
     * DELETE FROM table WHERE condition; the condition holds '?' for its parameters.
     */
    protected String createDeleteSql(String tableName, String conditionString) {
        // The condition text is used as given, and its parameters are bound by the caller in the
        // order of their '?'.
        return "DELETE FROM " + tableName + " WHERE " + conditionString;
    }

    /**
     * The id of the customer's class of this name in CCM_CLASSES, null when there is none.
     */
    protected Long getClassID(String className, CmdbDalConnection connection) throws SQLException {
        // selectID closes this statement.
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(
                "SELECT CLASS_ID FROM CCM_CLASSES WHERE CUSTOMER_ID = ? AND CLASS_NAME = ?");
        preparedStatement.setLong(1, getLocalEnvironment().getCustomerID().getID());
        preparedStatement.setString(2, className);
        return selectID(preparedStatement);
    }

    /**
     * The id of the attribute of this name of the customer's class in CCM_ATTRIBUTE, null when there is none.
     */
    protected Long getAttributeID(String attributeName, String className, CmdbDalConnection connection) throws SQLException {
        // CCM_ATTRIBUTE has no CUSTOMER_ID, so the join with CCM_CLASSES limits the match to this
        // customer's class.
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(
                "SELECT A.ATTRIBUTE_ID FROM CCM_ATTRIBUTE A, CCM_CLASSES C WHERE A.CLASS_ID = C.CLASS_ID AND C.CUSTOMER_ID = ? AND C.CLASS_NAME = ? AND A.ATTRIBUTE_NAME = ?");
        preparedStatement.setLong(1, getLocalEnvironment().getCustomerID().getID());
        preparedStatement.setString(2, className);
        preparedStatement.setString(3, attributeName);
        return selectID(preparedStatement);
    }

    /**
     * The id of the method of this name of the customer's class in CCM_METHODS, null when there is none.
     */
    protected Long getMethodID(String methodName, String className, CmdbDalConnection connection) throws SQLException {
        // As with attributes, the customer is matched through the class, since CCM_METHODS has no
        // CUSTOMER_ID.
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(
                "SELECT M.METHOD_ID FROM CCM_METHODS M, CCM_CLASSES C WHERE M.CLASS_ID = C.CLASS_ID AND C.CUSTOMER_ID = ? AND C.CLASS_NAME = ? AND M.METHOD_NAME = ?");
        preparedStatement.setLong(1, getLocalEnvironment().getCustomerID().getID());
        preparedStatement.setString(2, className);
        preparedStatement.setString(3, methodName);
        return selectID(preparedStatement);
    }

    /**
     * Runs the query and returns the first column of the first row as the id. Further rows are
     * ignored.
     */
    private Long selectID(CmdbDalPreparedStatement preparedStatement) throws SQLException {
        CmdbDalResultSet resultSet = preparedStatement.executeQuery();
        try {
            // No row gives null, which callers read as no such entity.
            return resultSet.next() ? Long.valueOf(resultSet.getLong(1)) : null;
        } finally {
            // Closes both the result set and the statement, even when reading fails. The statement
            // is the one prepared by the getter.
            resultSet.close();
            preparedStatement.close();
        }
    }

    /**
     * Name of the qualifier that asks for a (non unique) index on the column of an attribute.
     */
    protected static final String INDEXED_ATTRIBUTE = "INDEXED_ATTRIBUTE";

    /**
     * A null attribute counts as not indexed. Only the presence of the qualifier matters, not its
     * value.
     */
    protected boolean isIndexedAttribute(CmdbAttribute attribute) {
        return attribute != null && attribute.getQualifierByName(INDEXED_ATTRIBUTE) != null;
    }

    /**
     * A null attribute counts as not unique indexed. This qualifier is checked separately from
     * INDEXED_ATTRIBUTE, so an attribute may carry either or both.
     */
    protected boolean isUniqueIndexedAttribute(CmdbAttribute attribute) {
        return attribute != null && attribute.getQualifierByName(CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName()) != null;
    }

    /**
     * The column of an attribute in the data table of its class is named as the attribute.
     */
    protected String getColumnNameByAttributeName(String attributeName) {
        return attributeName;
    }
}
