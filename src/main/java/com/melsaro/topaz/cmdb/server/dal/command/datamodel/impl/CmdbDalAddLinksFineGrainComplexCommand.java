/*
 * Writes links one at a time. perform wraps each held link in a fresh single-link collection and
 * passes it to the inherited addLinks. Each link therefore gets its own grouping, timestamp,
 * statements and batch execution. A failure stops the loop after the earlier links have already
 * been written.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * <p/>
 * Add cmdb links into the cmdb relational database. the added links are going to be executes one by one !
 */
public class CmdbDalAddLinksFineGrainComplexCommand extends CmdbDalAddLinksComplexCommand {

    public CmdbDalAddLinksFineGrainComplexCommand(CmdbLinks aCmdbLinks, CmdbDalCommandSession aCommandSession) {
        super(aCmdbLinks, aCommandSession);
    }

    protected Object perform() {
        ReadOnlyIterator linksIter = getCmdbLinks().getLinksIterator();
        while (linksIter.hasNext()) {
            CmdbLinks links = CmdbLinkFactory.createLinks();
            CmdbLink cmdbLink = (CmdbLink) linksIter.next();
            links.add(cmdbLink);
            addLinks(links);
        }
        return null;
    }

}
