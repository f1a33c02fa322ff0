/*
 * perform asks the subclass for its elements grouped by type, removes each group with
 * removeElements, and returns null. For one type it deletes from the list attributes table first,
 * then from each table in the type's ancestor list in list order, each as one prepared DELETE
 * whose batch holds one id per element. A failure for any type stops the loop, so the groups
 * before it have had their statements executed and those after have not.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Removes elements (objects or links): the rows of their list attributes, then their rows in the
 * tables of their class hierarchy, from the leaf class up to root.
 */
abstract class CmdbDalRemoveElementsComplexCommand extends CmdbDalDataModelComplexCommand {

    protected CmdbDalRemoveElementsComplexCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    /**
     * Type name to list of elements of that type.
     */
    protected abstract Map getElementsByType();

    protected Object perform() {
        CmdbDalConnection connection = getConnection();
        Iterator typesIter = getElementsByType().entrySet().iterator();
        while (typesIter.hasNext()) {
            Map.Entry entry = (Map.Entry) typesIter.next();
            removeElements((String) entry.getKey(), (List) entry.getValue(), connection);
        }
        return null;
    }

    private void removeElements(String type, List elements, CmdbDalConnection connection) {
        try {
            CmdbDalPreparedStatement listStatement = connection.prepareStatement4Update(
                    "DELETE FROM " + LIST_ATTRIBUTES_TABLE + " WHERE " + ID_COLUMN + "=?");
            // Runs before the class tables and covers every element of the type, whether or not it
            // has list rows.
            addIdsBatch(listStatement, elements);
            listStatement.close();
            List classes = getCmdbClassAncestors(getCmdbClassByName(type));
            for (int i = 0; i < classes.size(); i++) {
                CmdbClass cmdbClass = (CmdbClass) classes.get(i);
                CmdbDalPreparedStatement statement = connection.prepareStatement4Update(
                        "DELETE FROM " + getTableNameByClassName(cmdbClass.getName()) + " WHERE " + ID_COLUMN + "=?");
                addIdsBatch(statement, elements);
                statement.close();
            }
        } catch (Exception e) {
            // Any failure, a CmdbDalException included, is rewrapped with the type in its message.
            throw new CmdbDalException("Error removing cmdb elements from type [" + type + "], due to exception: " + e, e);
        }
    }

    /**
     * Binds each element's id bytes as the only parameter, one batch entry per element, and
     * executes the batch once; e.g. three elements and a type with two classes in its ancestor
     * list give three statements, each a batch of three deletes.
     */
    private void addIdsBatch(CmdbDalPreparedStatement statement, List elements) throws Exception {
        Iterator elementsIter = elements.iterator();
        while (elementsIter.hasNext()) {
            CmdbData element = (CmdbData) elementsIter.next();
            statement.setBytes(1, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) CmdbData.Utils.extractID(element)));
            statement.addBatch();
        }
        statement.executeBatch();
    }
}
