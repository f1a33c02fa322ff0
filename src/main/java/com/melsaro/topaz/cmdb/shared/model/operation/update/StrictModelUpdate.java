/*
 * Model update that exposes a check, isValidModelUpdate, that reports whether it may be applied.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update;

public interface StrictModelUpdate extends ModelUpdate
{
	public boolean isValidModelUpdate();
}
