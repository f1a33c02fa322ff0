package com.melsaro.mig.runtime;

import java.io.IOException;
import java.util.Properties;

/**
 * 
 * 
 * This interface provides definitions for retrieving and saving messages from a
 * storage location. It provides different methods for getting a specific message,
 * storing the messages to disk and verifying the storage contents.
 */
public interface Storage {

    /**
     * Gets a message from a storage location.
     * @param id The message ID as defined by the repository.
     * @return The message, or null if none was found.
     */
    public String getMessage(String id);

    /**
     *  Store the messages in a storage location.
     *  @param messages java.util.Properties object containing the messages.
     *  @param location location to store our properties in
     */
    public void storeMessages(Properties messages, String location)
            throws IOException;

    /**
     *  Verify that the storage location currently contains any messages.
     *  @return returns true if there are messages in storage.
     */
    public boolean verify();
}
