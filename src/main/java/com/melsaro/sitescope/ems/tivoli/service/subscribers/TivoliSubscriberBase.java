package com.melsaro.sitescope.ems.tivoli.service.subscribers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContext;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.util.eventhistory.impl.EventHistory;
import com.melsaro.sitescope.ems.core.services.EventFilter;
import com.melsaro.sitescope.ems.core.services.FilteredServiceSubscriber;
import com.melsaro.sitescope.ems.tivoli.TivoliSource;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for all tivoli based subscribers.
 * Its goal is to provide common generic functionality which is independent of the specific subscriber type.
 */
public abstract class TivoliSubscriberBase implements FilteredServiceSubscriber
{

    /**
     * Shared history for every subscriber registered under one key; all access is synchronized on
     * the history instance because several subscribers may push into it concurrently.
     */
    public class TivoliEventHistory extends EventHistory
    {
        int topazCount = 0;
        //used to hold the unique hosts that send the data.
        Map<String,String> sources = new HashMap<String, String>();

        TivoliEventHistory()
        {
        }

        /**
         * Overridden to allow incrementing the element count.
         */
        @Override
        public synchronized void pushEvent(AbstractEvent event)
        {
            // Only topaz class events count, but every event is stored and its host recorded.
            if(TecServiceSubscriber.isTopazClassEvent(event))
                ++topazCount;
            super.pushEvent(event);

            // The map is used as a set of distinct hostnames; a repeated host does not raise the
            // source count.
            sources.put(event.getValue("hostname") , "");
        }

        /**
         * Returns the count on the number of topaz events received.
         * This count is reset with every call to resetTopazEventsCount.
         * @return number of received topaz events since last resetTopazEventsCount
         */
        public synchronized int getTopazEventsCount()
        {
            return topazCount;
        }

        /**
         * Returns the count and zeroes it under one lock, so no increment is lost between the read
         * and the reset.
         */
        public synchronized int resetTopazEventsCount()
        {
            int cnt = getTopazEventsCount();
            topazCount = 0;
            return cnt;
        }

        public synchronized int getSourceCount()
        {
            return sources.size();
        }

        /**
         * Same read-and-clear pattern as resetTopazEventsCount, applied to the distinct hosts.
         */
        public synchronized int resetSourceCount()
        {
            int cnt = getSourceCount();
            sources.clear();
            return cnt;
        }

        /**
         * Purging drops all recent events but leaves the topaz count and the source set untouched.
         */
        @Override
        public synchronized void purge()
        {
            int sizeBeforePurge = size();

            if(sizeBeforePurge > 0)
            {
                if(size() > 0)
                    recentEvents_.clear();
            }
        }
    }

    //recent history of subscribers, shared by all subscribers
    private static Map<String,TivoliEventHistory> historyMap = Collections.synchronizedMap(new HashMap<String, TivoliEventHistory>()); //history map

    private Log logger; //use a logger of the proper message type
    private SubscriberKey key;
    protected Probe generic; //each subscriber has its own generic probe.
    protected TivoliEventHistory history; //history of events received by connected subscribers
    protected TivoliSource source; //points to the event pipe
    protected EmsMonitorContext context;


    /**
     * Callers of this constructor must properly define their logger before calling this constructor!
     */
    protected TivoliSubscriberBase(SubscriberKey subscriberKey, EmsMonitorContext context, Log logger)
    {
        this.context = context;
        this.source = (TivoliSource) context.getEventSource();
        this.generic = context.getGenericProbe();
        //logger must be set by the owner of this sub class!
        this.logger = logger;

        // Registers this subscriber's history in the shared map; the logger field must already be
        // set because a null key is reported through it.
        updateConfiguration(subscriberKey);
    }

    /**
     * Common code used by the constructor and by updateConfiguration(SubscriberKey, EmsMonitorContext).
     * Registers the history of this subscriber under its key.
     */
    public void updateConfiguration(SubscriberKey newKey)
    {
        // A null key is only logged; the newKey.toString() call below then throws
        // NullPointerException.
        if(newKey == null)
            logger.error("tivoli subscriber updated with a null key");

        // Removes the entry under the old key first, so reconfiguring does not leave it behind
        // under a key this subscriber no longer uses.
        if(key != null)
        {
            historyMap.remove(key.toString());
        }

        // When another subscriber already holds this key, its history is shared and this
        // subscriber takes a derived unique key, so both map entries point at the same history
        // object.
        if(historyMap.containsKey(newKey.toString()))
        {
            //is there a history?
            this.history = historyMap.get(newKey.toString());  //yes.
            this.key = newKey.toNewUniqueKey();
        }
        else
        {
            //no.
            this.history = new TivoliEventHistory();
            this.key = newKey;
        }
        // Stored under the final key, which may differ from newKey when a history was shared.
        historyMap.put(key.toString(), history);
    }

    /**
     * Updates the configuration of this subscriber.
     * After calling this method, the caller needs to issue startGeneric() for the configuration to take effect.
     *
     * @param subscriberKey - holds the subscriber filter.
     * @param context - the context of the subscriber holding active TEC host, port, etc..
     */
    public void updateConfiguration(SubscriberKey subscriberKey, EmsMonitorContext context)
    {
        //stop any previous monitoring
        shutdownGeneric();

        //save member variables
        this.context = context;
        this.source = (TivoliSource) context.getEventSource();
        this.generic = context.getGenericProbe();

        //use the common code of updating the configuration
        updateConfiguration(subscriberKey);
    }

    /**
     * For filtering reasons must be equal to the one returned by getKey.getFilter.
     */
    public EventFilter getFilter()
    {
        return key.getFilter();
    }

    /**
     * A call to this function is required BEFORE the subscriber will start to get events.
     */
    public void startGeneric() throws Throwable, IOException
    {
        if(generic == null)
        {
            logger.error("Cannot start the generic since it's not initialized");
            return;
        }
        logger.debug("Starting the generic");
        generic.startUp(source, context.getConfigFilePath());
    }

    public void shutdownGeneric()
    {
        if(generic == null)
        {
            logger.error("Cannot shutdown the generic since it's not initialized");
            return;
        }
        logger.debug("Shutting down the generic");
        generic.shutdown();
    }

    public SubscriberKey getKey()
    {
        return key;
    }

    public String getKeyString()
    {
        return key.toString();
    }

    /**
     * Returns null when no subscriber is registered under the key.
     */
    public static TivoliEventHistory getHistoryQueue(String keyString)
    {
        return historyMap.get(keyString);
    }

    public static void removeHistoryQueue(String keyString)
    {
        historyMap.remove(keyString);
    }

    public static boolean subscriberExists(SubscriberKey key)
    {
        return key != null && historyMap.containsKey(key.toString());
    }

    /**
     * Only removes this subscriber's map entry; the probe is not shut down here.
     */
    public void dispose()
    {
        historyMap.remove(getKeyString());
    }
}
