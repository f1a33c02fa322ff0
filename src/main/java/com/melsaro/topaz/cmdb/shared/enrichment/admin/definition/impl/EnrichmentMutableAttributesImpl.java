/*
 * Mutable attribute collection built either empty or from another EnrichmentAttributes. The copy
 * constructor walks the source's elements in iteration order and adds the result of
 * EnrichmentAttributeFactory.createFrom for each one. Storage and add come from
 * EnrichmentImmutableAttributesImpl.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentMutableAttributesImpl extends EnrichmentImmutableAttributesImpl implements EnrichmentMutableAttributes {

    public EnrichmentMutableAttributesImpl() {
        // EMPTY CTOR
    }

    public EnrichmentMutableAttributesImpl(EnrichmentAttributes enrichmentAttributes) {
        ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator();
        while (iterAttributes.hasNext()) {
            EnrichmentAttribute enrichmentAttributeOld = (EnrichmentAttribute) iterAttributes.next();
            // Each element is cast to EnrichmentAttribute; an element of another type would throw
            // ClassCastException.
            EnrichmentAttribute enrichmentAttributeNew = EnrichmentAttributeFactory.createFrom(enrichmentAttributeOld);
            add(enrichmentAttributeNew);
        }
    }

}
