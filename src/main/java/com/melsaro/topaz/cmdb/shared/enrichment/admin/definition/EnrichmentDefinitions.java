package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;

/**
 * A named list of enrichment definitions, reachable by enrichment name.
 */
public interface EnrichmentDefinitions extends MementoList {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_DEFINITIONS = "EnrichmentDefinitionsImpl";

    boolean containsByName(Object enrichmentName);
    /**
     * Keyed by enrichment name. An Integer argument resolves to this overload, not to a positional
     * get(int).
     */
    EnrichmentDefinition get(Object enrichmentName);
    boolean remove(Object enrichmentName);
    String getEnrichmentsName();
}
