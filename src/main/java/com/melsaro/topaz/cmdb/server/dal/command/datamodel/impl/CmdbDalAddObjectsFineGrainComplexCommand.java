/*
 * Writes objects one at a time. perform wraps each held object in a fresh single-object collection
 * and passes it to the inherited addObjects. Each object therefore gets its own grouping,
 * timestamp, statements and batch execution. A failure stops the loop after the earlier objects
 * have already been written.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * <p/>
 * Add cmdb objects into the cmdb relational database, one by one.
 */
public class CmdbDalAddObjectsFineGrainComplexCommand extends CmdbDalAddObjectsComplexCommand {

    public CmdbDalAddObjectsFineGrainComplexCommand(CmdbObjects aCmdbObjects, CmdbDalCommandSession aCommandSession) {
        super(aCmdbObjects, aCommandSession);
    }

    protected Object perform() {
        ReadOnlyIterator objectsIter = getCmdbObjects().getObjectsIterator();
        while (objectsIter.hasNext()) {
            CmdbObjects objects = CmdbObjectFactory.createObjects();
            CmdbObject cmdbObject = (CmdbObject) objectsIter.next();
            objects.add(cmdbObject);
            addObjects(objects);
        }
        return null;
    }

}
