/*
 * Optimistic link addition: both hooks are empty, so links already in the model, or already added
 * or updated in the bulk, are skipped without error, and only the to-add links are written.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;

public class ModelUpdateAddOrIgnoreLinks extends AbstractModelUpdateAddLinks implements OptimisticModelUpdate
{

	public ModelUpdateAddOrIgnoreLinks(CmdbLinks links)
	{
		super(links);
	}

	public ModelUpdateAddOrIgnoreLinks(CmdbLink link)
	{
		super(link);
	}

	public String getOperationName()
	{
		return "Model Update: Add Or Ignore Links";
	}



	protected void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk)
	{
		//do nothing, just ignore it
	}

	/**
	 * Even links left invalid after the bulk recheck raise nothing.
	 */
	protected void concreteValidation(ModelUpdateBulk modelUpdateBulk)
	{
		//do nothing
	}
}
