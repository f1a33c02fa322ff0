package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;

/**
 * Pattern instance that is built element by element: each element number holds the one object or
 * link bound to it.
 */
public class PatternModifiableInstanceImpl extends PatternInstanceImpl implements PatternModifiableInstance {

    /**
     * Binds the object to the element number; an element number already bound is rejected.
     */
    public void addObject(PatternElementNumber patternElementNumber, CmdbObject object) {
        // The check comes first, so a rejected call leaves the instance unchanged.
        checkNotBound(patternElementNumber);
        CmdbObjectModifiableResultEntry resultEntry = ResultEntryFactory.createCmdbObjectModifiableResultEntry(patternElementNumber);
        // Each entry holds exactly one object, the one bound to its element number.
        resultEntry.add(object);
        getObjectResultEntries().add(resultEntry);
    }

    /**
     * Binds the link to the element number; an element number already bound is rejected.
     */
    public void addLink(PatternElementNumber patternElementNumber, CmdbLink link) {
        checkNotBound(patternElementNumber);
        CmdbLinkModifiableResultEntry resultEntry = ResultEntryFactory.createCmdbLinkModifiableResultEntry(patternElementNumber);
        resultEntry.add(link);
        getLinkResultEntries().add(resultEntry);
    }

    /**
     * Shared by addObject and addLink: throws IllegalArgumentException when containsElementNumber
     * already reports the element number.
     */
    private void checkNotBound(PatternElementNumber patternElementNumber) {
        if (containsElementNumber(patternElementNumber)) {
            throw new IllegalArgumentException(patternElementNumber + " key, already exists in the instance.");
        }
    }
}
