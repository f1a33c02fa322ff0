package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent the mutable single expression.
 *
 * @see EnrichmentSingleExpression
 */
public interface EnrichmentMutableSingleExpression extends EnrichmentImmutableSingleExpression {
    /**
     * Set the operand of the expression.
     *
     * @param enrichmentOperand
     */
    void setOperand(EnrichmentOperand enrichmentOperand);

    /**
     * Set the logical operator of the expression.
     *
     * @param logicalOperator
     */
    void setLogicalOperator(String logicalOperator);
}
