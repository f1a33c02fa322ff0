package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent immutable regular expression.
 *
 * @see EnrichmentRegularExpression
 */
public interface EnrichmentImmutableRegularExpression extends EnrichmentRegularExpression {
}
