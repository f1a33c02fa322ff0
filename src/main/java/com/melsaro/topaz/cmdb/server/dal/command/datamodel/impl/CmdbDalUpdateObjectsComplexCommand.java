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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Summary description for CmdbDalUpdateObjectsComplexCommand . This command is respond to
 * the method 'void updateObjects(CmdbObjects objects) '
 */
public class CmdbDalUpdateObjectsComplexCommand extends CmdbDalDataModelComplexCommand {

    /**
     * Default Logger
     */
    private static Log _logger = LogFactory.getEasyLog(CmdbDalUpdateObjectsComplexCommand.class);

    /**
     * All objects data is kept here
     */
    private CmdbObjects _cmdbObjects = null;

    /**
     * Constructor
     *
     * @param objects        objects
     * @param commandSession CMDB DAL command session
     */
    public CmdbDalUpdateObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession commandSession) {
        super(commandSession);
        setCmdbObjects(objects);
    }

    /**
     * Validate that the objects are neither null nor empty.
     */
    protected void validateInput() {
        // Rejects null or empty input before perform runs, so updateObjects never sees an empty
        // collection here.
        if (getCmdbObjects() == null || getCmdbObjects().isEmpty()) {
            throw new CmdbDalValidationException("Can't update objects - null or empty objects");
        }
    }

    /**
     * Update the objects of this command
     *
     * @return object
     */
    protected Object perform() {
        updateObjects(getCmdbObjects());
        // The command has no result; callers get null.
        return null;
    }

    /**
     * Getter for {@link #_cmdbObjects}
     *
     * @return cmdb objects
     */
    private CmdbObjects getCmdbObjects() {
        return _cmdbObjects;
    }

    /**
     * Setter for {@link #_cmdbObjects}
     *
     * @param cmdbObjects cmdb objects
     */
    private void setCmdbObjects(CmdbObjects cmdbObjects) {
        _cmdbObjects = cmdbObjects;
    }

    /**
     * Update objects from same CmdbClass, in this method we assume that all objects
     * are from the same type
     *
     * @param objects     objects to update
     * @param type        type of objects
     * @param connection  database connection
     * @param currentTime time of update (same for all objects)
     */
    protected void updateObjects(List objects, String type, CmdbDalConnection connection, Date currentTime) {
        try {
            if (_logger.isDebugEnabled()) {
                _logger.debug("Update objects from type: " + type);
            }

            // retrieve class according to type
            CmdbClass leafCmdbClass = getCmdbClassByName(type);

            // get all cmdb classes ancestors for a given leaf class
            List cmdbClasses = getCmdbClassAncestors(leafCmdbClass);

            CmdbClass cmdbClass = null;   // a reference to inherited class currently handled
            CmdbDalPreparedStatement preparedStatement = null;
            String sqlString = null;
            int index = 0;

            // init special cursor for list properties and prepare insert statement for this cursor
            String listOfAttributesInsertSql = createInsert2ListOfAttributesTableSql();
            CmdbDalPreparedStatement listOfAttributesPreparedStatement = connection.prepareStatement4Update(listOfAttributesInsertSql);

            // init special cursor for delete list properties
            String listOfAttributesDeleteSql = createDeleteListOfAttribsSql();
            CmdbDalPreparedStatement listOfAttributesDeletePreparedStatement = connection.prepareStatement4Update(listOfAttributesDeleteSql);

            // iterate the class ancestors list from its last entry to its first
            for (int i = cmdbClasses.size() - 1; i >= 0; i--) {
                cmdbClass = (CmdbClass) cmdbClasses.get(i);

                // extract persistence attributes
                CmdbAttributes attributes = extractPersistentAttributes(cmdbClass.getClassAttributes());

                // for all objects check for existence this current attribute(and create the sql for the attribute).
                Iterator objectsIter = objects.iterator();
                CmdbObject object = null;
                while (objectsIter.hasNext()) { // iterate objects

                    // get object from objects list
                    object = (CmdbObject) objectsIter.next();

                    // An object with no properties gets no update, not even the update time, and
                    // its list values are left as they are.
                    if (object.hasProperties() == false) {
                        continue;
                    }

                    ReadOnlyIterator propertiesIter = object.getPropertiesIterator();

                    // create list of properties with existed values
                    Map updatedAttributes = new HashMap();

                    // convert object ID to bytes
                    byte[] objectIdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) object.getID());

                    // iterate properties
                    while (propertiesIter.hasNext()) {

                        // get next property
                        CmdbProperty property = (CmdbProperty) propertiesIter.next();

                        // if property is an attribute check it's values
                        if (attributes.hasAttribute(property.getKey())) {

                            // if this property is simple list
                            if (property.getType() instanceof CmdbSimpleList) {

                                // delete all values of this list
                                // cursor's params: objectID, listAttribName
                                listOfAttributesDeletePreparedStatement.setBytes(1, objectIdAsBytes);
                                listOfAttributesDeletePreparedStatement.setString(2, property.getKey());
                                // Delete runs right away but inserts are only batched, so every
                                // old list value is gone before any new value is written; an empty
                                // or missing list value therefore just clears the list.
                                listOfAttributesDeletePreparedStatement.executeUpdate();

                                // add all values for insertion
                                if (property.isValueEmpty() == false) {
                                    CmdbPropertyValues propertyValues = (CmdbPropertyValues) property.getValue();
                                    CmdbSimpleType valuesType = ((CmdbSimpleList) property.getType()).getMembersType();
                                    if (propertyValues.isEmpty() == false) {
                                        ReadOnlyIterator valuesIter = propertyValues.valuesIterator();
                                        while (valuesIter.hasNext()) {

                                            // get next list value
                                            Object value = valuesIter.next();

                                            // set cursor's params: objectID, listAttribName, listAttribValueAt-pos
                                            listOfAttributesPreparedStatement.setBytes(1, objectIdAsBytes);
                                            listOfAttributesPreparedStatement.setString(2, property.getKey());
                                            listOfAttributesPreparedStatement.setString(3, valuesType.stringValue(value));

                                            // Inserts for every class and object accumulate in one
                                            // batch that is executed only after all single-value
                                            // updates have run.
                                            listOfAttributesPreparedStatement.addBatch();
                                        }
                                    }
                                }
                            } else {    // this is NOT a sipmle list type
                                // Keyed by attribute name, so a duplicate property key yields a
                                // single column in the SQL.
                                updatedAttributes.put(property.getKey(), attributes.getAttributeByName(property.getKey()));
                            }
                        }
                    }

                    // add update time attribute if not exists
                    if (cmdbClass.getName().equals("root")) {
                        // The create time is dropped even when the caller supplied it, so an
                        // update never rewrites it.
                        if (updatedAttributes.containsKey(getCreateTimeAttributeName())) {
                            // the create time stamp is never changed by an update
                            updatedAttributes.remove(getCreateTimeAttributeName());
                        }

                        // The update time is always stamped on the root row, even if no other root
                        // attribute changed.
                        if (!updatedAttributes.containsKey(getUpdateTimeAttributeName())) {
                            // add the UpdateTime attribute, if needed
                            updatedAttributes.put(getUpdateTimeAttributeName(), attributes.getAttributeByName(getUpdateTimeAttributeName()));
                        }
                    }

                    // update only if attribute values exists or alternatively current type has at least time attributes
                    if (updatedAttributes.size() > 0) {

                        // update object
                        // create sql for cmdb class and all values of this class attributes
                        sqlString = createUpdateSql(cmdbClass.getName(), updatedAttributes.values());

                        // create update statement on cmdb type (only one!!)
                        preparedStatement = connection.prepareStatement4Update(sqlString);
                        // JDBC parameters are 1-based; after the loop, index points at the slot of
                        // the id criterion, e.g. three columns put the id at 4.
                        index = 1;

                        // set parameters to the Prepared Statement
                        Iterator updatedAttributesIter = updatedAttributes.values().iterator();
                        while (updatedAttributesIter.hasNext()) {
                            CmdbAttribute attribute = (CmdbAttribute) updatedAttributesIter.next();

                            CmdbProperty property = object.getProperty(attribute.getName());
                            // set property values
                            Object propertyValue = (property == null || property.isValueEmpty()) ? null : property.getValue();

                            // set update time if the attribute is the update time attribute
                            if (attribute.getName().equals(getUpdateTimeAttributeName())) {
                                // The update time comes from currentTime, not from any value the
                                // caller sent for it.
                                preparedStatement.setDate(index, currentTime);
                            } else
                            if (attribute.getResolvedType().equals(CmdbSimpleTypes.CmdbBytes) && attribute.getSizeLimit() != null && attribute.getSizeLimit().intValue() > 2000) {
                                preparedStatement.setBlob(index, (byte[]) propertyValue);
                            }
                            else {
                                preparedStatement.setObject(index, propertyValue, attribute.getResolvedType());
                            }

                            index++;
                        }

                        // set object Id (update criterion)
                        preparedStatement.setBytes(index, objectIdAsBytes);

                        // execute update on type
                        preparedStatement.executeUpdate();
                        // A fresh statement is prepared and closed per object and class because
                        // the column set differs from object to object.
                        preparedStatement.close();
                    }
                }
            }

            // execute list (multi-value) attribute script
            listOfAttributesPreparedStatement.executeBatch();
            listOfAttributesPreparedStatement.close();
            listOfAttributesDeletePreparedStatement.close();
        } catch (Exception e) {
            String errMsg = "Error update cmdb objects from type [" + type + "], due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

    /**
     * Update objects
     *
     * @param objects objects to update
     */
    private void updateObjects(CmdbObjects objects) {
        if (_logger.isDebugEnabled()) {
            _logger.debug("Update [" + objects.size() + "] objects");
        }
        try {
            // Objects are grouped by type so each group can share one class ancestry and one pair
            // of list statements.
            Map elementsFromSameTypeMap = sortElementsToTypes(objects);

            // Time is taken once so every object in this call, across all types, gets the same
            // update time.
            Date currentTime = getCurrentTime();

            Iterator typesIter = elementsFromSameTypeMap.keySet().iterator();

            // iterate elements from same type map
            while (typesIter.hasNext()) {

                // get next type
                String type = (String) typesIter.next();

                List objectsFromSameTypeList = (List) elementsFromSameTypeMap.get(type);

                // update objects from same given type
                updateObjects(objectsFromSameTypeList, type, getConnection(), currentTime);
            }
        } catch (Exception e) {
            String errMsg = "Error update cmdb objects [" + objects + "], due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }
}
