package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Every public method is static. The single instance exists only to reach the inherited
 * obtainObject.
 */
public class EnrichmentRegularExpressionFactory extends CmdbImmutableBeanFactory {

    private static final EnrichmentRegularExpressionFactory THEINSTANCE = new EnrichmentRegularExpressionFactory();

	/**
	 * To create the enrichment regular exoression from another enrichment regular expression.
	 * @param enrichmentRegularExpression
	 * @return EnrichmentRegularExpression a new enrichmen regular expression.
	 */
    public static EnrichmentRegularExpression createFrom(
            EnrichmentRegularExpression enrichmentRegularExpression) {
        // Builds a new immutable instance from the source's expression and group. The constructor
        // validates again, so a null expression or a group of zero or below throws
        // IllegalArgumentException.
        return new EnrichmentRegularExpressionImpl(enrichmentRegularExpression.
                getRegularExpression(), enrichmentRegularExpression.getGroup());
    }

	/**
	 * To create the enrichment regular expression according to its group.
	 * @param regularExpression
	 * @param group
	 * @return EnrichmentRegularExpression a new regular expression.
	 */
    public static EnrichmentRegularExpression create(String regularExpression,
            int group) {
        // Throws IllegalArgumentException for a null expression or a group below 1.
        return new EnrichmentRegularExpressionImpl(regularExpression, group);
    }

	/**
	 * To create the enrichment mutable regular expression from another enrichment regular expression.
	 * @param enrichmentRegularExpression
	 * @return EnrichmentMutableRegularExpression a new enrichment mutable regular expression.
	 */
    public static EnrichmentMutableRegularExpression
            createEnrichmentMutableRegularExpressionFrom
            (EnrichmentRegularExpression enrichmentRegularExpression) {
        // The mutable copy gets the same expression and group as the source.
        return new EnrichmentMutableRegularExpressionImpl(enrichmentRegularExpression.
                getRegularExpression(), enrichmentRegularExpression.getGroup());
    }

	/**
	 * To create the enrichment mutable regular expressiona according to its group.
	 * @param regularExpression
	 * @param group
	 * @return a new enrichment mutable regular expression.
	 */
    public static EnrichmentMutableRegularExpression createEnrichmentMutableRegularExpression(
            String regularExpression, int group) {
        return new EnrichmentMutableRegularExpressionImpl(regularExpression, group);
    }

	/**
	 * To interns the new enrichment regular expresssion.
	 * @param enrichmentRegularExpression
	 * @return a new enrichment regular expression.
	 */
    public static EnrichmentRegularExpression obtainDigest(EnrichmentRegularExpression
            enrichmentRegularExpression) {
        // The cast throws ClassCastException for any implementation that does not extend
        // AbstractCmdbImmutableBean. Returns the instance chosen by obtainObject, which may not be
        // the argument.
        return (EnrichmentRegularExpression) THEINSTANCE.obtainObject(
                (AbstractCmdbImmutableBean) enrichmentRegularExpression);
    }

}
