/*
 * Represents one match of a pattern as a result container whose members are fetched by element
 * number. Each lookup scans the entries in list order and returns the first member of the first
 * entry whose number equals the key. getObject searches only object entries, getLink only link
 * entries, and getData searches object entries and then link entries. An element number found in
 * neither raises IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;

/**
 * Pattern Instance
 */
class PatternInstanceImpl extends AbstractResultContainer implements PatternInstance {

    /**
     * {@inheritDoc}
     */
    public CmdbObject getObject(PatternElementNumber nodeEntryKey) {
        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(nodeEntryKey)) {
                // Only the first object the entry's iterator yields is returned; any further
                // objects in the same entry are ignored.
                return (CmdbObject) resultEntry.getObjects().getObjectsIterator().next();
            }
        }

        // Reached only when no object entry carries this element number; link entries are not
        // searched here, so a link's number also fails.
        throw new IllegalArgumentException(nodeEntryKey + " key, doesn't exist in result.");
    }

    /**
     * {@inheritDoc}
     */
    public CmdbLink getLink(PatternElementNumber linkEntryKey) {
        int len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(linkEntryKey)) {
                // As with objects, only the first link of the matching entry is returned.
                return (CmdbLink) resultEntry.getLinks().getLinksIterator().next();
            }
        }
        throw new IllegalArgumentException(linkEntryKey + " key, doesn't exist in result.");
    }

    /**
     * {@inheritDoc}
     */
    public CmdbData getData(PatternElementNumber dataEntryKey) {
        // Object entries are scanned before link entries, so if both carry the same element
        // number, the object is returned.
        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(dataEntryKey)) {
                return (CmdbData) resultEntry.getObjects().getObjectsIterator().next();
            }
        }

        len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(dataEntryKey)) {
                // The link is returned through the CmdbData result type, so getData serves both
                // objects and links.
                return (CmdbLink) resultEntry.getLinks().getLinksIterator().next();
            }
        }

        throw new IllegalArgumentException(dataEntryKey + " key, doesn't exist in result.");
    }
}
