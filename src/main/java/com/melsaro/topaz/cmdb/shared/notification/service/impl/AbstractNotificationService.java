/*
 * Client-facing notification service that holds a ListenersManager and forwards every lifecycle,
 * register and unregister call to it unchanged, including the context. The manager is required at
 * construction and exposed to subclasses through getListenersManager, so all listener state lives
 * in the manager rather than here.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;

public abstract class AbstractNotificationService implements CmdbNotification {

	private ListenersManager _listenersManager;


	protected AbstractNotificationService(ListenersManager listenersManager) {
		setListenersManager(listenersManager);
	}

	/**
	 * Startup is delegated to the manager; AbstractListenersManager does nothing at startup.
	 */
	public void startUp() {
		getListenersManager().startUp();
	}

	/**
	 * Shutdown is delegated to the manager; AbstractListenersManager unregisters and shuts down
	 * each listener.
	 */
	public void shutdown() {
		getListenersManager().shutdown();
	}

	public void register(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, CmdbContext context) {
		getListenersManager().register(filter, listener, context);
	}

	public void register(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, CmdbContext context) {
		getListenersManager().register(filter, listener, context);
	}

	public void register(CmdbChangeListenerFineGrained listener, CmdbContext context) {
		getListenersManager().register(listener, context);
	}

	public void register(CmdbChangeListenerCorseGrained listener, CmdbContext context) {
		getListenersManager().register(listener, context);
	}

	public void unregister(ChangeListenerID listenerID, CmdbContext context) {
		getListenersManager().unregister(listenerID, context);
	}

	protected ListenersManager getListenersManager() {
		return _listenersManager;
	}

	private void setListenersManager(ListenersManager listenersManager) {
		// A null manager fails here at construction instead of on the first forwarded call.
		if (listenersManager == null) {
			throw new IllegalArgumentException("listeners manager is null !!!");
		}

		_listenersManager = listenersManager;
	}


}
