package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

/**
 * Basic interface represent expression.
 *
 */
public interface EnrichmentExpression extends CmdbBeanData {
    /**
     * Calculate the expression
     *
     * @param nodeNumber2CmdbDatas input node cmdb datas
     * @return value of the evaluation result
     */
    Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas nodeNumber2CmdbDatas);

    /**
     * Get immutable operands of the expression
     *
     * @return the operands list
     */
    EnrichmentComplexOperands getEnrichmentComplexOperands();
}
