/*
 * Mutable param that adds public setters for action, node number, class name and attributes. Each
 * one only calls the same setter of EnrichmentParamImpl, reached through
 * EnrichmentImmutableParamImpl, where the values live. Both constructors pass to the immutable
 * param's constructors unchanged.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentMutableParamImpl extends EnrichmentImmutableParamImpl implements EnrichmentMutableParam {

    public EnrichmentMutableParamImpl(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className,
            EnrichmentAttributes enrichmentAttributes) {
        super(action, nodeNumber, className, enrichmentAttributes);
    }

    /**
     * Builds a mutable param from any EnrichmentParam through the superclass copy constructor.
     */
    public EnrichmentMutableParamImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }

    public void setAction(CmdbConstants.Enrichment.Action action) {
        super.setAction(action);
    }

    public void setNodeNumber(PatternElementNumber nodeNumber) {
        super.setNodeNumber(nodeNumber);
    }

    public void setClassName(String className) {
        super.setClassName(className);
    }

    public void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
        super.setEnrichmentAttributes(enrichmentAttributes);
    }
}
