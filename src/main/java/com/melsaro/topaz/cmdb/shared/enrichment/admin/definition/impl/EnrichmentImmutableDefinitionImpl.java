package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableDefinition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Marker subclass of EnrichmentDefinitionImpl with no overrides; each constructor passes its
 * arguments unchanged to the matching super constructor.
 */
class EnrichmentImmutableDefinitionImpl extends EnrichmentDefinitionImpl implements EnrichmentImmutableDefinition {
    /**
     * Creates an immutable EnrichmentDefinition.
     *
	 * @param enrichmentFullName			qualified name of the enrichment
	 * @param originalPatternId			cmdb Pattern ID object
	 * @param isActive					whether the enrichment is active
	 * @param description				description of the enrichment
	 * @param enrichmentActions			actions of the enrichment
    */
	public EnrichmentImmutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions) {
		super(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
	}

   /**
     * Creates an immutable EnrichmentDefinition with a new pattern ID.
     *
	 * @param enrichmentFullName			qualified name of the enrichment
	 * @param originalPatternId			cmdb Pattern ID object
	 * @param isActive					whether the enrichment is active
	 * @param description				description of the enrichment
	 * @param enrichmentActions			actions of the enrichment
	 * @param newPatternId				new cmdb Pattern ID object
    */
	public EnrichmentImmutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions, CmdbPatternID newPatternId) {
		// Same as the five-argument form, but also stores newPatternId next to the original
		// pattern ID.
		super(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions, newPatternId);
	}
		      

     /**
     * Creates an immutable copy of an EnrichmentDefinition under the given name.
     *
     * @param enrichmentFullName qualified name of the new enrichment
     * @param enrichmentDefinition definition of source EnrichmentDefinition to copy
    */
	public EnrichmentImmutableDefinitionImpl(String enrichmentFullName, EnrichmentDefinition enrichmentDefinition) {
		// The source definition's own name is replaced by enrichmentFullName.
		super(enrichmentFullName, enrichmentDefinition);
	}
}
