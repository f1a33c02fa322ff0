package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

/**
 * This is the immutable operand list part of complex operand expression used by operator.
 */
public interface EnrichmentComplexOperands extends MementoList {
}
