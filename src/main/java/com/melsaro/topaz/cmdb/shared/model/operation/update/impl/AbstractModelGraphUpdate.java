/*
 * Base for graph updates that passes its raw list of model update operations to
 * ModelUpdateUpdateBulks.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import java.util.List;

public abstract class AbstractModelGraphUpdate extends ModelUpdateUpdateBulks
{
	protected AbstractModelGraphUpdate(List modelUpdateOperations)
	{
		super(modelUpdateOperations);
	}
}
