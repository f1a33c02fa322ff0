/*
 * Writes a group of links to the relational store, one table for each class in the ancestry of
 * each link type. The public addLinks(CmdbLinks) groups links by type with sortElementsToTypes,
 * reads one timestamp, and passes each group to the private overload with the session connection.
 * That overload prepares one insert per class and batches one row per link. It also collects
 * list-valued attributes as rows of a separate list table, which is written once at the end. Any
 * failure is rethrown as CmdbDalException; validateInput rejects a null or empty collection before
 * perform runs.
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
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Add cmdb links into the cmdb relational database.
 */
public class CmdbDalAddLinksComplexCommand extends CmdbDalDataModelComplexCommand {

    private static Log _logger = LogFactory.getEasyLog(CmdbDalAddLinksComplexCommand.class);

    /**
     * Links given at construction, read by validateInput and perform, and by subclasses through
     * getCmdbLinks.
     */
    private CmdbLinks _cmdbLinks = null;

    public CmdbDalAddLinksComplexCommand(CmdbLinks aCmdbLinks, CmdbDalCommandSession aCommandSession) {
        super(aCommandSession);
        setCmdbLinks(aCmdbLinks);
    }

    /**
     * Throws before any SQL is built when the collection is null or holds no links.
     */
    protected void validateInput() {
        if ((getCmdbLinks() == null) || getCmdbLinks().isEmpty()) {
            throw new CmdbDalValidationException("Can't add null or empty cmdb links");
        }
    }

    /**
     * Writes every held link in one pass and returns null, since there is no result to report.
     */
    protected Object perform() {
        addLinks(getCmdbLinks());
        return null;
    }

    protected CmdbLinks getCmdbLinks() {
        return _cmdbLinks;
    }

    private void setCmdbLinks(CmdbLinks aCmdbLinks) {
        this._cmdbLinks = aCmdbLinks;
    }

    /**
     * Inserts links that all share type aType. Each ancestor class gets its own prepared statement
     * with one batched row per link, closed before the next class starts. The list-table statement
     * stays open across all classes and is executed only after every class table is written.
     */
    private void addLinks(List aLinks, String aType, CmdbDalConnection aConnection, Date aCurrentTime) {
        try {
            if (_logger.isDebugEnabled()) {
                _logger.debug("Add [" + aLinks.size() + "] links from type: " + aType);
            }

            CmdbClass leafClass = getCmdbClassByName(aType);
            List cmdbClasses = getCmdbClassAncestors(leafClass);

            CmdbClass cmdbClass = null;
            CmdbDalPreparedStatement preparedStatement = null;
            String sqlString = null;
            byte[] linkIdAsBytes;
            int index;

            //insert the link attribute values to the list table
            String sInsert2ListAttributesTbl = createInsert2ListOfAttributesTableSql();
            // Shared by every class and link of this type, so its batch can grow to one row per
            // list value across all of them.
            CmdbDalPreparedStatement listAttributesPreparedStatement =
                    aConnection.prepareStatement4Update(sInsert2ListAttributesTbl);

            //upload the tables from the root class down to the link's own type
            for (int i = cmdbClasses.size() - 1; i >= 0; --i) {
                cmdbClass = (CmdbClass) cmdbClasses.get(i);

                //extract only persistent attributes
                CmdbAttributes cmdbAttributes = extractPersistentAttributes(cmdbClass.getClassAttributes());
                //determines if a lob attribute exist in the current class
                boolean containLobAttribute = false;

                sqlString = createInsertSql(cmdbClass.getName(), cmdbAttributes);

                preparedStatement = aConnection.prepareStatement4Update(sqlString);
                Iterator linksIter = aLinks.iterator();

                CmdbLink link = null;
                while (linksIter.hasNext()) {
                    link = (CmdbLink) linksIter.next();
                    // The link id is the first column of every class table and also keys this
                    // link's list-table rows.
                    linkIdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link.getID());

                    // Parameter positions: 1 is the id, then the root class adds the type name and
                    // the link class adds both ends, then each non-list attribute takes the next
                    // slot. For a link-class table with attributes a (string), b (list) and c
                    // (int): id=1, end1=2, end2=3, a=4, c=5, and b goes to the list table.
                    // createInsertSql must lay out its placeholders in this same order.
                    index = 1;
                    preparedStatement.setBytes(index, linkIdAsBytes);

                    // Only the root table gets the type name, which records aType as each row's
                    // concrete type.
                    if (cmdbClass.getName().equalsIgnoreCase("root")) {
                        ++index;
                        preparedStatement.setString(index, aType);
                    }

                    // Both end ids are bound only in the table of the class named link, compared
                    // case-insensitively.
                    if (cmdbClass.getName().equalsIgnoreCase("link")) {
                        ++index;
                        byte[] bytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link.getEnd1());
                        preparedStatement.setBytes(index, bytes);
                        ++index;
                        bytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link.getEnd2());
                        preparedStatement.setBytes(index, bytes);

                    }
                    if ((cmdbAttributes != null) && !cmdbAttributes.isEmpty()) {
                        ReadOnlyIterator attributesIterator = cmdbAttributes.getIterator();
                        //set all values into the query statement
                        while (attributesIterator.hasNext()) {
                            CmdbAttribute cmdbAttribute = (CmdbAttribute) attributesIterator.next();
                            CmdbProperty cmdbProperty = link.getProperty(cmdbAttribute.getName());

                            // List-typed attributes take no slot in the class insert, so index
                            // advances only on this branch.
                            if (!(cmdbAttribute.getResolvedType() instanceof CmdbSimpleList)) {
                                ++index;
                                Object value = null;
                                // A missing or empty property binds null.
                                if ((cmdbProperty != null) && !cmdbProperty.isValueEmpty()) {
                                    value = cmdbProperty.getValue();
                                }
                                // Create and update time attributes ignore the link's own value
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
                                            listAttributesPreparedStatement.setBytes(1, linkIdAsBytes);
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
                        // Rows are queued and sent together once every link of this class is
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
            // Wraps any failure with the type name; the public addLinks wraps it once more.
            String errMsg = "Error adding cmdb links from type [" + aType + "], due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

    /**
     * Entry point used by perform and by subclasses. Type groups are written one after another, so
     * a failure in a later type comes after earlier types' statements have already been executed.
     */
    protected void addLinks(CmdbLinks aLinks) {
        if (_logger.isDebugEnabled()) {
            _logger.debug("Add [" + aLinks.size() + "] links");
        }
        try {
            Map elementsFromSameTypeMap = sortElementsToTypes(aLinks);

            // Read once, so every link of every type in this call gets the same create and update
            // time.
            Date currentTime = getCurrentTime();

            //upload the links of each type separately
            Iterator typesIterator = elementsFromSameTypeMap.keySet().iterator();
            while (typesIterator.hasNext()) {
                String elementType = (String) typesIterator.next();
                List linksFromSameType = (List) elementsFromSameTypeMap.get(elementType);

                addLinks(linksFromSameType, elementType, getConnection(), currentTime);
            }

        } catch (Exception e) {
            String errMsg = "Error adding cmdb links [" + aLinks + "], due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

}
