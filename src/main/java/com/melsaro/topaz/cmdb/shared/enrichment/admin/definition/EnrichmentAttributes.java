package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;

/**
 * The attributes an enrichment action sets.
 */
public interface EnrichmentAttributes extends MementoList {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_ATTRIBUTES = "EnrichmentAttributesImpl";

    /**
     * A mutable counterpart of this list of attributes, for editing.
     */
    EnrichmentMutableAttributes toEnrichmentMutableAttributes();
}
