/*
 * Keeps a list of complex operands, adding and removing only non-null EnrichmentComplexOperand
 * instances. Storage and iteration come from AbstractMementoList; this class only checks the
 * argument before delegating.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperands;

class EnrichmentComplexOperandsImpl extends AbstractMementoList implements EnrichmentComplexOperands
{
    /**
     * Rejects null and any bean that is not a complex operand before the base list stores it, with
     * an IllegalArgumentException.
     */
    public void add(CmdbBeanData enrichmentComplexOperand)
    {
        if (enrichmentComplexOperand == null)
            throw new IllegalArgumentException("Attempt to append null to enrichmentComplexOperand");
        if (!(enrichmentComplexOperand instanceof EnrichmentComplexOperand))
            throw new IllegalArgumentException("Attempt to append " +
                                               enrichmentComplexOperand.getClass() + " to enrichmentComplexOperand");
        super.add(enrichmentComplexOperand);
    }

    /**
     * Applies the same checks as add, then returns the base list's result for the removal.
     */
    public boolean remove(CmdbBeanData enrichmentComplexOperand)
    {
        if (enrichmentComplexOperand == null)
            throw new IllegalArgumentException("Attempt to remove null from enrichmentComplexOperand");
        if (!(enrichmentComplexOperand instanceof EnrichmentComplexOperand))
            throw new IllegalArgumentException("Attempt to from " +
                                               enrichmentComplexOperand.getClass() + " from enrichmentComplexOperand");

        return super.remove(enrichmentComplexOperand);
    }
}
