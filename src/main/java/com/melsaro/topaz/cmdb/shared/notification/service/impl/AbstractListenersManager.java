/*
 * Keeps registered change listeners in a ListenersContainer and forwards incoming change batches
 * to a ChangesDispatcher together with that container. Registration wraps a listener and its
 * filter, or an empty default filter, in a fine- or coarse-grained ListenerData, starts the
 * listener, and then adds it. Unregistration removes the listener by ID and shuts it down.
 * Shutting down the manager unregisters every listener, using a context per customer supplied by
 * the subclass. Both collaborators are fixed at construction and must not be null.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerData;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.impl.ListenersContainerFactory;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractListenersManager implements ListenersManager {

	private ListenersContainer _listenersContainer;
	private ChangesDispatcher _changesDispatcher;


	protected AbstractListenersManager(ListenersContainer listenersContainer, ChangesDispatcher changesDispatcher) {
		setListenersContainer(listenersContainer);
		setChangesDispatcher(changesDispatcher);
	}

	public void startUp() {
		//do nothing
	}

	public void shutdown() {

		Collection listenersData = getAllListeners();
		Iterator itr = listenersData.iterator();

		while(itr.hasNext()) {
			ListenerData listenerData = (ListenerData) itr.next();

			// Each listener is unregistered under a context built from its own customer ID,
			// supplied by the subclass's getContext.
			CmdbContext context = getContext(listenerData.getListener().getCustomerID());

			unregister(listenerData.getListener().getID(), context);
		}
	}


	protected abstract CmdbContext getContext(CmdbCustomerID customerID);

	/**
	 * Both onChanges overloads pass the shared container, so a dispatch sees whatever listeners
	 * are registered at that moment.
	 */
	public void onChanges(CmdbChanges changes, CmdbConstants.Subsystem srcSubsystem) {
		getChangesDispatcher().dispatch(changes, srcSubsystem, getListenersContainer());
	}

	public void onChanges(CmdbChanges changes, ChangeListenerID srcListenerID) {
		getChangesDispatcher().dispatch(changes, srcListenerID, getListenersContainer());
	}

	public Collection getAllListeners() {
		return getListenersContainer().getAllListenersData();
	}

	/**
	 * All four register overloads ignore the context argument here; subclasses can override them
	 * to use it.
	 */
	public void register(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, CmdbContext context) {
		addFineGrainedListenerToContainer(filter, listener);
	}

	public void register(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, CmdbContext context) {
		addCorseGrainedListenerToContainer(filter, listener);
	}

	/**
	 * Without a filter, the listener is registered with NotificationServiceDefaults.EMPTY_FILTER.
	 */
	public void register(CmdbChangeListenerFineGrained listener, CmdbContext context) {
		addFineGrainedListenerToContainer(listener);
	}

	public void register(CmdbChangeListenerCorseGrained listener, CmdbContext context) {
		addCorseGrainedListenerToContainer(listener);
	}

	/**
	 * Unregistering an ID that is not in the container does nothing, provided removeListener then
	 * returns null; the context is ignored.
	 */
	public void unregister(ChangeListenerID listenerID, CmdbContext context) {
		ListenerData listenerData = removeListenerFromContainer(listenerID);
		unregister(listenerData);
	}

	protected void unregister(ListenerData listenerData) {
		if (listenerData != null) {
			// The listener is shut down after it is removed from the container, so later
			// dispatches through this container no longer find it.
			listenerData.getListener().shutdown();
		}
	}

	protected void addFineGrainedListenerToContainer(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener) {
		ListenerDataFineGrained listenerDataFineGrained = createListenerDataFineGrained(filter, listener);

		// The listener is started before it is added, so the dispatcher can only reach a listener
		// that has run startUp. If startUp throws, nothing is added.
		listener.startUp();

		getListenersContainer().addListenerData(listenerDataFineGrained);
	}

	protected ListenerDataFineGrained createListenerDataFineGrained(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener) {
		// Factory hook that subclasses can override to build the ListenerData differently.
		ListenerDataFineGrained listenerDataFineGrained = ListenersContainerFactory.createListenerData(filter, listener);
		return listenerDataFineGrained;
	}

	protected void addFineGrainedListenerToContainer(CmdbChangeListenerFineGrained listener) {
		addFineGrainedListenerToContainer(NotificationServiceDefaults.EMPTY_FILTER, listener);
	}

	protected void addCorseGrainedListenerToContainer(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener) {
		ListenerDataCorseGrained listenerDataCorseGrained = createListenerDataCorseGrained(filter, listener);

	    // Uses the same start-then-add order as the fine-grained path.
	    listener.startUp();

		getListenersContainer().addListenerData(listenerDataCorseGrained);
	}

	protected ListenerDataCorseGrained createListenerDataCorseGrained(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener) {
		ListenerDataCorseGrained listenerDataCorseGrained = ListenersContainerFactory.createListenerData(filter, listener);
		return listenerDataCorseGrained;
	}

	protected void addCorseGrainedListenerToContainer(CmdbChangeListenerCorseGrained listener) {
		addCorseGrainedListenerToContainer(NotificationServiceDefaults.EMPTY_FILTER, listener);
	}

	protected ListenerData removeListenerFromContainer(ChangeListenerID listenerID) {
		return getListenersContainer().removeListener(listenerID);
	}

    private ListenersContainer getListenersContainer() {
		return _listenersContainer;
	}

    private void setListenersContainer(ListenersContainer listenersContainer) {
		// A null container is rejected at construction, so every later call can use it without a
		// null check.
		if (listenersContainer == null) {
			throw new IllegalArgumentException("listeners container is null !!!");
		}

		_listenersContainer = listenersContainer;
	}

	private ChangesDispatcher getChangesDispatcher() {
		return _changesDispatcher;
	}

	private void setChangesDispatcher(ChangesDispatcher changesDispatcher) {
		// The dispatcher follows the same null rule.
		if (changesDispatcher == null) {
			throw new IllegalArgumentException("changes dispatcher is null !!!");
		}

		_changesDispatcher = changesDispatcher;
	}
}
