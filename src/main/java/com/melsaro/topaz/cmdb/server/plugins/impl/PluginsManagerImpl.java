/*
 * Starts and stops the subsystem that feeds model changes to the UDX publisher. On startUp it
 * reads the setting "notification.publish.udx.notification". When that setting is on, it builds a
 * fine-grained change listener bound to the customer ID and to the global environment's UDX
 * publisher, registers the listener through a deployment command, and keeps the listener's ID.
 * shutdown sends an unregister command for that kept ID, so it has an effect only after
 * registration succeeded.
 */
package com.melsaro.topaz.cmdb.server.plugins.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.plugins.PluginsManager;
import com.melsaro.topaz.cmdb.server.plugins.changemanagement.listener.impl.ChangeManagementModelChangeListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;

class PluginsManagerImpl extends AbstractSubsystemManager implements PluginsManager {
	/**
	 * Stays null until register2ModelChanges completes, and shutdown relies on that null to skip
	 * unregistering.
	 */
	private ChangeListenerID _modelChangeListenerID;

	PluginsManagerImpl(final LocalEnvironment localEnvironment) {
		super(localEnvironment);
	}

	public void startUp() {
		try {
			// Defaults to true when the setting is absent, so publishing is on unless it is turned
			// off explicitly.
			boolean isPublishUdxNotifications = getLocalSettings().getBoolean("notification.publish.udx.notification", true);
			if (isPublishUdxNotifications) {
				register2ModelChanges();
			}
			CmdbLogFactory.getCMDBInfoLog().info("PluginsManager was startup properly!!!");
		} catch (CmdbException ex) {
			// A CmdbException here is logged at info level and swallowed, so startup goes on with
			// no listener registered.
			CmdbLogFactory.getCMDBInfoLog().info("PluginsManager was not startup properly!!!", ex);
		}
	}

	public void shutdown() {
		unregister2ModelChanges();
		CmdbLogFactory.getCMDBInfoLog().info("PluginsManager was shutdown properly!!!");
	}

	private void register2ModelChanges() {
		ChangeManagementModelChangeListenerFineGrainedImpl modelListener = new ChangeManagementModelChangeListenerFineGrainedImpl(
				getCustomerID(), getLocalEnvironment().getGlobalEnvironment().getUdxPublisher());
		DeploymentCommandRegisterFineGrainedListener register = new DeploymentCommandRegisterFineGrainedListener(modelListener);
		executeOperation(register);

		// Stored only after executeOperation returns normally, so a failed registration leaves
		// nothing for shutdown to unregister.
		setModelChangeListenerID(modelListener.getID());
	}

	private void unregister2ModelChanges() {
		// Null here means either that publishing was disabled or that registration never
		// completed.
		if (getModelChangeListenerID() != null) {
			DeploymentCommandUnregisterListener register = new DeploymentCommandUnregisterListener(getModelChangeListenerID());
			executeOperation(register);
		}
	}

	private ChangeListenerID getModelChangeListenerID() {
		return _modelChangeListenerID;
	}

	private void setModelChangeListenerID(final ChangeListenerID modelChangeListenerID) {
		_modelChangeListenerID = modelChangeListenerID;
	}

}
