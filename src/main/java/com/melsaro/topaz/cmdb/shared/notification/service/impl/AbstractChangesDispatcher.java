/*
 * Dispatches change batches to listeners held in a ListenersContainer and leaves the actual
 * delivery to subclasses. By subsystem, it fetches that subsystem's fine-grained and then
 * coarse-grained listener lists and hands the changes to each listener whose filter matches. By
 * listener ID, it looks up the single listener and delivers without checking its filter. A null
 * changes, container, subsystem or ID throws IllegalArgumentException before any delivery.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerData;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractChangesDispatcher implements ChangesDispatcher {

	protected abstract Log getLog();
	protected abstract void concreteDispatchFineGraindListener(CmdbChanges changes, ListenerDataFineGrained fineGrainedListenerData);
	protected abstract void concreteDispatchCorseGraindListener(CmdbChanges changes, ListenerDataCorseGrained corseGrainedListenerData);

	public void dispatch(CmdbChanges changes, CmdbConstants.Subsystem subsystem, ListenersContainer listenersContainer) {
		validateChanges(changes);
		validateListenersContainer(listenersContainer);

		if (subsystem == null) {
			throw new IllegalArgumentException("subsystem is null !!!");
		}

		// For the same batch, fine-grained listeners are served before coarse-grained ones.
		List fineGrainedListenersData = listenersContainer.getFineGrainedListeners(subsystem);
		dispatchFineGrainedListeners(fineGrainedListenersData, changes);
		
		List corseGrainedListenersData = listenersContainer.getCorseGrainedListeners(subsystem);
		dispatchCorseGrainedListeners(corseGrainedListenersData, changes);
	}

	public void dispatch(CmdbChanges changes, ChangeListenerID listenerID, ListenersContainer listenersContainer) {
		validateChanges(changes);
		validateListenersContainer(listenersContainer);

		if (listenerID == null) {
			throw new IllegalArgumentException("listener ID is null !!!");
		}


		ListenerData listenerData = listenersContainer.getListenerDataById(listenerID);
		// An unknown ID is logged as an error and the batch is dropped rather than thrown.
		if (listenerData == null) {
			getLog().error("cannot find listener with id: " + listenerID + " in order to dispatch changes !!!");
			return;
		}

		// This path skips the filter check, so the named listener gets the batch whether or not
		// its filter matches. Any ListenerData that is not fine-grained is cast to the
		// coarse-grained type, so a third kind would throw ClassCastException.
		if (listenerData instanceof ListenerDataFineGrained) {
			concreteDispatchFineGraindListener(changes, (ListenerDataFineGrained) listenerData);
		} else {
			concreteDispatchCorseGraindListener(changes,(ListenerDataCorseGrained) listenerData);
		}

	}

	/**
	 * Iterates the raw list, casting each entry to ListenerDataCorseGrained; entries whose filter
	 * rejects the batch are skipped.
	 */
	private void dispatchCorseGrainedListeners(List corseGrainedListenerData, CmdbChanges changes) {
		Iterator corseGrainedItr = corseGrainedListenerData.iterator();
		while (corseGrainedItr.hasNext()) {
			ListenerDataCorseGrained listenerDataCorseGrained = (ListenerDataCorseGrained) corseGrainedItr.next();
			if (isMatch(changes, listenerDataCorseGrained)) {
				concreteDispatchCorseGraindListener(changes, listenerDataCorseGrained);
			}
		}
	}

	private void dispatchFineGrainedListeners(List fineGrainedListenerData, CmdbChanges changes) {
		Iterator fineGrainedItr = fineGrainedListenerData.iterator();
		while (fineGrainedItr.hasNext()) {
			ListenerDataFineGrained listenerDataFineGrained = (ListenerDataFineGrained) fineGrainedItr.next();
			if (isMatch(changes, listenerDataFineGrained)) {
				concreteDispatchFineGraindListener(changes, listenerDataFineGrained);
			}
		}
	}

	/**
	 * A listener receives a batch only when its own filter's match returns true for the whole
	 * batch.
	 */
	private boolean isMatch(CmdbChanges changes, ListenerData listenerData) {
		return listenerData.getFilter().match(changes);
	}

	private void validateChanges(CmdbChanges changes) {
		if (changes == null) {
			throw new IllegalArgumentException("changes are null !!!");
		}
	}

	private void validateListenersContainer(ListenersContainer listenersContainer) {
		if (listenersContainer == null) {
			throw new IllegalArgumentException("listeners container is null !!!");
		}
	}
}
