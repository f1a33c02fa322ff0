/*
 * Gives a regular expression and its group the immutable interface, passing both straight to the
 * base implementation.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableRegularExpression;

class EnrichmentImmutableRegularExpressionImpl extends EnrichmentRegularExpressionImpl
        implements EnrichmentImmutableRegularExpression
{
    public EnrichmentImmutableRegularExpressionImpl(String regularExpression, int group)
    {
        super(regularExpression, group);
    }
}
