/*
 * Mutable object action that edits its param in three steps. It builds a mutable param from the
 * current one with EnrichmentParamFactory.createEnrichmentMutableParamFrom, sets a single field on
 * it and stores the result through setEnrichmentParam. setEnrichmentParam itself only calls the
 * superclass, and the constructor passes the param on as given.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentMutableObjectImpl extends EnrichmentImmutableObjectImpl implements EnrichmentMutableObject {

    public EnrichmentMutableObjectImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }

    public void setEnrichmentParam(EnrichmentParam enrichmentParam) {
        super.setEnrichmentParam(enrichmentParam);
    }

    public void setAction(CmdbConstants.Enrichment.Action action) {
        // The held param may be immutable, so the change goes into the built mutable param instead
        // of the held one.
        EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setAction(action);
        setEnrichmentParam(enrichmentMutableParam );
    }

    public void setNodeNumber(PatternElementNumber nodeNumber) {
        // Same steps as setAction; only the field written differs, and the same holds for the two
        // setters below.
        EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setNodeNumber(nodeNumber);
        setEnrichmentParam(enrichmentMutableParam );
    }

    public void setClassName(String className) {
        EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setClassName(className);
        setEnrichmentParam(enrichmentMutableParam );
    }

    /**
     * The attributes object is passed on to the new param as given.
     */
    public void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
        EnrichmentMutableParam enrichmentMutableParam = EnrichmentParamFactory.createEnrichmentMutableParamFrom(getEnrichmentParam());
        enrichmentMutableParam.setEnrichmentAttributes(enrichmentAttributes);
        setEnrichmentParam(enrichmentMutableParam );
    }

}
