package com.melsaro.mig.core;

/**
 * A <code>MessageServerFactory</code> is responsible for an instantiation of a
 * message server object
 *
 * @see com.melsaro.mig.core.MessageServer
 */
public final class MessageServerFactory {

    /**
     * Private constructor: instances come only from the static factory method.
     */
    private MessageServerFactory() {
        
    }
    /**
     * Creates a new message server instance. The server it communicates with
     * is defined in the persistent storage, using the
     * {@link com.melsaro.mig.core.PropertiesManager}.
     *
     * @return the newly created message server
     * @see com.melsaro.mig.core.PropertiesManager
     */
    public static MessageServer createMessageServer() {
        // Each call returns a new server whose lookup caches start empty.
        return new MessageServerImpl();
    }
}
