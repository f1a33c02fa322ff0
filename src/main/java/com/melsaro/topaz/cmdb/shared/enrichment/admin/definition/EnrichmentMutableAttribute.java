/*
 * Writable attribute that adds, on top of the read-only attribute, setters for its name and for
 * the EnrichmentExpression attached to it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;

public interface EnrichmentMutableAttribute extends EnrichmentImmutableAttribute {

    void setAttributeName(String attributeName);

    void setEnrichmentExpression(EnrichmentExpression expression);
}
