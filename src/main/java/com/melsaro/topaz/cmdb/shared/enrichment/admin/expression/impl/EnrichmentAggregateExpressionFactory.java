package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static factory for aggregate expressions: callers get interface types and never name the
 * implementation classes, so the concrete classes can change behind these methods.
 */
public class EnrichmentAggregateExpressionFactory extends CmdbImmutableBeanFactory {

    /**
     * Single shared instance used only by obtainDigest, because obtainObject is an instance method
     * of the base factory while every other method here is static.
     */
    private static final EnrichmentAggregateExpressionFactory THEINSTANCE = new EnrichmentAggregateExpressionFactory();

    /**
     * Create Mutable enrichmentAggregateExpression.
     *
     * @return - Mutable enrichmentAggregateExpression.
     */
    public static EnrichmentMutableAggregateExpression createEnrichmentMutableAggregateExpression() {
        // Starts with no regular expression and no single expressions; add them through the
        // mutable interface.
        return new EnrichmentMutableAggregateExpressionImpl();
    }

    /**
     * Create Mutable enrichmentAggregateExpression.
     *
     * @param enrichmentRegularExpressionIn - The regular expression to set
     * @return - enrichmentAggregateExpression Mutable
     */
    public static EnrichmentMutableAggregateExpression createEnrichmentMutableAggregateExpression(
            EnrichmentRegularExpression enrichmentRegularExpressionIn) {
        // The regular expression may be null, in which case the calculated value is returned
        // without regex extraction.
        return new EnrichmentMutableAggregateExpressionImpl(enrichmentRegularExpressionIn);
    }

    /**
     * create Mutable enrichmentAggregateExpression from enrichmentAggregateExpression value object.
     *
     * @param enrichmentAggregateExpressionIn - enrichmentAggregateExpression object to copy
     * @return - Mutable enrichmentAggregateExpression
     */
    public static EnrichmentMutableAggregateExpression createEnrichmentMutableAggregateExpressionFrom(
            EnrichmentAggregateExpression enrichmentAggregateExpressionIn) {
        // Builds a mutable copy of an existing expression, the route used by
        // toEnrichmentMutableAggregateExpression.
        return new EnrichmentMutableAggregateExpressionImpl(enrichmentAggregateExpressionIn);
    }


    /**
     * Create Immutable enrichmentAggregateExpression.
     *
     * @return - Immutable enrichmentAggregateExpression.
     */
    public static EnrichmentImmutableAggregateExpression createEnrichmentImmutableAggregateExpression() {
        return new EnrichmentImmutableAggregateExpressionImpl();
    }

    /**
     * Create Immutable enrichmentAggregateExpression with the regular expression.
     *
     * @param enrichmentRegularExpressionIn The regular expression to set
     * @return - Immutable enrichmentAggregateExpression
     */
    public static EnrichmentImmutableAggregateExpression createEnrichmentImmutableAggregateExpression(
            EnrichmentRegularExpression enrichmentRegularExpressionIn) {
        return new EnrichmentImmutableAggregateExpressionImpl(enrichmentRegularExpressionIn);
    }

    /**
     * Passes the expression to the base factory's obtainObject and returns what it gives back. The
     * argument must be an AbstractCmdbImmutableBean subclass, or the cast throws
     * ClassCastException.
     */
    public static EnrichmentAggregateExpression obtainDigest(EnrichmentAggregateExpression expressionIn) {
        return (EnrichmentAggregateExpression)THEINSTANCE.obtainObject((AbstractCmdbImmutableBean)expressionIn);
    }

}
