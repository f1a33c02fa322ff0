/*
 * Marker subtype of ModelUpdate that adds no methods.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update;

public interface OptimisticModelUpdate extends ModelUpdate
{
}
