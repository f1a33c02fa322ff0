/*
 * Mutable enrichment definition whose public setters for pattern id, active flag, description and
 * actions only call the same setters of EnrichmentImmutableDefinitionImpl, which holds all the
 * state. The full name is given only at construction and has no setter here, so a different name
 * needs a new object. The second constructor pairs a full name with an existing definition, which
 * the superclass then handles.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

class EnrichmentMutableDefinitionImpl extends EnrichmentImmutableDefinitionImpl implements EnrichmentMutableDefinition {

    public EnrichmentMutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId,
            boolean isActive, String description, EnrichmentActions enrichmentActions) {
        super(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
    }

    public EnrichmentMutableDefinitionImpl(String enrichmentFullName, EnrichmentDefinition enrichmentDefinition) {
        super(enrichmentFullName, enrichmentDefinition);
    }

    public void setOriginalPatternId(CmdbPatternID originalPatternId) {
        super.setOriginalPatternId(originalPatternId);
    }

    public void setIsActive(boolean isActive) {
        super.setIsActive(isActive);
    }

    public void setDescription(String description) {
        super.setDescription(description);
    }

    public void setEnrichmentActions(EnrichmentActions enrichmentActions) {
        super.setEnrichmentActions(enrichmentActions);
    }

}
