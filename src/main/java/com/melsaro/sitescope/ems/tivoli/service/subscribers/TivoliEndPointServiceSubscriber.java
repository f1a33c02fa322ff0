package com.melsaro.sitescope.ems.tivoli.service.subscribers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContext;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;

import java.io.IOException;

/**
 * Implements a Tivoli subscriber.
 * This subscriber accepts data in the form of events and metrics.
 */
public class TivoliEndPointServiceSubscriber extends TivoliSubscriberBase
{

    private static Log logger = LogFactory.getEasyLog(TivoliEndPointServiceSubscriber.class);

    public TivoliEndPointServiceSubscriber(SubscriberKey subscriberKey, EmsMonitorContext context)
    {
        super(subscriberKey, context, logger);
    }


    /**
     * Forwarding failures are only logged, so a failing push never reaches the caller and the
     * event is still recorded in history by the finally block.
     */
    public final void update(AbstractEvent event)
    {
        try
        {
            // forward event to BAC
            source.pushEvent(event);

            // The cast assumes every event reaching this subscriber is a SimpleEvent; any other
            // type would throw ClassCastException, which the catch below logs as a forwarding
            // failure.
            if(logger.isDebugEnabled())
                logger.debug(((SimpleEvent)event).toString());
        }
        catch(Exception e)
        {
            logger.error("Failed to forward event to BAC", e);
        }
        finally
        {
            // whether failed or succeeded, add the event to history
            history.pushEvent(event);   
        }
    }

    /**
     * A call to this function is required BEFORE the subscriber will start to get events.
     */
    @Override
    public void startGeneric() throws Throwable, IOException
    {
        if(generic == null)
        {
            logger.error("Cannot start the generic since it's not initialized");
            return;
        }
        // set monitor id
        generic.setActionContext(new ManufacturedMonitorContext(context.getUniqueInternalMonitorId(), context.getTopazGroupName()));
        super.startGeneric();
    }
}
