package com.melsaro.sitescope.ems.remedy;

import java.util.Properties;

/**
 * Generic Notification Interface Between Framework Aspects
 */
public interface AbstractARsNotificator {


    /**
     * completes the notification information from Remedy
     * @param properties - notification info
     * @throws RemedyARsException - when getting the notification properties fails
     */
    public void completeNotificationInfoFromRemedy(Properties properties) throws RemedyARsException;

    /**
     * handles the notification that we were informed about
     * @return true if succeeded
     */
    public boolean handleNotification() throws RemedyARsException;

    /**
     * sends the notification details to Topaz
     * @return true if succeeded
     */
    public boolean sendNotificationToTopaz();
}
