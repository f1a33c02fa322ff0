/*
 * Condition bean of type ConditionType.STATUS_WORSE that carries nothing beyond the inherited
 * object ID.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.ConditionType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class StatusWorseConditionBean extends AbstractConditionBean
{
    private static final String type = "status_worse_alert_condition";

    public StatusWorseConditionBean()
    {
    }

    public StatusWorseConditionBean( CmdbObjectID id )
    {
        setId( id );
    }

    /**
     * getType and getCmdbClassName return the same constant, so changing it changes both.
     */
    public String getType()
    {
        return type;
    }

    public ConditionType getConditionType()
    {
        return ConditionType.STATUS_WORSE;
    }

	public String getCmdbClassName() {
		return type;
	}
}
