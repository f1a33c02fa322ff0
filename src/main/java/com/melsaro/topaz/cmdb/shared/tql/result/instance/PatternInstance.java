package com.melsaro.topaz.cmdb.shared.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;

/**
 * represents a single set of objects, links and data, looked up by pattern element number.
 */

public interface PatternInstance extends ResultContainer {
    /**
     * returns the object of the given pattern element
     */
    public CmdbObject getObject(PatternElementNumber patternElementNumber);

    /**
     * Returns the link of the given pattern element; a sibling of getObject, keyed the same way.
     */
    public CmdbLink getLink(PatternElementNumber patternElementNumber);

    /**
     * Returns the data of the given pattern element, whether it is an object or a link.
     */
    public CmdbData getData(PatternElementNumber patternElementNumber);


}
