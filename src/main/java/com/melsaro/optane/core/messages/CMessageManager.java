package com.melsaro.optane.core.messages;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.logging.CLogManager;

/**
 * The common point of receiving massages from remote spot over the proper
 * transport mechanizem.
 *
 */

public final class CMessageManager {
    /**
     * The factory that produces the proper messenger type of message.
     */
    private static IMessenger m_messenger;

    /**
     * prevents the creation of instances of this class by making the constructor
     * private.
     */
    private CMessageManager(){
    }

    /**
     * transport mechanism instance initialization.
     * @param mssenger transport mechanism of message such as JMSChennel.
     */
    public static void init(IMessenger mssenger){
        // Re-initialising is allowed. The new messenger replaces the old one, and this is only
        // logged at flow level.
        if(m_messenger != null){
            CLogManager.getLogger("com.melsaro.optane.core.messages.CMessageManager").flow(
                    "com.melsaro.optane.core.messages.CMessageManager", "init",
                    "CMessageManager was re init");
        }
        // Passing null clears the messenger, so getInstance throws again until the next init.
        m_messenger = mssenger;
    }

    /**
     * return the transport mechanism of Messages single instance.
     * @return IMessenger transport mechanism instance.
     * @throws CTdException if class is not initialized.
     */
    public static IMessenger getInstance()throws CTdException{
        // init must run before any caller asks for the messenger.
        if(m_messenger == null){
            throw new CTdException(
                    "MessageManager call before initilizion");
        }
        return m_messenger;
    }
}
