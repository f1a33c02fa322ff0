/*
 * Bridges java.util.Observable notifications into the event framework. update forwards each
 * AbstractEvent argument to the connected event sink, or queues it while no sink is connected.
 * start connects a sink and first drains the queue into it while holding the queue's lock.
 * shutDown disconnects the sink, so later events are queued again. Arguments that are not
 * AbstractEvent instances are ignored.
 */
package com.melsaro.sitescope.ems.core.monitors.event;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.tools.util.Queue;

import java.util.Observable;
import java.util.Observer;

public class ObserverSource implements AbstractSource, Observer {

	private AbstractEventListener eventSink = null;

	private Queue queue = new Queue();

	private static Log s_Logger = LogFactory.getEasyLog(ObserverSource.class);

	public boolean start(AbstractEventListener pEventSink) {
		eventSink = pEventSink;

		synchronized (queue) {
			while (!queue.empty()) {
				s_Logger.debug("pushing event from the queue");
				eventSink.pushEvent((AbstractEvent) queue.pop());
			}

		}

		return true;
	}

	public synchronized void shutDown() {
		s_Logger.debug("closing the event sink");
		eventSink = null;

	}

	/**
	 * No name qualifier or custom operations are offered; both this method and operations return
	 * null.
	 */
	public AbstractNameQualifier nameQualifier() {

		return null;
	}

	public AbstractSourceCustomOperations operations() {

		return null;
	}

	public ObserverSource() {
		eventSink = null;
	}

	public void update(Observable o, Object arg) {
		s_Logger.debug("update method started");

		if (arg instanceof AbstractEvent) {
			AbstractEvent event = (AbstractEvent) arg;

			if (eventSink != null) {
				s_Logger.debug("pushing the event " + event.toString());
				eventSink.pushEvent(event);

			} else {
				s_Logger.info("the sink is not connected, adding the event to the queue");
				queue.push(event);
			}
		}

	}

}
