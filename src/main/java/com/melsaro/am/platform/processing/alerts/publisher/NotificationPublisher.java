package com.melsaro.am.platform.processing.alerts.publisher;

import com.melsaro.am.platform.processing.alerts.busconnection.ServerSideConnection;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;

/** 
 * A publisher for notification_sent events
 * 
 */
public class NotificationPublisher extends PublisherImpl
{
    /** publisher's topic */
    private static final String NOTIFICATION_TOPIC = "topic/alert_engine_notification";

    /** hold the publisher's singleton instance */
    private static volatile NotificationPublisher instance = null;

    /**
     * Get (or create one if necessary) the singleton instance
     * 
     * @return the singleton instance
     */
    public static NotificationPublisher getInstance()
    {
        // Double-checked lazy creation, locked on this class's Class object; the field is
        // volatile and is set only after init succeeds.
        if (instance == null)
        {
            synchronized (notificationPublisherClass == null 
                          ? (notificationPublisherClass = classForName("com.melsaro.am.platform.processing.alerts.publisher.NotificationPublisher")) 
                          : 
                          notificationPublisherClass)
            {
                if (instance == null)
                {
                    // Publisher is not allocated, create one
                    NotificationPublisher publisher = new NotificationPublisher();

                    try
                    {
                        // Init the newly allocated publisher
                        publisher.init();
                        instance = publisher;
                    }
                    catch (AlertEngineException aee)
                    {
                        // Failed to init, return null
                        LOG.error(MessageRepository.getMessage("120651"), aee);

                        // A failed init leaves no instance, so a later call tries again; callers
                        // must handle null.
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }
    
    private NotificationPublisher()
    {
        // Uses the server-side connection.
        super(ServerSideConnection.getInstance(), NOTIFICATION_TOPIC);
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
    
    static Class notificationPublisherClass;  
}
