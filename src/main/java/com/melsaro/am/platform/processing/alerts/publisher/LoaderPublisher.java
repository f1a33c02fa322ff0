package com.melsaro.am.platform.processing.alerts.publisher;

import com.melsaro.am.platform.processing.alerts.busconnection.ServerSideConnection;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;

/** 
 * A publisher for topaz report samples
 *
 */
public class LoaderPublisher extends PublisherImpl
{
    /** publisher's topic */
    private static final String LOADER_TOPIC = "topic/topaz_report_sample";

    /** hold the publisher's singleton instance */
    private static volatile LoaderPublisher instance = null;

    /**
     * Get (or create one if necessary) the singleton instance
     * 
     * @return the singleton instance
     */
    public static LoaderPublisher getInstance()
    {
        // Double-checked lazy creation, locked on this class's Class object; the field is
        // volatile.
        if (instance == null)
        {
            synchronized (loaderPublisherClass == null 
                          ? (loaderPublisherClass = classForName("com.melsaro.am.platform.processing.alerts.publisher.LoaderPublisher")) 
                          : 
                          loaderPublisherClass)
            {
                if (instance == null)
                {
                    // Publisher is not allocated, create one
                    LoaderPublisher publisher = new LoaderPublisher();

                    try
                    {
                        // Init the newly created publisher
                        publisher.init(); 
                        instance = publisher;
                    }
                    catch (AlertEngineException aee)
                    {
                        // Failed to init, return null
                        LOG.error(MessageRepository.getMessage("120650"), aee);

                        // A failed init leaves no instance, so a later call tries again; callers
                        // must handle null.
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }
    
    private LoaderPublisher()
    {
        // Uses the server-side connection.
        super(ServerSideConnection.getInstance(), LOADER_TOPIC);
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
    
    static Class loaderPublisherClass;  
}
