/*
 * Modifiable link entry that changes the inherited link set in place through getResultLinks. One
 * constructor starts with an empty set; the other copies an existing entry by cloning it, so later
 * adds and removes leave the source entry's set alone. The bulk add walks the given links and adds
 * them one at a time.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbLinkModifiableResultEntryImpl extends CmdbLinkResultEntryImpl implements CmdbLinkModifiableResultEntry {

    CmdbLinkModifiableResultEntryImpl(PatternElementNumber elementNumber) {
        super(elementNumber);
    }

    CmdbLinkModifiableResultEntryImpl(CmdbLinkResultEntry baseResultEntry) throws CloneNotSupportedException {
        // The cast requires the base to be a CmdbLinkResultEntryImpl; any other
        // CmdbLinkResultEntry fails here with ClassCastException.
        super(baseResultEntry.getElementNumber(), ((CmdbLinkResultEntry) ((CmdbLinkResultEntryImpl) baseResultEntry).clone()).getLinks());
    }

    public void add(CmdbLink cmdbLink) {
        getResultLinks().add(cmdbLink);
    }

    public void add(CmdbLinks cmdbLinks) {
        // Each link goes through the single add, so what a duplicate does is decided by the link
        // set's own add.
        ReadOnlyIterator iter = cmdbLinks.getLinksIterator();
        while(iter.hasNext()) {
            CmdbLink link = (CmdbLink) iter.next();
            add(link);
        }
    }

    public void remove(CmdbLinkID cmdbLinkID) {
        // Ids not in the entry are ignored, so removing the same link twice does nothing the
        // second time.
        if (contains(cmdbLinkID)) {
            getResultLinks().remove(cmdbLinkID);
        }
    }

}
