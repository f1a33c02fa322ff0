package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

import java.io.Serializable;

/**
 *
 * The interface which represents an information about updated instances of the CI type.
 *
 */
public interface CmdbUpdatedModelDataInfo extends Serializable
{
	/**
	 * Never null or empty; the implementation rejects such names when the entry is built.
	 */
	public String getClassName();
	
	/**
	 * Starts at zero and is the plain sum of every increase, so negative arguments lower it.
	 */
	public int getAddedCount();
	
	public int getUpdatedCount();
	
	public int getRemovedCount();
}
