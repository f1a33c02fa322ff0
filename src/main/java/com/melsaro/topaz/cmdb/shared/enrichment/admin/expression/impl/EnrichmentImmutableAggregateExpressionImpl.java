/*
 * Gives an aggregate expression the immutable interface while all state and behaviour come from
 * EnrichmentAggregateExpressionImpl.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;

class EnrichmentImmutableAggregateExpressionImpl extends EnrichmentAggregateExpressionImpl implements EnrichmentImmutableAggregateExpression
{
    public EnrichmentImmutableAggregateExpressionImpl()
    {}

    /**
     * Passes the optional regular expression straight to the base aggregate.
     */
    public EnrichmentImmutableAggregateExpressionImpl(EnrichmentRegularExpression enrichmentRegularExpression)
    {
        super(enrichmentRegularExpression);
    }
}
