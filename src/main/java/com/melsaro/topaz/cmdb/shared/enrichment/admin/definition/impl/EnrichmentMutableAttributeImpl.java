/*
 * Mutable attribute that declares public setters for name and expression, each only calling the
 * superclass version. Construction, from values or from another attribute, is left to
 * EnrichmentImmutableAttributeImpl.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;

class EnrichmentMutableAttributeImpl extends EnrichmentImmutableAttributeImpl implements EnrichmentMutableAttribute {

    public EnrichmentMutableAttributeImpl(String attribteName, EnrichmentExpression enrichmentExpression) {
        super(attribteName, enrichmentExpression);
    }

    /**
     * Builds from any EnrichmentAttribute through the superclass copy constructor.
     */
    public EnrichmentMutableAttributeImpl(EnrichmentAttribute enrichmentAttribute) {
        super(enrichmentAttribute);
    }

    public void setAttributeName(String attribteName) {
        super.setAttributeName(attribteName);
    }

    public void setEnrichmentExpression(EnrichmentExpression enrichmentExpression) {
        super.setEnrichmentExpression(enrichmentExpression);
    }
}
