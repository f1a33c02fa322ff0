/*
 * Base for result entries that holds only the pattern element number an entry belongs to;
 * subclasses add the objects or links. clone keeps the same number reference in the copy, and
 * toString writes the number followed by '@' so subclasses can append their size and contents
 * after it.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

public abstract class AbstractResultEntry extends CmdbBean implements ResultEntry {

    private PatternElementNumber _elementId;

    /**
     * The number is stored without a null check, so a null here only fails later, when code reads
     * its value.
     */
    public AbstractResultEntry(PatternElementNumber elementNumber) {
        setElementId(elementNumber);
    }

    public PatternElementNumber getElementNumber() {
        return _elementId;
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractResultEntry clonedResultEntry = (AbstractResultEntry) super.clone();
        clonedResultEntry.setElementId(getElementNumber());
        return clonedResultEntry;
    }

    public String toString() {
        return "Element Number = " + getElementNumber() + "@";
    }

    /**
     * Result entries define no digest, so asking for one fails with UnsupportedOperationException.
     */
    public CmdbDigest getDigest() {
        throw new UnsupportedOperationException();
    }
    private void setElementId(PatternElementNumber elementId) {
        _elementId = elementId;
    }
}
