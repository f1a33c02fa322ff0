/*
 * Optimistic removal of links. A link that doesn't exist in the model, or is removed twice in one
 * bulk, is skipped without any error.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateRemoveLinksIfExist extends AbstractModelUpdateRemoveLinks implements OptimisticModelUpdate {

    public ModelUpdateRemoveLinksIfExist(CmdbLinks links) {
        super(links);
    }

    public ModelUpdateRemoveLinksIfExist(CmdbLink link) {
        super(link);
    }

    public String getOperationName() {
        return "Model Update: Remove Links If Exist";
    }

    /**
     * Left empty on purpose, so both bulk validation and bulk placement go on past such links.
     */
    protected void onRemoveNotExistingLinkError(CmdbLink link) {
        //this is an optimistic update -> no validation errors
    }
}
