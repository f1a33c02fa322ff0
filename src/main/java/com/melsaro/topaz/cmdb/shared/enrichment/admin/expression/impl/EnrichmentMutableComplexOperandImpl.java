/*
 * A complex operand whose node number, attribute name and regular expression can be reassigned
 * through public setters that delegate to the protected validating ones. Because equals and
 * hashCode read these fields, changing one while the operand sits in a hash-based collection
 * changes its hash.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentMutableComplexOperandImpl extends EnrichmentImmutableComplexOperandImpl implements EnrichmentMutableComplexOperand
{

    public EnrichmentMutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName)
    {
        super(nodeNumber, attributeName);
    }

    public EnrichmentMutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName,
                                               EnrichmentRegularExpression enrichmentRegularExpression)
    {
        super(nodeNumber, attributeName, enrichmentRegularExpression);
    }

    /**
     * Still rejects a null node or node number zero.
     */
    public void setNodeNumber(PatternElementNumber nodeNumber)
    {
        super.setNodeNumber(nodeNumber);
    }

    /**
     * Still rejects null and empty names.
     */
    public void setAttributeName(String attributeName)
    {
        super.setAttributeName(attributeName);
    }

    public void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression)
    {
        super.setEnrichmentRegularExpression(enrichmentRegularExpression);
    }
}
