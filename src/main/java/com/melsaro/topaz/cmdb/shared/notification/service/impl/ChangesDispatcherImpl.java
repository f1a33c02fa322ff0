/*
 * Package-private dispatcher that completes AbstractChangesDispatcher by handing each matched
 * listener and the change batch to ChangesPublisher.publish, for both fine- and coarse-grained
 * listeners. It is obtained through ChangesDispatcherFactory.create.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

class ChangesDispatcherImpl extends AbstractChangesDispatcher {

	/**
	 * The base class uses this logger to report an unknown listener ID.
	 */
	private static Log _logger = LogFactory.getEasyLog(ChangesDispatcherImpl.class);

	protected Log getLog() {
		return _logger;
	}

	protected void concreteDispatchCorseGraindListener(CmdbChanges changes, ListenerDataCorseGrained listenerDataCorseGrained) {
		ChangesPublisher.publish(listenerDataCorseGrained.getCorseGrainedListener(), changes);
	}

	protected void concreteDispatchFineGraindListener(CmdbChanges changes, ListenerDataFineGrained fineGrainedListenerData) {
		ChangesPublisher.publish(fineGrainedListenerData.getFineGrainedListener(), changes);
	}
}
