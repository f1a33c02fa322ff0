/*
 * Holds one recipient, one of its notification settings and one contact, plus the secure-mail flag
 * and certificate read from that notification's properties. The constructor stores the three
 * inputs and then scans the notification properties. The defaults are no secure mail and an empty
 * certificate.
 */
package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.topaz.tmc.bizobjects.alert.NotificationPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientXDR;

/**
 * Represents a user to be notified . A particular DBRecipient object includes only one contact
 * so the number of contacts in a notification multiplies the number of DBRecipient objects
 *
 */
public class DBRecipient {


    private RecipientXDR recipientXDR;
    private NotificationXDR notificationXDR;
    private String contact;
    private String certificate;
    private boolean usesSecureMail;

    /**
     * getSecurityProperties must run after setNotificationXDR, because it reads the notification's
     * properties.
     */
    public DBRecipient(RecipientXDR recipientXDR, NotificationXDR notificationXDR, String contact) {
        setRecipientXDR(recipientXDR);
        setNotificationXDR(notificationXDR);
        setContact(contact);
        getSecurityProperties();
    }

    public RecipientXDR getRecipientXDR() {
        return recipientXDR;
    }

    public void setRecipientXDR(RecipientXDR recipientXDR) {
        this.recipientXDR = recipientXDR;
    }

    public NotificationXDR getNotificationXDR() {
        return notificationXDR;
    }

    public void setNotificationXDR(NotificationXDR notificationXDR) {
        this.notificationXDR = notificationXDR;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public boolean isUsesSecureMail() {
        return usesSecureMail;
    }

    public void setUsesSecureMail(boolean usesSecureMail) {
        this.usesSecureMail = usesSecureMail;
    }

    /**
     * Resets both security fields first, so recomputing never keeps old values. Each property is
     * checked by name, and properties with other names are ignored.
     */
    private void getSecurityProperties() {
        setUsesSecureMail(false);
        setCertificate("");

        NotificationPropertyArrayXDR notifPropertiesXDR = getNotificationXDR().get_notificationProperties();

        for(int index = 0;index < notifPropertiesXDR.size();index++) {
            NotificationPropertyXDR notifPropertyXDR = notifPropertiesXDR.get(index);

            // The value must be exactly "TRUE"; "true" leaves the flag false. Once the flag is
            // set, no later property clears it.
            if(notifPropertyXDR.get_name().equals("SECURED_MAIL_ENABLED"))
                if(notifPropertyXDR.get_value().equals("TRUE"))
                    setUsesSecureMail(true);

            // If several certificate properties exist, the last one in the array wins.
            if(notifPropertyXDR.get_name().equals("SECURED_MAIL_CERTIFICATE"))
                setCertificate(notifPropertyXDR.get_value());
        }
    }

}
