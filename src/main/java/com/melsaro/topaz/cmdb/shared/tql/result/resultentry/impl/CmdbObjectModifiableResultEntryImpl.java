/*
 * Modifiable object entry that changes the inherited object set in place through getResultObjects.
 * It can start empty, take a given set, or copy an existing entry by cloning it, so changes made
 * later do not reach the source entry's set. The bulk add walks the given objects and adds them
 * one at a time.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbObjectModifiableResultEntryImpl extends CmdbObjectResultEntryImpl implements CmdbObjectModifiableResultEntry {
    
    CmdbObjectModifiableResultEntryImpl(PatternElementNumber elementNumber) {
        super(elementNumber);
    }

    /**
     * The given set is stored as is, so adds and removes made through this entry also show in the
     * caller's CmdbObjects; null gets a new empty set instead.
     */
    CmdbObjectModifiableResultEntryImpl(PatternElementNumber elementNumber, CmdbObjects cmdbObjects) {
        super(elementNumber, cmdbObjects);
    }

    CmdbObjectModifiableResultEntryImpl(CmdbObjectResultEntry baseResultEntry) throws CloneNotSupportedException {
        // The cast requires the base to be a CmdbObjectResultEntryImpl; any other
        // CmdbObjectResultEntry fails here with ClassCastException.
        super(baseResultEntry.getElementNumber(), ((CmdbObjectResultEntry) ((CmdbObjectResultEntryImpl) baseResultEntry).clone()).getObjects());
    }

    public void add(CmdbObject cmdbObject) {
        getResultObjects().add(cmdbObject);
    }

    public void add(CmdbObjects cmdbObjects) {
        // Each object goes through the single add, so what a duplicate does is decided by the
        // object set's own add.
        ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
        while(iter.hasNext()) {
            CmdbObject object = (CmdbObject) iter.next();
            add(object);
        }
    }

    public void remove(CmdbObjectID cmdbObjectID) {
        // Ids not in the entry are ignored, so removing an absent object is harmless.
        if (contains(cmdbObjectID)) {
            getResultObjects().remove(cmdbObjectID);
        }
    }

}
