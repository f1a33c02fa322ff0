/*
 * Gives the base removal the links grouped by type through sortElementsToTypes; validateInput
 * refuses a null or empty set with a CmdbDalException, so the delete batches never run on nothing.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.util.Map;

/**
 * Removes links from the data base.
 */
public class CmdbDalRemoveLinksComplexCommand extends CmdbDalRemoveElementsComplexCommand {

    private CmdbLinks _links;

    public CmdbDalRemoveLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession commandSession) {
        super(commandSession);
        _links = links;
    }

    protected void validateInput() {
        if (_links == null || _links.isEmpty()) {
            throw new CmdbDalException("Can't remove links - null or empty links");
        }
    }

    /**
     * The grouping is rebuilt from _links on each call.
     */
    protected Map getElementsByType() {
        return sortElementsToTypes(_links);
    }
}
