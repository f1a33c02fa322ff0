/*
 * One entry that pairs a pattern node number key with an untyped value, readable through getKey
 * and getValue.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface EnrichmentNodeNumber2CmdbData extends CmdbBeanData {
    PatternElementNumber getKey();

    /**
     * @return the value mapped to the key
     */

    Object getValue();


}
