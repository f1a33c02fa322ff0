/*
 * Read view of an alert: its id, name, enabled state, recipient codes and condition, plus calls to
 * toggle enabled and to assign a new id.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface BasicAlertBean {

    public abstract CmdbObjectID getId();

    public abstract String getName();

    public abstract boolean isEnabled();

    public abstract Integer[] getRecipients();

    public abstract ConditionBean getCondition();

    public abstract void enable();

    public abstract void disable();

    public abstract void setId(CmdbObjectID theNewId);

}
