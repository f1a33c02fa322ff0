/*
 * Finds element numbers whose entry is an object entry in one result and a link entry in the
 * other, and rejects them through filter. The check runs once in the constructor, after both
 * results are set, so the conflict set is complete before any filter call.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils.impl;

import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultValidateDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

class TqlResultValidateDiffImpl implements TqlResultValidateDiff {

    /**
     * Type markers stored per element number while scanning the first result.
     */
    static final String TYPE_OBJECT = "OBJECT";
    static final String TYPE_LINK = "LINK";

    /**
     * Element numbers found to change between object and link; filled only by
     * validateResultEntriesType.
     */
    private PatternElementNumbers _conflictElementNumbers;
	private TqlResult _firstResult;
	private TqlResult _secondResult;

	TqlResultValidateDiffImpl(TqlResult first, TqlResult second) {
        setFirstResult(first);
	    setSecondResult(second);
        setConflictElementNumbers(PatternElementNumberFactory.createElementNumbers());
        validateResultEntriesType();
	}

    private TqlResult getFirstResult() {
        return _firstResult;
    }

    private TqlResult getSecondResult() {
        return _secondResult;
    }

    /**
     * A null result is replaced by an empty modifiable result, so the scans below need no null
     * checks.
     */
    private void setFirstResult(TqlResult result) {
        if (result == null) {
            _firstResult = TqlResultServerFactory.createModifiableResult();
        } else {
            _firstResult = result;
        }
    }

    private void setSecondResult(TqlResult result) {
        if (result == null) {
            _secondResult = TqlResultServerFactory.createModifiableResult();;
        } else {
            _secondResult = result;
        }
    }

    private void setConflictElementNumbers(PatternElementNumbers conflictElementNumbers) {
        _conflictElementNumbers = conflictElementNumbers;
    }

    private PatternElementNumbers getConflictElementNumbers() {
        return _conflictElementNumbers;
    }

    /**
     * Rejects anything that is not a PatternElementNumber, and any element number in the conflict
     * set; e.g. if number 3 is an object entry in first and a link entry in second, filter(3)
     * returns false.
     */
    public boolean filter(Object o) {
        if (!(o instanceof PatternElementNumber)) {
            return false;
        }
        return !getConflictElementNumbers().contains((PatternElementNumber)o);
    }

    /**
     * Records the type of each element number in the first result, then checks each entry of the
     * second result against it.
     */
    private void validateResultEntriesType() {
        Map entriesTypeMap = new HashMap();

        for (ReadOnlyIterator iter = getFirstResult().getObjectResultEntryIterator(); iter.hasNext();){
            ModelObjectResultEntry objectsResultEntry = (ModelObjectResultEntry) iter.next();
            entriesTypeMap.put(objectsResultEntry.getElementNumber(), TYPE_OBJECT);
        }

        // Links are scanned after objects, so a number holding both an object entry and a link
        // entry in the first result ends up recorded as LINK.
        for (ReadOnlyIterator iter = getFirstResult().getLinkResultEntryIterator(); iter.hasNext();){
            ModelLinkResultEntry linksResultEntry = (ModelLinkResultEntry) iter.next();
            entriesTypeMap.put(linksResultEntry.getElementNumber(), TYPE_LINK);
        }

        for (ReadOnlyIterator iter = getSecondResult().getObjectResultEntryIterator(); iter.hasNext();){
            ModelObjectResultEntry objectsResultEntry = (ModelObjectResultEntry) iter.next();

            // A null type means the first result lacks this number; that is not a conflict, since
            // the comparer handles missing numbers separately.
            String firstType = (String)entriesTypeMap.get(objectsResultEntry.getElementNumber());

            if (firstType != null && firstType.equals(TYPE_LINK)) {
                getConflictElementNumbers().addElementId(objectsResultEntry.getElementNumber());
            }
        }

        for (ReadOnlyIterator iter = getSecondResult().getLinkResultEntryIterator(); iter.hasNext();){
            ModelLinkResultEntry linksResultEntry = (ModelLinkResultEntry) iter.next();

            String firstType = (String)entriesTypeMap.get(linksResultEntry.getElementNumber());

            // Mirror check: a link entry in the second result whose number held objects in the
            // first.
            if (firstType != null && firstType.equals(TYPE_OBJECT)) {
                getConflictElementNumbers().addElementId(linksResultEntry.getElementNumber());
            }
        }
    }
}
