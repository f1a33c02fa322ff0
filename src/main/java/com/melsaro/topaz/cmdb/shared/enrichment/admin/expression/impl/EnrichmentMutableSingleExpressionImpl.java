/*
 * A single expression whose operand and logical operator can be replaced after construction,
 * delegating every change to the base implementation.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;

class EnrichmentMutableSingleExpressionImpl extends EnrichmentImmutableSingleExpressionImpl implements EnrichmentMutableSingleExpression
{
    public EnrichmentMutableSingleExpressionImpl(EnrichmentOperand operand, String logicalOperator)
    {
        super(operand, logicalOperator);
    }

    public EnrichmentMutableSingleExpressionImpl(EnrichmentSingleExpression enrichmentSingleExpression)
    {
        super(enrichmentSingleExpression);
    }

    /**
     * Whether a null operand is accepted is decided by the base setter.
     */
    public void setOperand(EnrichmentOperand operand)
    {
        super.setOperand(operand);
    }

    public void setLogicalOperator(String logicalOperator)
    {
        super.setLogicalOperator(logicalOperator);
    }
}
