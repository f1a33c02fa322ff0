/*
 * Mutable link whose param-level setters do not call setters on the current param directly. Each
 * one gets a mutable param from EnrichmentParamFactory.createEnrichmentMutableParamFrom, sets one
 * field on it and installs it with setEnrichmentParam. The end-number setters and
 * setEnrichmentParam only call the superclass.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentMutableLinkImpl extends EnrichmentImmutableLinkImpl implements EnrichmentMutableLink {

    public EnrichmentMutableLinkImpl(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1,
            PatternElementNumber nodeNumberEnd2) {
        super(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }

    public void setEnrichmentParam(EnrichmentParam enrichmentParam) {
        super.setEnrichmentParam(enrichmentParam);
    }

    public void setAction(CmdbConstants.Enrichment.Action action) {
        // Building a mutable param first lets this work when the held param is an immutable one,
        // which has no setters. The other three param setters follow the same steps.
        EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setAction(action);
        // Each call replaces the whole param, so changing two fields in a row builds two params.
        setEnrichmentParam(enrichmentMutableParam );
    }

    public void setNodeNumber(PatternElementNumber nodeNumber) {
		EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setNodeNumber(nodeNumber);
        setEnrichmentParam(enrichmentMutableParam );
    }

    public void setClassName(String className) {
        EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setClassName(className);
        setEnrichmentParam(enrichmentMutableParam );
    }

    public void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
		EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
		enrichmentMutableParam.setEnrichmentAttributes(enrichmentAttributes);
        setEnrichmentParam(enrichmentMutableParam );
    }

    /**
     * Only delegates, exposing the inherited setter as public through EnrichmentMutableLink.
     */
    public void setNodeNumberEnd1(PatternElementNumber nodeNumberEnd1) {
        super.setNodeNumberEnd1(nodeNumberEnd1);
    }

    public void setNodeNumberEnd2(PatternElementNumber nodeNumberEnd2) {
        super.setNodeNumberEnd2(nodeNumberEnd2);
    }
}
