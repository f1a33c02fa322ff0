/*
 * Unregisters one change listener by its ID when executed against a DeploymentManager, then logs
 * the removal at info level. The ID is fixed at construction and checked for null there, so
 * execution never sees a null ID.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;

public class DeploymentCommandUnregisterListener extends AbstractDeploymentCommand {

	private static final Log _logger = LogFactory.getEasyLog(DeploymentCommandUnregisterListener.class);

	private ChangeListenerID _changeListenerID;


	public DeploymentCommandUnregisterListener(ChangeListenerID changeListenerID) {
		setChangeListenerID(changeListenerID);
	}


	public String getOperationName() {
		return "Deployment command: unregister listener";

	}

	public void executeDeploymentCommand(DeploymentManager deploymentManager, CmdbResponse response) throws DeploymentException {
		// The context argument is passed as null, and the response is left untouched.
		deploymentManager.unregister(getChangeListenerID(), null);
		if (_logger.isInfoEnabled()) {
			_logger.info("listener with id=" + getChangeListenerID() + " is unregistered !!!");
		}
	}


	private ChangeListenerID getChangeListenerID() {
		return _changeListenerID;
	}

	private void setChangeListenerID(ChangeListenerID changeListenerID) {
		// A null ID is rejected here, so the command fails when it is built rather than when it
		// runs.
		if (changeListenerID == null) {
			throw new IllegalArgumentException("change listener id is null !!!");
		}
		_changeListenerID = changeListenerID;
	}
}
