/*
 * Extends the read-only pattern instance with calls that put an object or a link under a pattern
 * element number, so an instance can be filled in step by step.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface PatternModifiableInstance extends PatternInstance {
    public void addObject(PatternElementNumber patternElementNumber, CmdbObject object);

    public void addLink(PatternElementNumber patternElementNumber, CmdbLink link);
}
