/*
 * Builds a local message repository: every message is fetched from a freshly created message
 * server and handed to the storage layer at a given location. The main entry point takes that
 * location as its first argument. It exits with status 1 when building fails and with status 0
 * otherwise, including when only the usage line is printed.
 */
package com.melsaro.mig.core;

import com.melsaro.mig.core.exceptions.BuilderException;
import com.melsaro.mig.core.exceptions.MessageServerIOException;
import com.melsaro.mig.core.exceptions.MigCoreException;
import com.melsaro.mig.runtime.StorageFactory;

import java.io.IOException;
import java.util.Properties;

public class MessageRepositoryBuilder {

    public void extractMessages(String location) throws BuilderException, MessageServerIOException  {
        // The whole id-to-text map is loaded before storage is touched, so a server failure leaves
        // the location unwritten.
        Properties map = MessageServerFactory.createMessageServer().getAllMessages();
        try {
            StorageFactory.getStorage().storeMessages(map, location);
        } catch (IOException e) {
            // Storage I/O errors are wrapped so that callers handle a single builder exception
            // type.
            throw new BuilderException("failed to create local repository", e);
        }
    }
    public static void main(String[] args) {
        if (args.length >=1) {
            String location = args[0];
            try {
                new MessageRepositoryBuilder().extractMessages(location);
            } catch (MigCoreException e) {
                System.err.println("Error creating repository");
                e.printStackTrace();
                System.exit(1);
            }
            System.out.println("Message repository was created in " + location);
        } else {
            System.out.println("Usage: java com.melsaro.mig.core.MessageRepositoryBuilder <repository_location>");
        }
        System.exit(0);
    }
}
