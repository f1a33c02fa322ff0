/*
 * Condition bean of type ConditionType.STATUS_BETTER that carries nothing beyond the inherited
 * object ID.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.ConditionType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class StatusBetterConditionBean extends AbstractConditionBean
{
    private static final String type = "status_better_alert_condition";

    public StatusBetterConditionBean()
    {
    }

    public StatusBetterConditionBean( CmdbObjectID id )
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
        return ConditionType.STATUS_BETTER;
    }

	public String getCmdbClassName() {
		return type;
	}
}
