package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * Interface represent immutable single expression.
 *
 * @see EnrichmentSingleExpression
 *
 */
public interface EnrichmentImmutableSingleExpression extends EnrichmentSingleExpression {

}
