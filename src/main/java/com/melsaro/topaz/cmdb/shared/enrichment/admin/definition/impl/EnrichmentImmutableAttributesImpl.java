/*
 * Gives EnrichmentAttributesImpl the EnrichmentImmutableAttributes type, keeping that list's add
 * and remove type checks unchanged.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttributes;

class EnrichmentImmutableAttributesImpl extends EnrichmentAttributesImpl implements EnrichmentImmutableAttributes {
    /**
     * default constructor.
     */
	public EnrichmentImmutableAttributesImpl() {
	}
}
