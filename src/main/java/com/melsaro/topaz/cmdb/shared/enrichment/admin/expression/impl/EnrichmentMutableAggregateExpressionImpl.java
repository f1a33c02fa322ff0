/*
 * An aggregate expression whose regular expression can be replaced after construction. Besides the
 * empty and regular-expression constructors, a copy constructor rebuilds another aggregate by
 * copying each single expression through EnrichmentSingleExpressionFactory.createFrom, adding the
 * copies in iteration order, then taking the source's regular expression.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentMutableAggregateExpressionImpl extends EnrichmentImmutableAggregateExpressionImpl implements EnrichmentMutableAggregateExpression
{

    public EnrichmentMutableAggregateExpressionImpl()
    {}

    public EnrichmentMutableAggregateExpressionImpl(EnrichmentRegularExpression enrichmentRegularExpression)
    {
        super(enrichmentRegularExpression);
    }

    /**
     * The implicit no-argument base constructor runs first, so the list starts empty before the
     * copies are appended.
     */
    public EnrichmentMutableAggregateExpressionImpl(EnrichmentAggregateExpression enrichmentAggregateExpression)
    {
        ReadOnlyIterator iterSingleExpressions = enrichmentAggregateExpression.getElementsIterator();
        while (iterSingleExpressions.hasNext())
        {
            EnrichmentSingleExpression enrichmentSingleExpressionOrig = (EnrichmentSingleExpression) iterSingleExpressions.next();
            // Adding a factory-made copy rather than the source element keeps later edits to this
            // aggregate's elements apart from the source's.
            EnrichmentSingleExpression enrichmentSingleExpressionNew = EnrichmentSingleExpressionFactory.createFrom(enrichmentSingleExpressionOrig);
            add(enrichmentSingleExpressionNew);
        }

        // Set after the loop; a null source regular expression leaves this aggregate with none.
        setEnrichmentRegularExpression(enrichmentAggregateExpression.getEnrichmentRegularExpression());
    }

    /**
     * Public entry that only delegates to the inherited setter.
     */
    public void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression)
    {
        super.setEnrichmentRegularExpression(enrichmentRegularExpression);
    }
}
