package com.melsaro.optane.remoteapi.notification;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.messages.CMercMessage;
import com.melsaro.optane.core.messages.CMessageManager;
import com.melsaro.optane.core.messages.IMessageListener;
import com.melsaro.optane.remoteapi.IAppProxy;
import com.melsaro.optane.remoteapi.directory.INotificationCacheHandler;

/**
 * Subclasses subscribe through the helpers below and receive each message in onMessage.
 */
public abstract class CAbsJmsNotificationHandler implements IMessageListener
{
    protected IConfigFile           m_configFile    = null; 
    protected IAppProxy             m_proxyHandler  = null;
    protected INotificationCacheHandler m_cacheHandler  = null;

    /**
     * construct abstract class
     * @param configFile on file for jms configuration parameters
     */
    protected CAbsJmsNotificationHandler (IConfigFile configFile)
    {
        m_configFile = configFile;
    }

    /**
     * subscribe this handler to topic
     * @param configFile  on file for jms configuration parameters (not used)
     * @param issueName issue name to subscribe (with or without wildcard)
     * @throws CTdException if the subscription fails
     */
    protected void subscribeToTopic (IConfigFile configFile, String issueName) throws CTdException
    {
        com.melsaro.optane.core.messages.IMessenger manager = CMessageManager.getInstance();
        
        // The configFile argument is ignored; every subscription uses the shared manager instance.
        manager.subscribeTopic (issueName, this, null);
    }
    
    /**
     * subscribe to queue (the name is registered as a topic)
     * @param queueName  queue name to subscribe
     * @throws CTdException if the subscription fails
     */
    protected void subscribeToQueue (String queueName) throws CTdException 
    {
        // The queue name goes through the same topic subscription as subscribeToTopic.
        CMessageManager.getInstance().subscribeTopic (queueName, this, null);
    }
    
    /**
     * set handler for app proxy updates
     * @param proxyHandler simple command handler
     * @throws IllegalArgumentException if proxyHandler is null
     */
    public void setProxyHandler (IAppProxy proxyHandler) 
    {
        // Null is rejected, so once set the proxy handler cannot be cleared through this method.
        if (proxyHandler == null)
            throw new IllegalArgumentException("Notification proxy handler is not setted");
        
        m_proxyHandler = proxyHandler;
    }
    
    /**
     * set handler for cache updates
     * @param cacheHandler hold the notification message
     * @throws IllegalArgumentException if cacheHandler is null
     */
    public void setCacheHandler (INotificationCacheHandler cacheHandler) throws CTdException 
    {
        if (cacheHandler == null)
            throw new IllegalArgumentException("Notification cache handler is not setted");
        
        m_cacheHandler = cacheHandler;
    }
    
    /**
     * handle with incoming message notify app\cache to update
     * @param message newly created message
     */
    public synchronized void onMessage (CMercMessage message)
    {
        // Synchronized so each handler processes one message at a time; the cache is always
        // updated before the proxy, and a handler not yet set is skipped, so messages arriving
        // earlier never reach it.
        if (m_cacheHandler != null)
            m_cacheHandler.updateCache(message);
        
        if (m_proxyHandler != null)
            m_proxyHandler.updateProxy(message);
    }
    

}
