package com.melsaro.mig.runtime;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 
 * 
 * This class provides runtime services for getting messages from a repository.
 * It provides methods for outputing in the MERQ-id: message format.
 */
public final class MessageRepository {

    /**
     * {0} takes the id and {1} the text, so id "1001" with text "Disk full" gives "MERQ-1001: Disk
     * full".
     */
    private static final String DEFAULT_FORMAT = "MERQ-{0}: {1}";

    static final String NO_MESSAGE = "No message was found in the repository";

    private MessageRepository() {}

    /**
     * Gets a message from a storage location.  Currently a property file but 
     * may change to be something else.  The string returned from this function
     * will be in the MERQ-id: message format if a message was found otherwise the
     * id will be pulled out and put in the standard format of MERQ-{id}: No message was found in the repository.
     * @param id The message ID as defined by the repository.
     * @return The message.
     */
    public static String getMessage(String id) {
        // A missing id still yields a formatted line with NO_MESSAGE as the text, so this method
        // never returns null.
        String msg = StorageFactory.getStorage().getMessage(id);
        if (msg == null) {
            msg = NO_MESSAGE;
        }

        return MessageFormat.format(DEFAULT_FORMAT, new Object[] { id, msg });
    }

    /**
     * Gets a message including an additional property list, appended as
     * key=value lines.
     * @param id The message ID as defined by the repository.
     * @param parms any custom properties that the calling method wants to 
     * add to the message.
     * @return The message with the parameter list added to it.
     */
    public static String getMessage(String id, Properties parms) {
        String message = getMessage(id);

        // if we have parameters then we want to tack them on to the end of the
        // message
        StringBuffer result = new StringBuffer(message);
        // Lines follow the Properties enumeration order, not insertion order, and include default
        // properties. A null parms throws NullPointerException.
        Enumeration enumeration = parms.propertyNames();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            result.append("\n").append(key).append("=").append(
                    parms.getProperty(key));

        }
        return result.toString();
    }

    /** 
     * Gets a message simply passing in objects, given as alternating
     * names and values.
     * 
     */
    public static String getMessage(String id, Object[] namesValues) {
        String message = getMessage(id);

        // if we have parameters then we want to tack them on to the end of the
        // message
        StringBuffer result = new StringBuffer(message);
        // Even indexes are names and odd ones are values, so {"host", "a", "code", 7} appends
        // "\nhost=a\ncode=7". An odd length leaves the last name with a bare "=".
        for (int i = 0; i < namesValues.length; i++) {
            if (i % 2 == 0) {
                result.append("\n").append(namesValues[i]).append("=");
            } else {
                result.append(namesValues[i]);
            }

        }

        return result.toString();

    }

}
