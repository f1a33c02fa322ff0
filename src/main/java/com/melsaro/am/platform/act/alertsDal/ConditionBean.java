/*
 * Describes an alert condition by its id, which can be reassigned, its class name and its
 * ConditionType.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface ConditionBean {

    public abstract CmdbObjectID getId();

    public abstract void setId(CmdbObjectID theNewId);

    public abstract String getCmdbClassName();

    public abstract ConditionType getConditionType();

}
