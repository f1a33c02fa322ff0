package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentOperand;

/**
 * One operand of an aggregate expression and the operator that joins it to the next.
 */
public interface EnrichmentSingleExpression extends CmdbBeanData {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_SINGLE_EXPRESSION = "EnrichmentSingleExpressionImpl";

    EnrichmentOperand getOperand();
    /**
     * The operator that joins this operand to the next one.
     */
    String getLogicalOperator();
}
