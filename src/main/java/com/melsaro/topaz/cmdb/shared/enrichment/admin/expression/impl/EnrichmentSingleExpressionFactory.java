package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * <p>Title: EnrichmentSingleExpressionFactory</p>
 * <p>Description: </p>
 */

public class EnrichmentSingleExpressionFactory extends CmdbImmutableBeanFactory {

    private static final EnrichmentSingleExpressionFactory THEINSTANCE =
            new EnrichmentSingleExpressionFactory();

	/**
	 * To create the enrichment single expression according to its operand and operator.
	 * @param operand is an object belongs to EnrichmentOperand.
	 * @param logicalOperator object belongs to String.
	 * @return a new enrichment single expression.
	 */
    public static EnrichmentSingleExpression create(EnrichmentOperand operand, String
            logicalOperator) {
        // Throws IllegalArgumentException for a null operand, or for an operator other than null,
        // "and" or "or" in any case.
        return new EnrichmentSingleExpressionImpl(operand, logicalOperator);
    }

	/**
	 * To create the enrichment single expression according to a enrichment single expression.
	 * @param enrichmentSingleExpression is an object belongs to EnrichmentSingleExpression.
	 * @return a new enrichment single expression.
	 */
    public static EnrichmentSingleExpression createFrom(EnrichmentSingleExpression
            enrichmentSingleExpression) {
        // The copy rebuilds the operand through its own factory instead of sharing it.
        return new EnrichmentSingleExpressionImpl(enrichmentSingleExpression);
    }

	/**
	 * To create the enrichment mutable single expression according to its operand and operator.
	 * @param operand is an object belongs to EnrichmentOperand.
	 * @param logicalOperator is a string belongs to String.
	 * @return a new enrichment mutable single expression.
	 */
    public static EnrichmentMutableSingleExpression createEnrichmentMutableSingleExpression(
            EnrichmentOperand operand, String logicalOperator) {
        return new EnrichmentMutableSingleExpressionImpl(operand, logicalOperator);
    }

	/**
	 * To create the enrichment mutable single expression from another enrichment single expression.
	 * @param enrichmentSingleExpression an object belongs to EnrichmentSingleExpression.
	 * @return a new enrichment mutable single expression.
	 */
    public static EnrichmentMutableSingleExpression createEnrichmentMutableSingleExpressionFrom
            (EnrichmentSingleExpression enrichmentSingleExpression) {
        return new EnrichmentMutableSingleExpressionImpl(enrichmentSingleExpression);
    }

	/**
	 * To interns the new enrichment single expresssion.
	 * @param enrichmentSingleExpression is an object belongs to EnrichmentSingleExpression.
	 * @return a new enrichment single expression.
	 */
    public static EnrichmentSingleExpression obtainDigest(EnrichmentSingleExpression
            enrichmentSingleExpression) {
        // The cast throws ClassCastException for any implementation that does not extend
        // AbstractCmdbImmutableBean. Returns the instance chosen by obtainObject.
        return (EnrichmentSingleExpression) THEINSTANCE.obtainObject((
                AbstractCmdbImmutableBean) enrichmentSingleExpression);
    }

}
