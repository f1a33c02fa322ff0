package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableObject;

/**
 * An enrichment action on an object.
 */
public interface EnrichmentObject extends EnrichmentAction {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_OBJECT = "EnrichmentObjectImpl";

    /**
     * A mutable counterpart of this object action, for editing.
     */
    EnrichmentMutableObject toEnrichmentMutableObject();
}
