package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

/**
 * An optimistic implementation of update links operation:<br>
 * - It does not treat link update nonexistence failure as failure<br>
 */
public class ModelUpdateLinksIfExist extends AbstractModelUpdateLinks implements OptimisticModelUpdate
{
    public ModelUpdateLinksIfExist(CmdbLinks linksToUpdate)
    {
        super(linksToUpdate);
    }

    public ModelUpdateLinksIfExist(CmdbLink link)
    {
        super(link);
    }

    /**
     * Returns the name of the operation
     */
    public String getOperationName()
    {
        return "Model Update: Update Links If Exists";
    }

    /**
     * Doesn't do anything given a link that is not existing
     */
    @Override
	protected void onUpdateRemovedLinkError(CmdbLink link)
    {
    }
}
