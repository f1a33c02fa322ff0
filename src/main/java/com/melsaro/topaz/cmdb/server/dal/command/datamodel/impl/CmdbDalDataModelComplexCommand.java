package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalComplexCommand;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for the data model commands. The data of a class is kept in one table per class of its
 * hierarchy (see getTableNameByClassName): CMDB_ID keys every table, the root table also holds the CLASS
 * of the element, each non list attribute has a column named as the attribute, and the values of
 * list attributes are rows of the CDM_LIST_ATTR table.
 */
public abstract class CmdbDalDataModelComplexCommand extends CmdbDalComplexCommand {

    protected static final String ID_COLUMN = "CMDB_ID";
    protected static final String CLASS_COLUMN = "CLASS";
    protected static final String LIST_ATTRIBUTES_TABLE = "CDM_LIST_ATTR";
    private static final String STATIC_ATTRIBUTE_QUALIFIER = "STATIC_ATTRIBUTE";
    private static final String CREATE_TIME_ATTRIBUTE = "root_createtime";
    private static final String UPDATE_TIME_ATTRIBUTE = "root_updatetime";

    protected CmdbDalDataModelComplexCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    protected DataFactory getDataFactory() {
        return getSession().getDataFactory();
    }

    protected CmdbClassModel getSynchronizedClassModel() {
        return getSession().getSynchronizedClassModel();
    }

    protected boolean isTypeOfObject(String type) {
        return getSynchronizedClassModel().isTypeOf("object", type);
    }

    protected boolean isTypeOfLink(String type) {
        return getSynchronizedClassModel().isTypeOf("link", type);
    }

    protected CmdbClass getCmdbClassByName(String className) {
        CmdbClass cmdbClass = getSynchronizedClassModel().getClass(className);
        if (cmdbClass == null) {
            throw new CmdbDalException("Class [" + className + "] doesn't exist in class model");
        }
        return cmdbClass;
    }

    /**
     * The class itself followed by its ancestors up to root, so the last entry is root.
     */
    protected List getCmdbClassAncestors(CmdbClass leafClass) {
        List classes = new ArrayList();
        classes.add(leafClass);
        classes.addAll(getSynchronizedClassModel().getCmdbClassAncestors(leafClass));
        return classes;
    }

    /**
     * The attributes kept per element; static attributes belong to the class and are not stored.
     */
    protected CmdbAttributes extractPersistentAttributes(CmdbAttributes attributes) {
        CmdbModifiableAttributes persistentAttributes = CmdbAttributeFactory.createAttributes();
        ReadOnlyIterator attributesIter = attributes.getIterator();
        while (attributesIter.hasNext()) {
            CmdbAttribute attribute = (CmdbAttribute) attributesIter.next();
            if (!attribute.hasQualifier(STATIC_ATTRIBUTE_QUALIFIER)) {
                persistentAttributes.add(attribute);
            }
        }
        return persistentAttributes;
    }

    /**
     * Groups the objects by their type (type name to list of objects).
     */
    protected Map sortElementsToTypes(CmdbObjects objects) {
        return sortElementsToTypes(objects.getObjectsIterator());
    }

    /**
     * Groups the links by their type (type name to list of links).
     */
    protected Map sortElementsToTypes(CmdbLinks links) {
        return sortElementsToTypes(links.getLinksIterator());
    }

    private Map sortElementsToTypes(ReadOnlyIterator elementsIter) {
        Map elementsByType = new HashMap();
        while (elementsIter.hasNext()) {
            CmdbData element = (CmdbData) elementsIter.next();
            List elements = (List) elementsByType.get(element.getType());
            if (elements == null) {
                elements = new ArrayList();
                elementsByType.put(element.getType(), elements);
            }
            elements.add(element);
        }
        return elementsByType;
    }

    protected Date getCurrentTime() {
        return new Date();
    }

    protected String getCreateTimeAttributeName() {
        return CREATE_TIME_ATTRIBUTE;
    }

    protected String getUpdateTimeAttributeName() {
        return UPDATE_TIME_ATTRIBUTE;
    }

    /**
     * INSERT of the id, the class (root table only), the ends (link table only) and the non list
     * attributes, in the iteration order of the attributes.
     */
    protected String createInsertSql(String className, CmdbAttributes attributes) {
        StringBuffer columns = new StringBuffer(ID_COLUMN);
        StringBuffer values = new StringBuffer("?");
        if ("root".equalsIgnoreCase(className)) {
            columns.append(", ").append(CLASS_COLUMN);
            values.append(", ?");
        }
        if ("link".equalsIgnoreCase(className)) {
            columns.append(", END1_ID, END2_ID");
            values.append(", ?, ?");
        }
        if (attributes != null) {
            ReadOnlyIterator attributesIter = attributes.getIterator();
            while (attributesIter.hasNext()) {
                CmdbAttribute attribute = (CmdbAttribute) attributesIter.next();
                if (!(attribute.getResolvedType() instanceof CmdbSimpleList)) {
                    columns.append(", ").append(getColumnName(attribute));
                    values.append(", ?");
                }
            }
        }
        return "INSERT INTO " + getTableNameByClassName(className) + " (" + columns + ") VALUES (" + values + ")";
    }

    /**
     * UPDATE of the given attributes, in their iteration order, of the element whose id is the
     * last parameter.
     */
    protected String createUpdateSql(String className, Collection attributes) {
        StringBuffer sql = new StringBuffer("UPDATE ").append(getTableNameByClassName(className)).append(" SET ");
        Iterator attributesIter = attributes.iterator();
        while (attributesIter.hasNext()) {
            sql.append(getColumnName((CmdbAttribute) attributesIter.next())).append("=?");
            if (attributesIter.hasNext()) {
                sql.append(", ");
            }
        }
        return sql.append(" WHERE ").append(ID_COLUMN).append("=?").toString();
    }

    /**
     * The column of an attribute: its name, quoted on MySQL, where attribute names such as index
     * and recursive are reserved words.
     */
    protected String getColumnName(CmdbAttribute attribute) {
        return DBType.isMySql(getConnectionPool().getDBType()) ? "`" + attribute.getName() + "`" : attribute.getName();
    }

    /**
     * Parameters: element id, attribute name, value.
     */
    protected String createInsert2ListOfAttributesTableSql() {
        return "INSERT INTO " + LIST_ATTRIBUTES_TABLE + " (" + ID_COLUMN + ", ATTR_NAME, ATTR_VALUE) VALUES (?, ?, ?)";
    }

    /**
     * Parameters: element id, attribute name.
     */
    protected String createDeleteListOfAttribsSql() {
        return "DELETE FROM " + LIST_ATTRIBUTES_TABLE + " WHERE " + ID_COLUMN + "=? AND ATTR_NAME=?";
    }
}
