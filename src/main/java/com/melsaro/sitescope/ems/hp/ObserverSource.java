package com.melsaro.sitescope.ems.hp;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;

import java.util.Observable;
import java.util.Observer;

/**
 * <p/>
 * Class: ObserverSource
 * <p/>
 * <p/>
 * <B> Abstract: </B>
 * <p/>
 * This class is used by the probe to receive messages from the service. Each instance of this class
 * is associated with a ManagedService instance, which is a singleton for a given port. This
 * class implements the java.util.Observer interface.
 * <p/>
 */
public class ObserverSource implements AbstractSource, Observer {

    /**
     * port used by the service
     */
    private int _servicePort;

    /**
     * handler used to push received events
     */
    private AbstractEventListener _eventSink;

    /**
     * logger
     */
    private static Log logger = LogFactory.getEasyLog(ObserverSource.class);

    /**
     * Creates a new ObserverSource instance.
     *
     * @param prPort the service port
     */
    public ObserverSource(int prPort) {
        // The first two assignments are overwritten or left as they are; only the port argument
        // matters.
        _servicePort = 0;
        _eventSink = null;
        _servicePort = prPort;
    }

    /**
     * starts the source receiving incoming events
     *
     * @param sink messages received are pushed to this handler
     * @return true
     * @see AbstractSource#start
     */
    public boolean start(AbstractEventListener sink) {
        // The sink must be set before registering, because the service can call update as soon as
        // this observer is added.
        _eventSink = sink;
        logger.debug("Registering ObserverSource on port " + _servicePort);
        // Creates the port's ManagedService on first use if none exists yet.
        PtiServiceRepository.getServiceForPort(_servicePort).addObserver(this);
        return true;
    }

    /**
     * stops the source
     *
     * @see AbstractSource#shutDown
     */
    public void shutDown() {

        // Unregisters before clearing the sink. An update that arrives in between still sees the
        // sink and forwards the event.
        PtiServiceRepository.getServiceForPort(_servicePort).deleteObserver(this);
        logger.debug("Unregistered the ObserverSource from port " + _servicePort);
        _eventSink = null;
    }

    /**
     * not used in this class
     *
     * @return null
     */
    public AbstractNameQualifier nameQualifier() {
        return null;
    }

    /**
     * not used in this class
     *
     * @return null
     */
    public AbstractSourceCustomOperations operations() {
        return null;
    }

    /**
     * Used in the internal logic of the service to pass received events to this source. Events
     * are forwarded to the event handler while the source is started.
     *
     * @param pService a ManagedService instance
     * @param pMessage an AbstractEvent object to be passed to the event handler
     */
    public void update(Observable pService, Object pMessage) {
        // Anything that is not an AbstractEvent is ignored, and so is every event that arrives
        // while no sink is set, that is before start or after shutDown.
        if (pMessage instanceof AbstractEvent) {
            AbstractEvent event = (AbstractEvent) pMessage;

            if (_eventSink != null) {
                _eventSink.pushEvent(event);
            }
        }
    }
}
