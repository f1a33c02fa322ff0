/*
 * Registers the given pattern id with the notification manager. The work runs on the notification
 * manager task queue. The id is stored without validation, and the operation returns nothing in
 * the response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class TqlUpdatePatternRegister extends AbstractTqlUpdate
{
	CmdbPatternID _paternId;

	public TqlUpdatePatternRegister(CmdbPatternID id)
	{
		setPaternId(id);
	}

	public String getOperationName()
	{
		return "Register to pattern";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
	{
		// The manager must be a TqlNotificationManager, otherwise the cast throws
		// ClassCastException.
		TqlNotificationManager notificationManager = (TqlNotificationManager)manager;
		notificationManager.register(getPaternId());
	}

	public String getExecutionTaskQueueName()
	{
		return "Tql Notification Manager Task";
	}


	private CmdbPatternID getPaternId()
	{
		return _paternId;
	}

	private void setPaternId(CmdbPatternID paternId)
	{
		_paternId = paternId;
	}
}
