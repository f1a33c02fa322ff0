package com.melsaro.sitescope.ems.tivoli.service.subscribers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContext;
import com.melsaro.sitescope.ems.tivoli.TecEventSlots;

/**
 * Implements a subscriber for events sent by a Tivoli TEC server.
 * Every event is forwarded to the event pipe and kept in the shared history.
 */
public class TecServiceSubscriber extends TivoliSubscriberBase
{
    /** Class names of the events that the probe itself sends start with this prefix. */
    public static final String TOPAZ_CLASS_PREFIX = "Topaz_";

    private static Log logger = LogFactory.getEasyLog(TecServiceSubscriber.class);

    public TecServiceSubscriber(SubscriberKey subscriberKey, EmsMonitorContext context)
    {
        super(subscriberKey, context, logger);
    }

    /**
     * Forwarding failures are only logged; the event is recorded in history either way.
     */
    public void update(AbstractEvent event)
    {
        try
        {
            // Catches Exception only, but the finally block still records the event if an Error is
            // thrown.
            source.pushEvent(event);
        }
        catch(Exception e)
        {
            logger.error("Failed to forward TEC event", e);
        }
        finally
        {
            history.pushEvent(event);
        }
    }

    /**
     * Returns whether the TEC class of the event is one of the Topaz event classes.
     */
    public static boolean isTopazClassEvent(AbstractEvent event)
    {
        String className = event.getValue(TecEventSlots.RootEvent.CLASS_NAME_SLOT);
        // A missing class slot counts as not Topaz. The prefix match is case sensitive.
        return className != null && className.startsWith(TOPAZ_CLASS_PREFIX);
    }

    /**
     * Reads the 4 bytes at the offset as a big-endian (network order) integer.
     */
    public static int bytesToInt(byte[] data, int offset)
    {
        // Requires offset + 3 < data.length. Masking with 0xFF stops negative bytes from
        // sign-extending. Example: 00 00 01 02 gives 258, and FF FF FF FE gives -2.
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
            | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
