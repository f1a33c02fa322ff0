package com.melsaro.am.platform.processing.alerts.publisher;

import com.melsaro.am.platform.processing.alerts.busconnection.ClientSideConnection;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;

/** 
 * A publisher for alert management database updates' messages events
 * 
 */
public class UpdatePublisher extends PublisherImpl
{
    /** publisher's topic */
    private static final String UPDATE_TOPIC = "topic/alert_management_update";

    /** hold the publisher's singleton instance */
    private static volatile UpdatePublisher instance = null;

    /**
     * Get (or create one if necessary) the singleton instance
     * 
     * @return the singleton instance
     */
    public static UpdatePublisher getInstance()
    {
        // Double-checked lazy creation, locked on this class's Class object; the field is
        // volatile.
        if (instance == null)
        {
            synchronized (updatePublisherClass == null 
                          ? (updatePublisherClass = classForName("com.melsaro.am.platform.processing.alerts.publisher.UpdatePublisher")) 
                          : 
                          updatePublisherClass)
            {
                if (instance == null)
                {
                    // Publisher is not allocated, create one
                    UpdatePublisher publisher = new UpdatePublisher();

                    // Init the newly created publisher
                    try
                    {
                        publisher.init();
                        instance = publisher;
                    }
                    catch (AlertEngineException aee)
                    {
                        // Failed to init, returns null
                        LOG.error(MessageRepository.getMessage("120652"), aee);

                        // A failed init leaves no instance, so a later call tries again; callers
                        // must handle null.
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }

    /**
     * A private constructor
     * 
     */
    private UpdatePublisher()
    {
        // Uses the client-side connection.
        super(ClientSideConnection.getInstance(), UPDATE_TOPIC);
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
    
    static Class updatePublisherClass;  
}
