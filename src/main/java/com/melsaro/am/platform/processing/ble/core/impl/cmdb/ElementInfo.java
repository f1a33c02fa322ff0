/*
 * Wraps a pattern element number so that element references compare and hash by that number alone.
 * Two instances that both hold null are equal and hash to 0.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class ElementInfo
{
    private PatternElementNumber _patternElementNumber;

    public boolean equals(Object object)
    {
        if (this == object) return true;
        if (!(object instanceof ElementInfo)) return false;

        final ElementInfo elementInfo = (ElementInfo) object;

        // Because instanceof accepts subclasses, a LinkElementInfo equals a plain ElementInfo that
        // holds the same number, whatever its edge type.
        if (_patternElementNumber != null ? !_patternElementNumber.equals(elementInfo._patternElementNumber) : elementInfo._patternElementNumber != null) return false;

        return true;
    }

    public int hashCode()
    {
        return (_patternElementNumber != null ? _patternElementNumber.hashCode() : 0);
    }

    public ElementInfo(PatternElementNumber patternElementNumber)
    {
        _patternElementNumber = patternElementNumber;
    }

    public PatternElementNumber getElementNumber()
    {
        return _patternElementNumber;
    }
}
