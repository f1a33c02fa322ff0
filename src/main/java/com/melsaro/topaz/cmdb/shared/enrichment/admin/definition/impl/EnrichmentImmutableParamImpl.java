/*
 * Gives the EnrichmentImmutableParam interface a concrete class with no state or behavior of its
 * own. Both constructors pass straight to EnrichmentParamImpl, and EnrichmentMutableParamImpl
 * builds on this class.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentImmutableParamImpl extends EnrichmentParamImpl implements EnrichmentImmutableParam {

    public EnrichmentImmutableParamImpl(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className,
            EnrichmentAttributes enrichmentAttributes) {
        super(action, nodeNumber, className, enrichmentAttributes);
    }

    /**
     * Copy constructor, so a param can be built from any EnrichmentParam; EnrichmentParamImpl
     * decides how the fields are taken over.
     */
    public EnrichmentImmutableParamImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }
}
