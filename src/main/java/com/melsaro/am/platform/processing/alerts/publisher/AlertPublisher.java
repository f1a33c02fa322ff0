package com.melsaro.am.platform.processing.alerts.publisher;

import com.melsaro.am.platform.processing.alerts.busconnection.ClientSideConnection;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;

/** 
 * A publisher for alerts
 * 
 */
public class AlertPublisher extends PublisherImpl
{
    /** publisher's topic */
    private static final String ALERT_TOPIC = "topic/alert_engine_alert";

    /** hold the publisher's singleton instance */
    private static volatile AlertPublisher instance = null;

    /**
     * Get (or create one if necessary) the singleton instance
     * 
     * @return the singleton instance
     */
    public static AlertPublisher getInstance()
    {
        // Double-checked lazy creation, locked on this class's Class object; the field is
        // volatile.
        if (instance == null)
        {
            synchronized (alertPublisherClass == null 
                          ? (alertPublisherClass = classForName("com.melsaro.am.platform.processing.alerts.publisher.AlertPublisher")) 
                          : 
                          alertPublisherClass)
            {
                if (instance == null)
                {
                    // Publisher is not allocated, create one
                    AlertPublisher publisher = new AlertPublisher();

                    // Init the newly created publisher
                    try
                    {
                        publisher.init();
                        instance = publisher;
                    }
                    catch (AlertEngineException aee)
                    {
                        // Failed to init, returns null
                        LOG.error(MessageRepository.getMessage("120649"), aee);

                        // A failed init leaves no instance, so a later call tries again; callers
                        // must handle null.
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }
    
    private AlertPublisher()
    {
        // Publishes on the client-side connection, unlike the loader and notification publishers.
        super(ClientSideConnection.getInstance(), ALERT_TOPIC);
    }
    
   /**
    * Loads a class by name, turning a missing class into a NoClassDefFoundError
    */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class alertPublisherClass;  
}
