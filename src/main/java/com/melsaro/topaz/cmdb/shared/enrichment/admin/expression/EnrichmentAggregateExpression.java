package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;

/**
 * Single expressions joined by their operators into one value.
 */
public interface EnrichmentAggregateExpression extends MementoList, EnrichmentExpression {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_AGGREGATED_EXPRESSION = "EnrichmentAggregateExpressionImpl";

    /**
     * The list's elements are the single expressions. This regular expression belongs to the
     * aggregate itself.
     */
    EnrichmentRegularExpression getEnrichmentRegularExpression();
    EnrichmentMutableAggregateExpression toEnrichmentMutableAggregateExpression();
}
