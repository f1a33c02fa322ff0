package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent immutable aggregate expression
 *
 */
public interface EnrichmentImmutableAggregateExpression extends EnrichmentAggregateExpression {
}
