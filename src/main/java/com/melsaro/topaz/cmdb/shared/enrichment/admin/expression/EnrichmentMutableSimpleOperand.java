/*
 * Mutable side of a simple operand, with one setter overload for each supported value type: text,
 * the boxed numeric and boolean types, a Date, and a CmdbConstants.Property. Java chooses the
 * overload from the argument's static type.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

import java.util.Date;

/**
 * This interface represent the mutable part of the EnrichmentImmutableSimpleOperand
 *
 */
public interface EnrichmentMutableSimpleOperand extends EnrichmentImmutableSimpleOperand {

    void setSimpleOperand(java.lang.String simpleOperand);

    void setSimpleOperand(java.lang.Integer simpleOperand);

    void setSimpleOperand(java.lang.Long simpleOperand);

    void setSimpleOperand(java.lang.Float simpleOperand);

    void setSimpleOperand(java.lang.Double simpleOperand);

    void setSimpleOperand(java.lang.Boolean simpleOperand);

    void setSimpleOperand(Date simpleOperand);

    void setSimpleOperand(CmdbConstants.Property simpleOperand);
}
