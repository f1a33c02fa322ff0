/*
 * Serializable factory that makes modifiable object and link result entries for a given pattern
 * element number.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

public interface CmdbResultEntryCreator extends Serializable {
    public CmdbObjectModifiableResultEntry createObjectsEntry(PatternElementNumber key);
    public CmdbLinkModifiableResultEntry createLinksEntry(PatternElementNumber key);
}
