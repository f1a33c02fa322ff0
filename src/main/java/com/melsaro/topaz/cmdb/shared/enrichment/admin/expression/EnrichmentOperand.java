package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent an operand, which is itself an expression.
 *
 */
public interface EnrichmentOperand extends EnrichmentExpression {
}
