/*
 * Gives EnrichmentAttributeImpl the EnrichmentImmutableAttribute type without adding state or
 * overrides; both constructors hand their arguments straight to the superclass.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;

class EnrichmentImmutableAttributeImpl extends EnrichmentAttributeImpl implements EnrichmentImmutableAttribute {

	public EnrichmentImmutableAttributeImpl(String attribteName, EnrichmentExpression enrichmentExpression) {
		super(attribteName, enrichmentExpression);
	}

	/**
	 * Builds from an existing attribute by passing it to the matching superclass constructor.
	 */
	public EnrichmentImmutableAttributeImpl(EnrichmentAttribute enrichmentAttribute) {
		super(enrichmentAttribute);
	}
}
