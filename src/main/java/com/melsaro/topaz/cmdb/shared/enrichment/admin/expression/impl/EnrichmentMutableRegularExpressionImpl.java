/*
 * A regular expression whose pattern text and group number can be changed after construction; the
 * setters only delegate to the base implementation.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableRegularExpression;

class EnrichmentMutableRegularExpressionImpl extends EnrichmentImmutableRegularExpressionImpl
        implements EnrichmentMutableRegularExpression
{
    public EnrichmentMutableRegularExpressionImpl(String regularExpression, int group)
    {
        super(regularExpression, group);
    }

    /**
     * Any check on the new pattern is left to the base setter.
     */
    public void setRegularExpression(String regularExpression)
    {
        super.setRegularExpression(regularExpression);
    }

    public void setGroup(int group)
    {
        super.setGroup(group);
    }
}
