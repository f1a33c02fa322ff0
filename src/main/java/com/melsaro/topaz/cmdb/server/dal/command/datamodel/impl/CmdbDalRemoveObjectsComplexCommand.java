/*
 * Gives the base removal the objects grouped by type through sortElementsToTypes; validateInput
 * refuses a null or empty set with a CmdbDalException, so the delete batches never run on nothing.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Map;

/**
 * Removes objects from the data base.
 */
public class CmdbDalRemoveObjectsComplexCommand extends CmdbDalRemoveElementsComplexCommand {

    private CmdbObjects _objects;

    public CmdbDalRemoveObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession commandSession) {
        super(commandSession);
        _objects = objects;
    }

    protected void validateInput() {
        if (_objects == null || _objects.isEmpty()) {
            throw new CmdbDalException("Can't remove objects - null or empty objects");
        }
    }

    /**
     * The grouping is rebuilt from _objects on each call.
     */
    protected Map getElementsByType() {
        return sortElementsToTypes(_objects);
    }
}
