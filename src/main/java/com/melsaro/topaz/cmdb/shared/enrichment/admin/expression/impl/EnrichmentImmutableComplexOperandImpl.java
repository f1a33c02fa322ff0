/*
 * Gives a complex operand the immutable interface; both constructors delegate, so node number and
 * attribute name are validated the same way as in the base class.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentImmutableComplexOperandImpl extends EnrichmentComplexOperandImpl
        implements EnrichmentImmutableComplexOperand
{
    public EnrichmentImmutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName)
    {
        super(nodeNumber, attributeName);
    }

    public EnrichmentImmutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName,
                                                 EnrichmentRegularExpression enrichmentRegularExpression)
    {
        super(nodeNumber, attributeName, enrichmentRegularExpression);
    }
}
