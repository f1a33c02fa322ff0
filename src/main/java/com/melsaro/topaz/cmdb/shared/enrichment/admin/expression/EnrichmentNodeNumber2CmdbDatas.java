package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A list of data entries keyed by pattern node number, looked up and removed by that number.
 */
public interface EnrichmentNodeNumber2CmdbDatas extends MementoList {

    /**
     * Removes the mapping for this nodeNumber if present.
     *
     * @param nodeNumber
     * @return <code>true</code> if this list contained <code>nodeNumber</code>
     */
    boolean remove(PatternElementNumber nodeNumber);

    /**
     * Returns the data mapped to the given node number.
     */
    CmdbData get(PatternElementNumber nodeNumber);

    /**
     * Returns true when an entry for the given node number is present.
     */
    boolean contains(PatternElementNumber nodeNumber);
}
