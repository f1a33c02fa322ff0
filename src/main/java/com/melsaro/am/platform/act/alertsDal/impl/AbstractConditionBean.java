/*
 * Holds the object ID that every condition bean subclass inherits. Subclasses fill it through
 * setId, and getId returns it unchanged.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public abstract class AbstractConditionBean implements ConditionBean
{
    CmdbObjectID id;

    public CmdbObjectID getId()
    {
        return id;
    }

    public void setId( CmdbObjectID id )
    {
        this.id = id;
    }
}
