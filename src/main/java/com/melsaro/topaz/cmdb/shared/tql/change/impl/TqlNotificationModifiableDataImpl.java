/*
 * Accumulates TQL result changes from several bulks into one modifiable result map. append merges
 * each object and link entry of an incoming bulk under its pattern element number, and clear swaps
 * in a new empty map. Equality and hash code depend only on that map.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationChangesBulk;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlNotificationModifiableDataImpl implements TqlNotificationModifiableData {
    /**
     * Never null, because setChanges rejects null, so the constructor throws on a null map as
     * well.
     */
    private TqlModifiableResultMap _changes;

    TqlNotificationModifiableDataImpl(TqlModifiableResultMap changes) {
        setChanges(changes);
    }

    /**
     * Returns the live map rather than a copy, so later appends show up in it until clear replaces
     * it.
     */
    public TqlResultMap getChanges() {
        return getModifiableChanges();
    }

    public void append(TqlNotificationChangesBulk notificationData) {
        TqlResultMap newResult = notificationData.getChanges();
        // Object entries are merged first, then links; each entry's element number selects which
        // objects of the new result are added under the same number here.
        ReadOnlyIterator iter = newResult.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            getModifiableChanges().addObjects(elementNumber, newResult.getObjects(elementNumber));
        }

        ReadOnlyIterator iter1 = newResult.getLinkResultEntryIterator();
        while (iter1.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter1.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            getModifiableChanges().addLinks(elementNumber, newResult.getLinks(elementNumber));
        }

    }

    public int size() {
        return getChanges().size();
    }

    public void clear() {
        // Replacing the map leaves any map earlier returned by getChanges unchanged.
        setChanges(TqlResultFactory.createModifiableResultMap());
    }

    public int hashCode() {
        // Based on the change map alone, consistent with equals, which compares only changes.
        return 19 * getChanges().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof TqlNotificationModifiableData)) {
            return false;
        }

        TqlNotificationModifiableData other = (TqlNotificationModifiableData) obj;

        if (!getChanges().equals(other.getChanges())) {
            return false;
        }

        return true;
    }

    public void setChanges(TqlModifiableResultMap changes) {
        if (changes == null) {
            throw new IllegalArgumentException("changes was null.");
        }
        _changes = changes;
    }

    private TqlModifiableResultMap getModifiableChanges() {
        return _changes;
    }
}
