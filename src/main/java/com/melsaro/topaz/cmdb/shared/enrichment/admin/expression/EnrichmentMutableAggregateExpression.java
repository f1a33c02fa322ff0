package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent a mutable aggregate expression
 *
 */
public interface EnrichmentMutableAggregateExpression extends EnrichmentImmutableAggregateExpression {

    /**
     * Set regular expression of the aggregate expression.
     *
     * @param enrichmentRegularExpression regular expression
     */
    void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression);
}
