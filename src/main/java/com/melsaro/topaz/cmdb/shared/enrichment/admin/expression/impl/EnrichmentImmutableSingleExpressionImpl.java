/*
 * Gives a single expression, an operand joined by a logical operator, the immutable interface,
 * with all state kept by EnrichmentSingleExpressionImpl.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;

class EnrichmentImmutableSingleExpressionImpl extends EnrichmentSingleExpressionImpl implements EnrichmentImmutableSingleExpression
{
    public EnrichmentImmutableSingleExpressionImpl(EnrichmentOperand operand, String logicalOperator)
    {
        super(operand, logicalOperator);
    }

    /**
     * Copy constructor; how the copy is made is decided by the base class.
     */
    public EnrichmentImmutableSingleExpressionImpl(EnrichmentSingleExpression enrichmentSingleExpression)
    {
        super(enrichmentSingleExpression);
    }
}
