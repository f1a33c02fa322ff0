/*
 * An optimistic add that silently skips conflicts: a same-ID clash in a bulk drops the object, and
 * bulk validation accepts everything.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;

public class ModelUpdateAddOrIgnoreObjects extends AbstractModelUpdateAddObjects implements OptimisticModelUpdate {
    public ModelUpdateAddOrIgnoreObjects(CmdbObjects objects) {
        super(objects);
    }

    public ModelUpdateAddOrIgnoreObjects(CmdbObject object) {
        super(object);
    }

    public String getOperationName() {
        return "Model Update: Add Or Ignore Objects";
    }

    /**
     * The object is left out of this bulk and is not moved to a later one.
     */
    protected void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk) {
        // do nothing.
    }

    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
        // do nothing;
    }
}
