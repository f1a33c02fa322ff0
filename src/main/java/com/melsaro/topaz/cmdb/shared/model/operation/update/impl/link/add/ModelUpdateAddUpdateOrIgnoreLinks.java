/*
 * Works like add-or-update links, but without the check that both link ends exist, and each link
 * is recorded on the optimistic bulk as add, update or ignore.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;

public class ModelUpdateAddUpdateOrIgnoreLinks extends ModelUpdateAddOrUpdateLinks implements OptimisticModelUpdate {

    public ModelUpdateAddUpdateOrIgnoreLinks(CmdbLinks links) {
        super(links);
    }

    public ModelUpdateAddUpdateOrIgnoreLinks(CmdbLink link) {
        super(link);
    }

    /**
     * Overrides the parent check, so links with a missing end raise no InvalidModelUpdateException
     * here.
     */
    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
        //not validating (no missing objects exception)
    }

    /**
     * The cast requires a ModelUpdateOptimisticBulk.
     */
    protected void appendAddedLinkToBulk(ModelUpdateBulk bulk, CmdbLink link) {
        ((ModelUpdateOptimisticBulk)bulk).addAddedUpdateOrIgnoreLink(link);
    }

    public String getOperationName() {
        return "Model Update: Add ,Update Or Ignore Links";
    }

}
