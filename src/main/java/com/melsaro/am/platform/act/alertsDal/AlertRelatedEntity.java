/*
 * Exposes one entity's CMDB object id, its name and whether it is linked to an alert.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface AlertRelatedEntity {
    public abstract CmdbObjectID getId();
    public abstract String getName();
    public abstract boolean isLinkedToAlert();
}
