/*
 * Writes a group of objects to the relational store, one table for each class in the ancestry of
 * each object type. The public addObjects(CmdbObjects) groups objects by type with
 * sortElementsToTypes, reads one timestamp, and passes each group to the private overload with the
 * session connection. That overload prepares one insert per class and batches one row per object.
 * It also collects list-valued attributes as rows of a separate list table, which is written once
 * at the end. Any failure is rethrown as CmdbDalException; validateInput rejects a null or empty
 * collection first.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Add cmdb objects into the cmdb relational database.
 */
public class CmdbDalAddObjectsComplexCommand extends CmdbDalDataModelComplexCommand {

    private static Log _logger = LogFactory.getEasyLog(CmdbDalAddObjectsComplexCommand.class);

    /**
     * Objects given at construction, read by validateInput and perform, and by subclasses through
     * getCmdbObjects.
     */
    private CmdbObjects _cmdbObjects = null;

    public CmdbDalAddObjectsComplexCommand(CmdbObjects aCmdbObjects, CmdbDalCommandSession aCommandSession) {
        super(aCommandSession);
        setCmdbObjects(aCmdbObjects);
    }

    /**
     * Throws before any SQL is built when the collection is null or holds no objects.
     */
    protected void validateInput() {
        if ((getCmdbObjects() == null) || getCmdbObjects().isEmpty()) {
            throw new CmdbDalValidationException("Can't add null or empty cmdb objects");
        }
    }

    /**
     * Writes every held object in one pass and returns null, since there is no result to report.
     */
    protected Object perform() {
        addObjects(getCmdbObjects());
        return null;
    }

    protected CmdbObjects getCmdbObjects() {
        return _cmdbObjects;
    }

    private void setCmdbObjects(CmdbObjects aCmdbObjects) {
        this._cmdbObjects = aCmdbObjects;
    }

    /**
     * Inserts objects that all share type aType. Each ancestor class gets its own prepared
     * statement with one batched row per object, closed before the next class starts. The
     * list-table statement stays open across all classes and is executed only after every class
     * table is written.
     */
    private void addObjects(List aObjects, String aType, CmdbDalConnection aConnection, Date aCurrentTime) {
        try {
            if (_logger.isDebugEnabled()) {
                _logger.debug("Add [" + aObjects.size() + "] objects from type: " + aType);
            }

            CmdbClass leafClass = getCmdbClassByName(aType);
            List cmdbClasses = getCmdbClassAncestors(leafClass);

            CmdbClass cmdbClass = null;
            CmdbDalPreparedStatement preparedStatement = null;
            String sqlString = null;
            byte[] objectIdAsBytes;
            int index;

            //insert the object attribute values to the list table
            String sInsert2ListAttributesTbl = createInsert2ListOfAttributesTableSql();
            // Shared by every class and object of this type, so its batch can grow to one row per
            // list value across all of them.
            CmdbDalPreparedStatement listAttributesPreparedStatement =
                    aConnection.prepareStatement4Update(sInsert2ListAttributesTbl);

            //upload the tables from the root class down to the object's own type
            for (int i = cmdbClasses.size() - 1; i >= 0; --i) {
                cmdbClass = (CmdbClass) cmdbClasses.get(i);

                //extract only persistent attributes
                CmdbAttributes cmdbAttributes = extractPersistentAttributes(cmdbClass.getClassAttributes());
                //determines if a lob attribute exist in the current class
                boolean containLobAttribute = false;

                sqlString = createInsertSql(cmdbClass.getName(), cmdbAttributes);

                preparedStatement = aConnection.prepareStatement4Update(sqlString);
                //upload the current class attributes of every object
                Iterator objectsIter = aObjects.iterator();

                CmdbObject cmdbObject = null;
                while (objectsIter.hasNext()) {
                    cmdbObject = (CmdbObject) objectsIter.next();
                    // The object id is the first column of every class table and also keys this
                    // object's list-table rows.
                    objectIdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) cmdbObject.getID());

                    // Parameter positions: 1 is the id, the root class adds the type name, then
                    // each non-list attribute takes the next slot. For a non-root table with
                    // attributes a (string), b (list) and c (int): id=1, a=2, c=3, and b goes to
                    // the list table. createInsertSql must lay out its placeholders in this same
                    // order.
                    index = 1;
                    preparedStatement.setBytes(index, objectIdAsBytes);

                    // Only the root table gets the type name, which records aType as each row's
                    // concrete type.
                    if ("root".equalsIgnoreCase(cmdbClass.getName())) {
                        ++index;
                        preparedStatement.setString(index, aType);
                    }

                    if ((cmdbAttributes != null) && !cmdbAttributes.isEmpty()) {
                        ReadOnlyIterator attributesIterator = cmdbAttributes.getIterator();

                        while (attributesIterator.hasNext()) {
                            CmdbAttribute cmdbAttribute = (CmdbAttribute) attributesIterator.next();
                            CmdbProperty cmdbProperty = cmdbObject.getProperty(cmdbAttribute.getName());

                            // List-typed attributes take no slot in the class insert, so index
                            // advances only on this branch.
                            if (!(cmdbAttribute.getResolvedType() instanceof CmdbSimpleList)) {
                                ++index;
                                Object value = null;
                                // A missing or empty property binds null.
                                if ((cmdbProperty != null) && !cmdbProperty.isValueEmpty()) {
                                    value = cmdbProperty.getValue();
                                }

                                // Create and update time attributes ignore the object's own value
                                // and receive the timestamp shared by the whole call.
                                if (cmdbAttribute.getName().equals(getCreateTimeAttributeName())) {
                                    preparedStatement.setDate(index, aCurrentTime);
                                } else if (cmdbAttribute.getName().equals(getUpdateTimeAttributeName())) {
                                    preparedStatement.setDate(index, aCurrentTime);
                                } else if (cmdbAttribute.getResolvedType().equals(CmdbSimpleTypes.CmdbBytes)
                                        && (cmdbAttribute.getSizeLimit() != null)
                                        && cmdbAttribute.getSizeLimit().intValue() > 2000) {
                                    // Byte attributes whose size limit is over 2000 are bound as a
                                    // blob. A limit of 4000 lands here; a limit of 2000, or no
                                    // limit, goes through setObject.
                                    preparedStatement.setBlob(index, (byte[]) value);
                                } else {
                                    // Passes the resolved attribute type with the value, which may
                                    // be null.
                                    preparedStatement.setObject(index, value, cmdbAttribute.getResolvedType());
                                }
                            } else {
                                //handle list attribute case
                                if ((cmdbProperty != null) && !cmdbProperty.isValueEmpty()) {
                                    // Each list value becomes one list-table row of id, property
                                    // key and the member type's string form. A list of three
                                    // values adds three rows; an empty list or an absent property
                                    // adds none.
                                    CmdbPropertyValues propertyValues = (CmdbPropertyValues) cmdbProperty.getValue();
                                    CmdbSimpleType memberType =
                                            ((CmdbSimpleList) cmdbAttribute.getResolvedType()).getMembersType();

                                    //skip empty lists
                                    if (!propertyValues.isEmpty()) {
                                        ReadOnlyIterator valuesIterator = propertyValues.valuesIterator();
                                        while (valuesIterator.hasNext()) {
                                            Object value = valuesIterator.next();
                                            listAttributesPreparedStatement.setBytes(1, objectIdAsBytes);
                                            listAttributesPreparedStatement.setString(2, cmdbProperty.getKey());
                                            listAttributesPreparedStatement.setString(3, memberType.stringValue(value));
                                            listAttributesPreparedStatement.addBatch();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (containLobAttribute) {
                        preparedStatement.executeUpdate();
                    } else {
                        // Rows are queued and sent together once every object of this class is
                        // bound.
                        preparedStatement.addBatch();
                    }
                }
                if (!containLobAttribute) {
                    preparedStatement.executeBatch();
                }
                // Closed for each class, because the next class needs a statement built from
                // different SQL.
                preparedStatement.close();
            }
            // Runs last, after every class table for this type has been written.
            listAttributesPreparedStatement.executeBatch();
            listAttributesPreparedStatement.close();
        } catch (Exception e) {
            // Wraps any failure with the type name; the public addObjects wraps it once more.
            String errMsg = "Error adding cmdb objects from type [" + aType + "], due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

    /**
     * Entry point used by perform and by subclasses. Type groups are written one after another, so
     * a failure in a later type comes after earlier types' statements have already been executed.
     */
    protected void addObjects(CmdbObjects aObjects) {
        if (_logger.isDebugEnabled()) {
            _logger.debug("Add [" + aObjects.size() + "] objects");
        }
        try {
            Map elementsFromSameTypeMap = sortElementsToTypes(aObjects);

            // Read once, so every object of every type in this call gets the same create and
            // update time.
            Date currentTime = getCurrentTime();

            //upload the objects of each type separately
            Iterator typesIterator = elementsFromSameTypeMap.keySet().iterator();
            while (typesIterator.hasNext()) {
                String elementType = (String) typesIterator.next();
                List objectsFromSameType = (List) elementsFromSameTypeMap.get(elementType);

                addObjects(objectsFromSameType, elementType, getConnection(), currentTime);
            }

        } catch (Exception e) {
            String errMsg = "Error adding cmdb objects [" + aObjects + "], due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

}
