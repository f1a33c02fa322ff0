/*
 * Builds an in-memory class model for the current customer by reading a set of configuration
 * tables over one DAL connection and assembling definitions with the shared factories.
 * getClassModelDefinition drives the load in a fixed sequence: valid links, then classes, then
 * type definitions, then qualifier definitions. Each of those top-level loaders runs one query
 * scoped by the customer ID. Classes and enum type definitions then trigger nested queries keyed
 * by the parent row's ID: classes pull in methods, attributes and qualifiers, qualifiers pull in
 * data items, and enum entries pull in their own data items. Rows that carry an explicit index are
 * first collected in a HashMap and then appended in ascending index order by small update helpers.
 * Every SELECT except the classes self-join is built by createSelectSql from inherited column
 * lists, and any failure surfaces as one CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.server.classmodel.impl.CmdbModifiableClassModelFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbAttributeParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbModifiableParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbModifiableExternalResource;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.Clob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Read-only loader command: it writes nothing, and the model it returns is created fresh on every
 * call to getClassModelDefinition.
 */
public class CmdbDalLoadClassModelComplexCommand extends CmdbDalClassModelComplexCommand {
    private static Log _logger = LogFactory.getEasyLog(CmdbDalLoadClassModelComplexCommand.class);
    /**
     * Column aliases given to the parent class's name and namespace in the classes self-join and
     * read back by name in loadClasses, so both places must use the same text.
     */
    protected static final String PARENT_NAME_ALIAS = "PARENT_NAME";
    protected static final String PARENT_NAME_SPACE_ALIAS = "PARENT_NAME_SPACE";

    public CmdbDalLoadClassModelComplexCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    protected void validateInput() {
    }

    /**
     * Hands the freshly assembled model back as the command's result; validateInput performs no
     * checks, so nothing has to be prepared beyond the session.
     */
    protected Object perform() {
        return getClassModelDefinition();
    }

    /**
     * Loads valid links, classes (with their methods, attributes and qualifiers), type definitions
     * and qualifier definitions in that order, all over the one connection from getConnection. Any
     * exception, checked or runtime, is wrapped in a CmdbDalException whose message embeds the
     * cause's toString, so callers see a single exception type and never receive a half-built
     * model.
     */
    public CmdbClassModelDefinition getClassModelDefinition() {
        CmdbModifiableClassModelDefinition classModelDefinition = CmdbModifiableClassModelFactory.createClassModelDefinition();

        try {
            CmdbDalConnection connection = getConnection();

            loadValidLinks(classModelDefinition, connection);
            loadClasses(classModelDefinition, connection);
            loadTypeDefs(classModelDefinition, connection);
			loadQualifiresDefs(classModelDefinition, connection);

        } catch (Exception e) {
            String errMsg = new StringBuffer().append(
                    "Error loading class model definition, due to exception: ").append(e).toString();
            throw new CmdbDalException(errMsg, e);
        }

        return classModelDefinition;
    }

	/**
	 * Queries CCM_QUAL_DEF for the current customer, binding the customer ID to the single
	 * CUSTOMER_ID=? placeholder, and walks every returned row; it is the last step of
	 * getClassModelDefinition.
	 */
	private void loadQualifiresDefs(CmdbModifiableClassModelDefinition classModel, CmdbDalConnection connection) throws SQLException {
		CmdbCustomerID customerID = getLocalEnvironment().getCustomerID();

		String sqlString = this.createSelectQualifiresDefTableSql();
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
		preparedStatement.setLong(1, customerID.getID());

		CmdbDalResultSet resultSet = preparedStatement.executeQuery();

		// the qualifier definitions are read but not added to the class model
		while (resultSet.next()) {
			resultSet.getString("QUALIFIER_TYPE");
			resultSet.getString("QUALIFIER_NAME");
			resultSet.getString("DISPLAY_NAME");
			resultSet.getString("DESCRIPTION");
			resultSet.getBoolean("IS_FACTORY");
			resultSet.getBoolean("IS_UPDATED");

		}

		resultSet.close();
		preparedStatement.close();

	}

	/**
	 * Reads every class row for the current customer through the dialect-specific self-join, so
	 * each row also carries its parent's name and namespace as aliased columns. For each class the
	 * methods, attributes and qualifiers are fetched with further queries keyed by CLASS_ID before
	 * the class joins the model, so every class costs at least three extra queries.
	 */
	private void loadClasses(CmdbModifiableClassModelDefinition classModel, CmdbDalConnection connection)
            throws SQLException {

        CmdbCustomerID customerID = getLocalEnvironment().getCustomerID();

        String sqlString = createSelectClassesTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, customerID.getID());

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            // CLASS_ID only keys the nested queries below; the class definition itself is built
            // from namespace, name and parent name.
            Long classID = resultSet.getLong("CLASS_ID");
            String className = resultSet.getString("CLASS_NAME");
            String nameSpace = resultSet.getString("NAME_SPACE");
            String displayName = resultSet.getString("DISPLAY_NAME");
            String parentName = resultSet.getString(PARENT_NAME_ALIAS);
            String parentNameSpace = resultSet.getString(PARENT_NAME_SPACE_ALIAS);
            String description = resultSet.getString("DESCRIPTION");
            String classType = resultSet.getString("CLASS_TYPE");
            Boolean createdByFactory = resultSet.getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            // The outer join yields null parent columns for a class with no parent, and such a
            // class gets the parent name "none". A parent namespace is applied only when
            // non-empty: parent "node" with namespace "" stays "node", while a non-empty namespace
            // produces a qualified name through CmdbQualifiedNameFactory.
            parentName = (parentName != null) ? parentName : "none";
            if (parentNameSpace != null && parentNameSpace.length() > 0) {
                parentName = CmdbQualifiedNameFactory.createCmdbQualifiedName(parentNameSpace,
                        parentName);
            }
            CmdbModifiableClassDefinition cmdbClass =
                    CmdbClassFactory.createClassDefinition(nameSpace, className, parentName);
            cmdbClass.setDisplayName(displayName);
            cmdbClass.setDescription(description);
            cmdbClass.setClassType(classType);
            cmdbClass.setCreatedByFactory(createdByFactory);
            cmdbClass.setModifiedByUser(updatedByUser);

            // Children are attached before addClass, so the class enters the model complete; these
            // queries reuse the connection while the outer result set is still open.
            loadMethods(cmdbClass, connection, classID);
            loadAttributes(cmdbClass, connection, classID);
            loadQualifires(cmdbClass, connection, classID);

            classModel.addClass(cmdbClass);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Loads the methods of one class by CLASS_ID. Each row's PARAMS text becomes a list of
     * attribute parameters, which are added to the method in token order before its qualifiers are
     * loaded with METHOD_ID as the entity ID.
     */
    private void loadMethods(CmdbModifiableClassDefinition cmdbClassDefinition,
            CmdbDalConnection connection, Long classID) throws SQLException {

        String sqlString = createSelectMethodsTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, classID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        CmdbModifiableMethod method = null;
        while (resultSet.next()) {
            Long methodID = resultSet.getLong("METHOD_ID");
            String methodName = resultSet.getString("METHOD_NAME");
            String methodType = resultSet.getString("METHOD_TYPE");
            String command = resultSet.getString("COMMAND");
            String description = resultSet.getString("DESCRIPTION");
            String displayName = resultSet.getString("DISPLAY_NAME");
            String paramsString = resultSet.getString("PARAMS");
            // PARAMS is parsed as soon as it is read; createMethodParamsFromString gives the
            // separator rules and the null case.
            CmdbParams params = createMethodParamsFromString(paramsString);
            Boolean createdByFactory = resultSet.getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            method = CmdbMethodFactory.create(methodName, methodType, command);
            method.setDescription(description);
            method.setDisplayName(displayName);
            method.setCreatedByFactory(createdByFactory);
            method.setModifiedByUser(updatedByUser);

            ReadOnlyIterator paramsIter = params.getIterator();
            while (paramsIter.hasNext()) {
                CmdbParam param = (CmdbParam)paramsIter.next();
                method.addParam(param);
            }

            // Qualifiers are looked up by METHOD_ID, so they attach to this method alone, before
            // the method is added to the class.
            loadQualifires(method, connection, methodID);

            cmdbClassDefinition.addMethod(method);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Turns '#'-separated text into attribute parameters. StringTokenizer treats each character of
     * "##" as a delimiter and skips runs of them, so "name##size" and "name#size" both give the
     * parameters name and size. Leading, trailing or repeated separators produce no empty names,
     * and null text yields an empty parameter list.
     */
    private CmdbParams createMethodParamsFromString(String paramsString) {
        CmdbModifiableParams params = CmdbParamFactory.createParams();
        if (paramsString != null) {
            StringTokenizer stringTokenizer =
                new StringTokenizer(paramsString, "##");
            while (stringTokenizer.hasMoreTokens()) {
                String attributeName = stringTokenizer.nextToken();
                CmdbAttributeParam param = CmdbParamFactory.createAttributeParam(attributeName);
                params.add(param);
            }
        }
        return params;
    }

    /**
     * Loads one class's attribute rows by CLASS_ID and splits them on FULL_OVERRIDE. A value of 0
     * gives a full attribute definition with type, description, display name and size limit. Any
     * other value gives an override that carries only the name, default value, flags and
     * qualifiers. The two kinds go into separate maps keyed by ATTRIBUTE_INDEX and reach the class
     * in index order once the result set is closed, full attributes before overrides.
     */
    private void loadAttributes(CmdbModifiableClassDefinition cmdbClassDefinition,
            CmdbDalConnection connection, Long classID) throws SQLException {

        Map attributesMap = new HashMap();
        Map attributesOverridesMap = new HashMap();

        String sqlString = createSelectAttributesTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, classID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            Long attributeID = resultSet.getLong("ATTRIBUTE_ID");
            String attributeName = resultSet.getString("ATTRIBUTE_NAME");
            Clob defaultValue = resultSet.getClob("DEFAULT_VALUE");
            String attributeType = resultSet.getString("ATTRIBUTE_TYPE");
            Integer valueSize = resultSet.getInt("VALUE_SIZE");
            String description = resultSet.getString("DESCRIPTION");
            String displayName = resultSet.getString("DISPLAY_NAME");
            Integer fullOverride = resultSet.getInt("FULL_OVERRIDE");
            Boolean isEmptyValue = resultSet.getBoolean("IS_EMPTY");
            Integer attributeIndex = resultSet.getInt("ATTRIBUTE_INDEX");
            Boolean createdByFactory = resultSet.getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            if (fullOverride.intValue() == 0) {
                CmdbModifiableAttributeDefinition attribute =
                    CmdbAttributeFactory.createAttributeDefinition(attributeName, attributeType);
                attribute.setDescription(description);
                attribute.setDisplayName(displayName);
                attribute.setSizeLimit(valueSize);
                attribute.setCreatedByFactory(createdByFactory);
                attribute.setModifiedByUser(updatedByUser);
                // IS_EMPTY takes precedence over DEFAULT_VALUE: when it is set the default is
                // marked empty and the CLOB text is never applied.
                if (isEmptyValue) {
                    attribute.setDefaultValueAsEmpty();
                } else {
                    // JDBC Clob positions start at 1, so getSubString(1, length) returns the whole
                    // text. A null CLOB or an empty string leaves the attribute with no default at
                    // all, which differs from an explicitly empty default.
                    String defaultValueAsString = (defaultValue == null) ? null : defaultValue
                            .getSubString(1, (int)defaultValue.length());
                    if (defaultValueAsString != null && defaultValueAsString.length() > 0) {
                        attribute.setDefaultValue(defaultValueAsString);
                    }
                }
                loadQualifires(attribute, connection, attributeID);

                // A later row with the same ATTRIBUTE_INDEX replaces the earlier one in the map,
                // so at most one attribute per index reaches the class.
                attributesMap.put(attributeIndex, attribute);
            } else {
                CmdbModifiableAttributeOverrideDefinition attributeOverride =
                    CmdbAttributeFactory.createAttributeOverrideDefinition(attributeName);
                attributeOverride.setCreatedByFactory(createdByFactory);
                attributeOverride.setModifiedByUser(updatedByUser);
                if (isEmptyValue) {
                    attributeOverride.setDefaultValueAsEmpty();
                } else {
                    String defaultValueAsString = (defaultValue == null) ? null : defaultValue
                            .getSubString(1, (int)defaultValue.length());
                    if (defaultValueAsString != null && defaultValueAsString.length() > 0) {
                        // For an override the row's ATTRIBUTE_TYPE decides how the default is
                        // applied: a type equal to the CmdbXml simple type's name routes the text
                        // to setXmlDefaultValue, and any other type routes it to setDefaultValue.
                        if (CmdbSimpleTypes.CmdbXml.getName().equals(attributeType)) {
                            attributeOverride.setXmlDefaultValue(defaultValueAsString);
                        } else {
                            attributeOverride.setDefaultValue(defaultValueAsString);
                        }
                    }
                }

                loadQualifires(attributeOverride, connection, attributeID);

                attributesOverridesMap.put(attributeIndex, attributeOverride);
            }
        }

        resultSet.close();
        preparedStatement.close();

        // Ordering happens here, after all rows are read, because the query has no ORDER BY and
        // rows can arrive in any order.
        updateClassDefinitionWithAttributesMap(attributesMap, cmdbClassDefinition);
        updateClassDefinitionWithAttributesOverridesMap(attributesOverridesMap, cmdbClassDefinition);
    }

    /**
     * Adds overrides in ascending ATTRIBUTE_INDEX order by probing 1, 2, 3 and so on, skipping
     * gaps, until as many entries have been added as the map holds. For example, indexes {2, 5}
     * are found on probes 2 and 5, and the loop stops after probe 5. Every stored index must be 1
     * or greater for the loop to end.
     */
    private void updateClassDefinitionWithAttributesOverridesMap(Map attributesOverridesMap,
            CmdbModifiableClassDefinition cmdbClassDefinition) {
        int attributeOverrideIndex = 0;
        int numOfAddedAttributes = 0;
        while (numOfAddedAttributes < attributesOverridesMap.size()) {
            attributeOverrideIndex++;
            CmdbModifiableAttributeOverrideDefinition attributeOverrideDefinition =
                (CmdbModifiableAttributeOverrideDefinition)attributesOverridesMap
                        .get(new Integer(attributeOverrideIndex));

            if (attributeOverrideDefinition != null) {
                numOfAddedAttributes++;
                cmdbClassDefinition.addAttributeOverride(attributeOverrideDefinition);
            }
        }
    }

    /**
     * Applies the same ascending-index probe to full attribute definitions: with indexes {1, 2,
     * 4}, probes 1 to 4 add three attributes and skip 3.
     */
    private void updateClassDefinitionWithAttributesMap(Map attributesMap,
            CmdbModifiableClassDefinition cmdbClassDefinition) {
        int attributeIndex = 0;
        int numOfAddedAttributes = 0;
        while (numOfAddedAttributes < attributesMap.size()) {
            attributeIndex++;
            CmdbModifiableAttributeDefinition attributeDefinition =
                (CmdbModifiableAttributeDefinition)attributesMap.get(new Integer(attributeIndex));

            if (attributeDefinition != null) {
                numOfAddedAttributes++;
                cmdbClassDefinition.addAttribute(attributeDefinition);
            }
        }
    }

    /**
     * Loads the qualifiers stored in CCM_QUALIFIER under the method's ID. Each qualifier's data
     * items are fetched by that same entity ID plus the qualifier's name before it is attached, so
     * a method with n qualifiers costs n + 1 queries.
     */
    private void loadQualifires(CmdbModifiableMethod method, CmdbDalConnection connection,
            Long entityID) throws SQLException {

        String sqlString = createSelectQualifiresTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, entityID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String qualifierName = resultSet.getString("QUALIFIER_NAME");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableMethodQualifier qualifier =
                CmdbMethodQualifierFactory.create(qualifierName);
            qualifier.setCreatedByFactory(createdByFactory);
            qualifier.setModifiedByUser(updatedByUser);

            loadQualifierDataItems(qualifier, connection, entityID);

            method.addQualifier(qualifier);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Override variant of the qualifier loader: it builds attribute qualifiers from the rows
     * stored under the attribute row's ID and adds them to the override. The four loadQualifires
     * overloads differ only in the qualifier factory they call and the target they add to.
     */
    private void loadQualifires(CmdbModifiableAttributeOverrideDefinition attributeOverride,
            CmdbDalConnection connection, Long entityID) throws SQLException {
        String sqlString = createSelectQualifiresTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, entityID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String qualifierName = resultSet.getString("QUALIFIER_NAME");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableAttributeQualifier qualifier =
                CmdbAttributeQualifierFactory.create(qualifierName);
            qualifier.setCreatedByFactory(createdByFactory);
            qualifier.setModifiedByUser(updatedByUser);

            loadQualifierDataItems(qualifier, connection, entityID);

            attributeOverride.addQualifier(qualifier);
        }

        resultSet.close();
        preparedStatement.close();
	}

    /**
     * Full-attribute variant: it runs the same query and data-item loading as the override
     * variant, with the qualifiers added to the attribute definition.
     */
    private void loadQualifires(CmdbModifiableAttributeDefinition attribute,
            CmdbDalConnection connection, Long entityID) throws SQLException {
        String sqlString = createSelectQualifiresTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, entityID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String qualifierName = resultSet.getString("QUALIFIER_NAME");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableAttributeQualifier qualifier =
                CmdbAttributeQualifierFactory.create(qualifierName);
            qualifier.setCreatedByFactory(createdByFactory);
            qualifier.setModifiedByUser(updatedByUser);

            loadQualifierDataItems(qualifier, connection, entityID);

            attribute.addQualifier(qualifier);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Class variant, keyed by CLASS_ID; it creates qualifiers with
     * CmdbClassQualifierFactory.createQualifier instead of the attribute or method factories.
     */
    private void loadQualifires(CmdbModifiableClassDefinition cmdbClass,
            CmdbDalConnection connection, Long entityID) throws SQLException {
        String sqlString = createSelectQualifiresTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, entityID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String qualifierName = resultSet.getString("QUALIFIER_NAME");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableClassQualifier qualifier =
                CmdbClassQualifierFactory.createQualifier(qualifierName);
            qualifier.setCreatedByFactory(createdByFactory);
            qualifier.setModifiedByUser(updatedByUser);

            loadQualifierDataItems(qualifier, connection, entityID);

            cmdbClass.addQualifier(qualifier);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Reads one qualifier's data items by matching both the owning entity's ID and the qualifier's
     * name, which is why the qualifier must already be created with its name before this call.
     * Items are added in whatever order the rows arrive, with no index ordering.
     */
    private void loadQualifierDataItems(ClassModelModifiableQualifier qualifier,
            CmdbDalConnection connection, Long entityID) throws SQLException {
        String sqlString = createSelectQualifirDataItemsTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, entityID);
        preparedStatement.setString(2, qualifier.getName());

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String dataItemName = resultSet.getString("DATA_ITEM_NAME");
            String dataItemTypeAsString = resultSet
                    .getString("DATA_ITEM_TYPE");
            String dataItemValueAsString = resultSet
                    .getString("DATA_ITEM_VALUE");
            resultSet.getBoolean("IS_FACTORY");
            resultSet.getBoolean("IS_UPDATED");

            // DATA_ITEM_TYPE names a CmdbSimpleTypes type, and that type's valueOf converts the
            // stored text into the item's value object.
            CmdbSimpleType dataItemType = CmdbSimpleTypes.getSimpleType(dataItemTypeAsString);
            Object dataItemValue = dataItemType.valueOf(dataItemValueAsString);

            DataItem dataItem =
                DataItemFactory.createDataItem(dataItemName, dataItemType, dataItemValue);
            qualifier.addDataItem(dataItem);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Reads the current customer's valid links, each naming a link class and its two end classes,
     * and adds them to the model with their factory and user-modified flags. Links are loaded
     * first and trigger no nested queries.
     */
    private void loadValidLinks(CmdbModifiableClassModelDefinition classModel,
            CmdbDalConnection connection) throws SQLException {

        String sqlString = createSelectValidLinksTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        CmdbCustomerID customerID = getLocalEnvironment().getCustomerID();
        preparedStatement.setLong(1, customerID.getID());

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String linkClassName = resultSet.getString("LINK_CLASS_NAME");
            String end1Name = resultSet.getString("LINK_END1_NAME");
            String end2Name = resultSet.getString("LINK_END2_NAME");
            resultSet.getInt("END1_LOW_MULT");
            resultSet.getInt("END1_HIGH_MULT");
            resultSet.getInt("END2_LOW_MULT");
            resultSet.getInt("END2_HIGH_MULT");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableValidLink validLink =
                CmdbValidLinkFactory.createValidLink(linkClassName, end1Name, end2Name);
            validLink.setCreatedByFactory(createdByFactory);
            validLink.setModifiedByUser(updatedByUser);

            classModel.addValidLink(validLink);
        }

        resultSet.close();
        preparedStatement.close();

    }

    /**
     * Loads the current customer's type definitions, choosing the kind by an exact, case-sensitive
     * match on TYPE_DEF_TYPE. ENUM and LIST rows get their entries from further queries by
     * TYPE_DEF_ID. A value outside ENUM, LIST and STRING raises CmdbDalException quoting the text.
     */
    private void loadTypeDefs(CmdbModifiableClassModelDefinition classModel,
            CmdbDalConnection connection) throws SQLException {

        CmdbCustomerID customerID = getLocalEnvironment().getCustomerID();

        String sqlString = createSelectTypeDefsTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, customerID.getID());

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            Long typeDefID = resultSet.getLong("TYPE_DEF_ID");
            String typeDefName = resultSet.getString("TYPE_DEF_NAME");
            String displayName = resultSet.getString("DISPLAY_NAME");
            String typeDefType = resultSet.getString("TYPE_DEF_TYPE");
            String description = resultSet.getString("DESCRIPTION");
            String valueTypeAsString = resultSet.getString("VALUE_TYPE");
            // VALUE_TYPE is resolved before the branch because the enum and list factories both
            // take it and later use it to parse their entry values.
            CmdbSimpleType valueType = CmdbSimpleTypes.getSimpleType(valueTypeAsString);
            Boolean createdByFactory = resultSet.getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableTypeDef typeDef;
            if (typeDefType.equals("ENUM")) {
                typeDef = CmdbEnumFactory.createEnum(typeDefName, valueType);
                loadTypeDefEnum(connection, typeDefID, (CmdbModifiableEnum) typeDef);
            } else if (typeDefType.equals("LIST")) {
                typeDef = CmdbListFactory.create(typeDefName, valueType);
                loadTypeDefList((CmdbModifiableList) typeDef, connection, typeDefID);
            } else if (typeDefType.equals("STRING")) {
                typeDef = null;
                loadTypeDefExternalResource(connection, typeDefID,
                        (CmdbModifiableExternalResource) typeDef);
            } else {
                throw new CmdbDalException(new StringBuffer().append(
                        "Try to load unknown type def type [").append(typeDefType).append("]")
                        .toString());

            }

            // These common fields are set after the branch so that enums and lists receive them
            // alike.
            typeDef.setDescription(description);
            typeDef.setDisplayName(displayName);
            typeDef.setCreatedByFactory(createdByFactory);
            typeDef.setModifiedByUser(updatedByUser);

            classModel.addTypeDef((CmdbTypeDef) typeDef);
        }

        resultSet.close();
        preparedStatement.close();

    }

    private CmdbModifiableTypeDef loadTypeDefExternalResource(CmdbDalConnection connection,
            Long typeDefID, CmdbModifiableExternalResource typeDefExternalResource) throws SQLException {
        throw new UnsupportedOperationException("loadTypeDefExternalResource not supported");
    }

    /**
     * Loads one enum's entries from CCM_TDEF_ENUM by TYPE_DEF_ID. Each ENUM_VALUE text is parsed
     * with the enum's own value type, and each entry gets its data items by the pair (TYPE_DEF_ID,
     * ENUM_KEY). Entries are held by ENUM_INDEX until the result set closes and are then added in
     * ascending index order.
     */
    private void loadTypeDefEnum(CmdbDalConnection connection, Long typeDefID,
            CmdbModifiableEnum typeDefEnum) throws SQLException {

        Map enumeratorsMap = new HashMap();

        String sqlString = createSelectTypeDefEnumTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, typeDefID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String enumValueAsString = resultSet.getString("ENUM_VALUE");
            Integer enumKey = resultSet.getInt("ENUM_KEY");
            // Parsing relies on the value type given to createEnum in loadTypeDefs, so the enum
            // must exist before its entries are read.
            Object enumValue = typeDefEnum.getType().valueOf(enumValueAsString);
            Integer enumIndex = resultSet.getInt("ENUM_INDEX");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            // ENUM_KEY serves as the entry's key and as the second half of the lookup for its data
            // items.
            CmdbModifiableEnumEntry enumEntry = CmdbEnumFactory.createEnumEntry(enumKey, enumValue);
            enumEntry.setCreatedByFactory(createdByFactory);
            enumEntry.setModifiedByUser(updatedByUser);

            // Data items are loaded while this enum result set is still open, over the same
            // connection.
            loadTypeDefDataItems(enumEntry, connection, typeDefID, enumKey);

            enumeratorsMap.put(enumIndex, enumEntry);
        }

        resultSet.close();
        preparedStatement.close();

        updateTypeDefDefinitionWithEnumeratorsMap(typeDefEnum, enumeratorsMap);
    }

    /**
     * Appends enum entries by probing ENUM_INDEX 1, 2, 3 and so on until every map entry has been
     * added; with indexes {1, 3}, probes 1 to 3 add two entries. Every index must be 1 or greater
     * for the loop to end.
     */
    private void updateTypeDefDefinitionWithEnumeratorsMap(CmdbModifiableEnum typeDefEnum,
            Map enumeratorsMap) {
        int enumIndex = 0;
        int numOfAddedEnumerators = 0;
        while (numOfAddedEnumerators < enumeratorsMap.size()) {
            enumIndex++;
            CmdbModifiableEnumEntry enumEntry =
                (CmdbModifiableEnumEntry)enumeratorsMap.get(new Integer(enumIndex));

            if (enumEntry != null) {
                numOfAddedEnumerators++;
                typeDefEnum.addEnumerator(enumEntry);
            }
        }
    }

    /**
     * Builds list entries from the same CCM_TDEF_ENUM rows that enums use: ENUM_VALUE is the entry
     * value and ENUM_INDEX its position. ENUM_KEY is not read, and list entries receive no data
     * items.
     */
    private void loadTypeDefList(CmdbModifiableList typeDefList, CmdbDalConnection connection,
            Long typeDefID) throws SQLException {

        Map listEntriesMap = new HashMap();

        String sqlString = createSelectTypeDefEnumTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, typeDefID);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String listValueAsString = resultSet.getString("ENUM_VALUE");
            Object listValue = typeDefList.getType().valueOf(listValueAsString);
            Integer enumIndex = resultSet.getInt("ENUM_INDEX");
            Boolean createdByFactory = resultSet
                    .getBoolean("IS_FACTORY");
            Boolean updatedByUser = resultSet.getBoolean("IS_UPDATED");

            CmdbModifiableListEntry listEntry = CmdbListFactory.createModifiableListEntry(listValue);
            listEntry.setCreatedByFactory(createdByFactory);
            listEntry.setModifiedByUser(updatedByUser);

            listEntriesMap.put(enumIndex, listEntry);
        }

        resultSet.close();
        preparedStatement.close();

        updateTypeDefDefinitionWithListEntriesMap(typeDefList, listEntriesMap);
    }

    /**
     * Ascending-index probe for list entries. A duplicate ENUM_INDEX has already replaced its
     * earlier entry in the map, so each index contributes at most one entry.
     */
    private void updateTypeDefDefinitionWithListEntriesMap(CmdbModifiableList typeDefList,
            Map listEntriesMap) {
        int enumIndex = 0;
        int numOfAddedEntries = 0;
        while (numOfAddedEntries < listEntriesMap.size()) {
            enumIndex++;
            CmdbListEntry listEntry = (CmdbListEntry)listEntriesMap.get(new Integer(enumIndex));

            if (listEntry != null) {
                numOfAddedEntries++;
                typeDefList.addListEntry(listEntry);
            }
        }
    }

    /**
     * Reads one enum entry's data items from CCM_TDEFDITEM by TYPE_DEF_ID and ENUM_KEY. Unlike
     * qualifier data items, these carry a DITEM_INDEX and are gathered in a map so they can be
     * attached in index order.
     */
    private void loadTypeDefDataItems(CmdbModifiableEnumEntry enumEntry,
            CmdbDalConnection connection, Long typeDefID, int enumKey) throws SQLException {

        Map dataItemsMap = new HashMap();

        String sqlString = createSelectTypeDefDataItemsTableSql();
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
        preparedStatement.setLong(1, typeDefID);
        preparedStatement.setInt(2, enumKey);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            String dataItemName = resultSet.getString("DATA_ITEM_NAME");
            String dataItemTypeAsString = resultSet
                    .getString("DATA_ITEM_TYPE");
            String dataItemValueAsString = resultSet
                    .getString("DATA_ITEM_VALUE");
            Integer dataItemsIndex = resultSet
                    .getInt("DITEM_INDEX");
            resultSet.getBoolean("IS_FACTORY");
            resultSet.getBoolean("IS_UPDATED");

            CmdbSimpleType dataItemType = CmdbSimpleTypes.getSimpleType(dataItemTypeAsString);
            Object dataItemValue = dataItemType.valueOf(dataItemValueAsString);

            DataItem dataItem =
                DataItemFactory.createDataItem(dataItemName, dataItemType, dataItemValue);

            dataItemsMap.put(dataItemsIndex, dataItem);

        }

        resultSet.close();
        preparedStatement.close();

        updateEnumEntryWithDataItemsMap(enumEntry, dataItemsMap);
    }

    /**
     * Attaches data items by probing DITEM_INDEX from 1 upward until the map is exhausted; for
     * indexes {2, 3}, probe 1 misses and probes 2 and 3 add both. Every index must be 1 or greater
     * for the loop to end.
     */
    private void updateEnumEntryWithDataItemsMap(CmdbModifiableEnumEntry enumEntry,
            Map dataItemsMap) {
        int dataItemsIndex = 0;
        int numOfAddedDataItems = 0;
        while (numOfAddedDataItems < dataItemsMap.size()) {
            dataItemsIndex++;
            DataItem dataItem = (DataItem)dataItemsMap.get(new Integer(dataItemsIndex));

            if (dataItem != null) {
                numOfAddedDataItems++;
                enumEntry.addDataItem(dataItem);
            }
        }
    }

    /**
     * Type definitions are scoped by customer, while their entries and data items are selected by
     * TYPE_DEF_ID alone.
     */
    private String createSelectTypeDefsTableSql() {
        List columnsNames = createTypeDefsTableColumnsNames();
        return createSelectSql("CCM_TYPE_DEFS", columnsNames, "CUSTOMER_ID=?");
    }

    private String createSelectTypeDefStringTableSql() {
        List columnsNames = createTypeDefStringTableColumnsNames();
        return createSelectSql("CCM_TDEF_STR", columnsNames,
                "TYPE_DEF_ID=?");
    }

    private String createSelectTypeDefEnumTableSql() {
        List columnsNames = createTypeDefEnumTableColumnsNames();
        return createSelectSql("CCM_TDEF_ENUM", columnsNames,
                "TYPE_DEF_ID=?");
    }

    /**
     * loadTypeDefDataItems binds the two placeholders in order: TYPE_DEF_ID first, then ENUM_KEY.
     */
    private String createSelectTypeDefDataItemsTableSql() {
        List columnsNames = createTypeDefDataItemsTableColumnsNames();
        return createSelectSql("CCM_TDEFDITEM", columnsNames,
                "TYPE_DEF_ID=? AND ENUM_KEY=?");
    }

    private String createSelectValidLinksTableSql() {
        List columnsNames = createValidLinksTableColumnsNames();
        return createSelectSql("CCM_VALIDLINK", columnsNames, "CUSTOMER_ID=?");
    }

    /**
     * Classes need their parent's name and namespace, which a plain single-table select cannot
     * supply, so this delegates to the dialect-specific self-join builder.
     */
    private String createSelectClassesTableSql() {
        List columnsNames = createClassesTableColumnsNames();
        return createSelectClassesTableSql("CCM_CLASSES", columnsNames);
    }

    private String createSelectAttributesTableSql() {
        List columnsNames = createAttributesTableColumnsNames();
        return createSelectSql("CCM_ATTRIBUTE", columnsNames, "CLASS_ID=?");
    }

    private String createSelectMethodsTableSql() {
        List columnsNames = createMethodsTableColumnsNames();
        return createSelectSql("CCM_METHODS", columnsNames, "CLASS_ID=?");
    }

    /**
     * Shared by all four loadQualifires overloads; the single ENTITY_ID placeholder takes a class,
     * method or attribute row ID.
     */
    private String createSelectQualifiresTableSql() {
        List columnsNames = createQualifiresTableColumnsNames();
        return createSelectSql("CCM_QUALIFIER", columnsNames, "ENTITY_ID=?");
    }

	private String createSelectQualifiresDefTableSql() {
		List columnsNames = createQualifiresDefTableColumnsNames();
		return createSelectSql("CCM_QUAL_DEF", columnsNames, "CUSTOMER_ID=?");
	}

    /**
     * Placeholder 1 takes the owning entity's ID and placeholder 2 the qualifier name, matching
     * the binding order in loadQualifierDataItems.
     */
    private String createSelectQualifirDataItemsTableSql() {
        List columnsNames = createQualifiresDataItemsTableColumnsNames();
        return createSelectSql("CCM_QUALDITEM", columnsNames,
                "QUALIFIER_ENTITYID=? AND QUALIFIER_NAME=?");
    }

    /**
     * Builds a single-table SELECT of the listed columns and appends the condition verbatim after
     * WHERE. For example, table CCM_METHODS with columns [METHOD_ID, METHOD_NAME] and condition
     * CLASS_ID=? gives "SELECT METHOD_ID, METHOD_NAME FROM CCM_METHODS WHERE CLASS_ID=?". The
     * conditions used in this class carry only ? placeholders, and callers bind the values.
     */
    private String createSelectSql(String tableName, List columnsNames, String condition) {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        Iterator columnsNamesIter = columnsNames.iterator();
        while (columnsNamesIter.hasNext()) {
            String columnName = (String)columnsNamesIter.next();
            sqlString.append(columnName);
            // A separator is added only when another column follows, so no comma is left before
            // FROM.
            if (columnsNamesIter.hasNext()) {
                sqlString.append(", ");
            }
        }
        sqlString.append(" FROM ").append(tableName).append(" WHERE ").append(condition);
        return sqlString.toString();
    }

    // self join of the classes table with an outer join on the parent class, in the dialect of the database
    private String createSelectClassesTableSql(String tableName, List columnsNames) {
        StringBuffer sqlString = new StringBuffer();

        // The outer-join syntax differs per database, so the dialect is picked from the connection
        // pool's DB type text, which must equal one of the two strings below exactly; any other
        // text raises CmdbDalException.
        String dbType = getConnectionPool().getDBType().toString();
        if (dbType.equals("ORACLE Server")) {
            sqlString.append("SELECT ");
            Iterator columnsNamesIter = columnsNames.iterator();
            while (columnsNamesIter.hasNext()) {
                String columnName = (String)columnsNamesIter.next();
                // Every class column is qualified with T1 and followed by a comma, so the parent's
                // two aliased T2 columns can close the list.
                sqlString.append("T1.").append(columnName).append(", ");
            }
            sqlString.append("T2.").append("CLASS_NAME");
            sqlString.append(" ").append(PARENT_NAME_ALIAS);
            sqlString.append(", T2.").append("NAME_SPACE");
            sqlString.append(" ").append(PARENT_NAME_SPACE_ALIAS);
            sqlString.append(" FROM ").append(tableName).append(" T1, ").append(tableName).append(" T2 ");
            // T1 is the class row and T2 its parent, and the single placeholder takes the customer
            // ID bound in loadClasses.
            sqlString.append(" WHERE T1.").append("CUSTOMER_ID");
            sqlString.append(" = ? AND T1.").append("PARENT_ID").append("=T2.");
            // Oracle's (+) marks T2 as the optional side, making this a left outer join: classes
            // with no matching parent still appear, with null parent name and namespace.
            sqlString.append("CLASS_ID").append("(+)");
        } else if (dbType.equals("SQL Server")) {
            sqlString.append("SELECT ");
            Iterator columnsNamesIter = columnsNames.iterator();
            while (columnsNamesIter.hasNext()) {
                String columnName = (String)columnsNamesIter.next();
                sqlString.append("T1.").append(columnName).append(", ");
            }
            sqlString.append("T2.").append("CLASS_NAME");
            sqlString.append(" ").append(PARENT_NAME_ALIAS);
            sqlString.append(", T2.").append("NAME_SPACE");
            sqlString.append(" ").append(PARENT_NAME_SPACE_ALIAS);
            sqlString.append(" FROM ").append(tableName).append(" T1, ").append(tableName).append(" T2 ");
            sqlString.append(" WHERE T1.").append("CUSTOMER_ID");
            // *= is SQL Server's legacy left outer join operator and yields the same rows as the
            // Oracle form: classes without a parent are kept with null parent columns.
            sqlString.append(" = ? AND T1.").append("PARENT_ID").append("*=T2.");
            sqlString.append("CLASS_ID");
        } else {
            throw new CmdbDalException(new StringBuffer().append("Unknown db type [")
                    .append(dbType).append("] !!!").toString());
        }

        return sqlString.toString();
    }

}
