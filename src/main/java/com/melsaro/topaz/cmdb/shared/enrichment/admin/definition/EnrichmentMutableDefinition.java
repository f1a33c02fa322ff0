/*
 * Writable definition that adds, on top of the read-only definition, setters for the source
 * pattern id, the active flag, the description and the set of enrichment actions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public interface EnrichmentMutableDefinition  extends EnrichmentImmutableDefinition {

    void setOriginalPatternId(CmdbPatternID patternId);

    void setIsActive(boolean isActive);

    void setDescription(String description);

    void setEnrichmentActions(EnrichmentActions actions);

}
