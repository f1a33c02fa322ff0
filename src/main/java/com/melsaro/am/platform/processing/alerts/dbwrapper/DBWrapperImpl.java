/*
 * Singleton data access for the alert engine. The constructor creates four time-based caches with
 * fixed refresh intervals and stores two ID generators. getMessageNotifications gets the
 * customer's recipient map from the recipient cache. It expands each recipient into one entry per
 * notification contact and keeps those in schedule. It groups them by type, maximum message
 * length, GMT offset and certificate, then creates and initializes one notification per group.
 * isService reads the install flavor once, on first success.
 */
package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.cache.IDGeneratorCache;
import com.melsaro.am.platform.processing.alerts.cache.IDGeneratorCacheImpl;
import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCache;
import com.melsaro.am.platform.processing.alerts.notification.Notification;
import com.melsaro.am.platform.processing.alerts.notification.NotificationFactory;
import com.melsaro.am.platform.processing.alerts.recipient.Recipient;
import com.melsaro.am.platform.processing.alerts.recipient.RecipientFactory;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientXDR;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DBWrapperImpl implements DBWrapper {

    private static final Log LOG = LogFactory.getEasyLog(DBWrapperImpl.class);

    
    /**
     * Both are written only inside the synchronized block in isService; service stays false until
     * a lookup succeeds.
     */
    private boolean service = false;
    private boolean flavorInitialized = false;

    private RecipientTimeBasedCache recipientTimeBasedCache;
    private ProviderTimeBasedCache providerTimeBasedCache;
    private TimeDiffTimeBasedCache timeDiffTimeBasedCache;
    private CustomerTimeBasedCache customerTimeBasedCache;
    private IDGeneratorCache alertIDGeneratorCache;
    private IDGeneratorCache notificationIDGeneratorCache;
    
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DBWrapperImpl instance = null;

    /**
     * If construction throws AlertEngineException, the error is logged and null is returned.
     * instance stays null, so the next call tries again.
     */
    public static DBWrapperImpl getInstance() {
        if (instance == null) {
            synchronized (DBWrapperImpl.class) {
                if (instance == null) {
                    try {
                        instance = new DBWrapperImpl();
                    } catch(AlertEngineException ex) {
                        LOG.error(MessageRepository.getMessage("120628"), ex);
                        instance = null;
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Lets a subclass supply its own ID generators. Recipient data refreshes at 3 * 60 * 1000 =
     * 180000 ms; the other caches use 600000 ms.
     */
    protected DBWrapperImpl(IDGeneratorCache alertGen, IDGeneratorCache notificationGen) {
        setRecipientTimeBasedCache(new RecipientTimeBasedCache(3 * 60 * 1000)); // minutes * 60 * 1000 ms


        setProviderTimeBasedCache(new ProviderTimeBasedCache(10 * 60 * 1000)); // minutes * 60 * 1000 ms

        setTimeDiffTimeBasedCache(new TimeDiffTimeBasedCache(10 * 60 * 1000)); // minutes * 60 * 1000 ms

        setCustomerTimeBasedCache(new CustomerTimeBasedCache(10 * 60 * 1000)); // minutes * 60 * 1000 ms

        setAlertIDGenCache(alertGen);

        setNotificationIDGenCache(notificationGen);


    }


    /**
     * Builds the alert and notification ID generators from fixed arguments; IDGeneratorCacheImpl
     * may throw AlertEngineException, which getInstance catches.
     */
    protected DBWrapperImpl() throws AlertEngineException {
        this(new IDGeneratorCacheImpl("ALERT_LOG", "ALG_ID", 100),
             new IDGeneratorCacheImpl("NOTIFICATION_LOG", "NLG_ID", 100));
    }


    public TimeBasedCache getRecipientTimeBasedCache() {
        return recipientTimeBasedCache;
    }

    private void setRecipientTimeBasedCache(RecipientTimeBasedCache recipientTimeBasedCache) {
        this.recipientTimeBasedCache = recipientTimeBasedCache;
    }

    public TimeBasedCache getProviderTimeBasedCache() {
        return providerTimeBasedCache;
    }

    private void setProviderTimeBasedCache(ProviderTimeBasedCache providerTimeBasedCache) {
        this.providerTimeBasedCache = providerTimeBasedCache;
    }

    public TimeBasedCache getTimeDiffTimeBasedCache() {
        return timeDiffTimeBasedCache;
    }

    private void setTimeDiffTimeBasedCache(TimeDiffTimeBasedCache timeDiffTimeBasedCache) {
        this.timeDiffTimeBasedCache = timeDiffTimeBasedCache;
    }

    public TimeBasedCache getCustomerTimeBasedCache() {
        return customerTimeBasedCache;
    }

    private void setCustomerTimeBasedCache(CustomerTimeBasedCache customerTimeBasedCache) {
        this.customerTimeBasedCache = customerTimeBasedCache;
    }

    public IDGeneratorCache getAlertIDGenCache() {
        return alertIDGeneratorCache;
    }

    public void setAlertIDGenCache(IDGeneratorCache alertGen) {
        this.alertIDGeneratorCache = alertGen;
    }

    public IDGeneratorCache getNotificationIDGenCache() {
        return notificationIDGeneratorCache;
    }

    public void setNotificationIDGenCache(IDGeneratorCache notificationGen) {
        this.notificationIDGeneratorCache = notificationGen;
    }

    /**
     * Double-checked lazy lookup: a flavor string of "aw" gives true and any other string gives
     * false, and either result is then kept. If the lookup throws, it is logged and
     * flavorInitialized stays false, so this call returns false and the next call retries.
     */
    public boolean isService() {
        if(!flavorInitialized) {

        
            synchronized (DBWrapperImpl.class) {
                if (!flavorInitialized) {
                    try {
                        // check whether Topaz is installed with the "aw" flavor
                        DeploymentConfigurationTBP dp = DeploymentConfigurationFactory.create();
                        service = dp.getTopazInstallFlavorAsString().getString().equals("aw");
                        flavorInitialized = true;
                    } catch (Exception e) {
                        LOG.error(MessageRepository.getMessage("120870"));
                    }
                }
            }

        }


        return service;
    }

    /**
     * Calls init before returning, so callers always receive an initialized notification.
     */
    protected Notification createMessageNotification(String type, Alert alert, ArrayList recipientGroup) throws AlertEngineException {
        Notification notification =  NotificationFactory.createMessageNotification(type, alert, recipientGroup);
        notification.init();
        return  notification;
    }



    /**
     * Protected hook around RecipientFactory so that a subclass can change how recipients are
     * built.
     */
    protected Recipient createRecipient(DBRecipient recipient) throws AlertEngineException {
        return RecipientFactory.createRecipient(recipient);
    }

    /**
     * Produces exactly one notification per distinct group key; the int type is passed as its
     * decimal string, so 100 becomes "100". The list order follows HashMap iteration and is not
     * defined.
     */
    public ArrayList getMessageNotifications(Integer[] recipientsIds, int customerId, Alert alert) throws AlertEngineException {

        ArrayList notifications = new ArrayList();

        HashMap recipients = getRecipients(recipientsIds, customerId);

        Set recipientsForKey = recipients.keySet();
        Iterator recItr = recipientsForKey.iterator();

        while (recItr.hasNext()) {
            RecipientPropertiesKey key = (RecipientPropertiesKey) recItr.next();
            ArrayList recipientGroup = (ArrayList) recipients.get(key);
            notifications.add(createMessageNotification(key.getType() + "", alert, recipientGroup));
        }

        return notifications;
    }


    /**
     * Returns a map from RecipientPropertiesKey to a list of in-schedule Recipient objects. Ids
     * missing from the customer's map are logged and skipped, not fatal.
     */
    private HashMap getRecipients(Integer[] recipientsIds, int customerId) throws AlertEngineException{
        HashMap recipients = new HashMap();
        RecipientXDR recipientXDR = null;

        try {

            // The cache is keyed by the customer id as a string (42 becomes "42"), and the inner
            // map is keyed by the recipient id as a string.
            HashMap recipientsForCustomer = (HashMap) getRecipientTimeBasedCache().getCachedObject(customerId + "");
            if (recipientsForCustomer != null) {
                // For each user get
                //      notifications
                //          contacts
                //      schedule
                //      maximum message length
                for (int recIndex = 0; recIndex < recipientsIds.length; recIndex++) {


                    recipientXDR = (RecipientXDR) recipientsForCustomer.get(recipientsIds[recIndex] + "");
                    if (recipientXDR == null) {
                        LOG.error(MessageRepository.getMessage("120629", new Object[] {"Id", recipientsIds[recIndex] + "", "Customer id", customerId + ""}));
                    } else {
                        NotificationArrayXDR notificationArrayXDR = recipientXDR.get_notifications();
                        for (int notIndex = 0; notIndex < notificationArrayXDR.size(); notIndex++) {
                            NotificationXDR notificationXDR = notificationArrayXDR.get(notIndex);
                            // Each ';'-separated contact gets its own DBRecipient; "a;b" gives
                            // two. split drops trailing empty strings, so "a;" gives only "a", but
                            // ";a" gives "" and "a".
                            String[] contacts = notificationXDR.get_targetData().split(";");
                            for (int contactIndex = 0; contactIndex < contacts.length; contactIndex++){			
                                DBRecipient dbRecipient = new DBRecipient(recipientXDR, notificationXDR, contacts[contactIndex]);							
                                Recipient recipient = createRecipient(dbRecipient);

                                if (recipient.isInSchedule()) {
                                    // The certificate enters the key only when secure mail is on;
                                    // recipients without secure mail share groups whatever
                                    // certificate they hold.
                                    String certificate = "";
                                    if(dbRecipient.isUsesSecureMail())
                                        certificate = dbRecipient.getCertificate();
                                    

                                    RecipientPropertiesKey key = new RecipientPropertiesKey(notificationXDR.get_type(),
                                                                                            recipient.getMaxMessageLength(),
                                                                                            recipient.getSchedule().getGmtOffset(),
                                                                                            certificate);


                                    // Creates the group's list on first use, so every key in the
                                    // result maps to a non-empty list.
                                    ArrayList recipientsForKey = (ArrayList) recipients.get(key);
                                    if (recipientsForKey == null) {
                                        recipientsForKey = new ArrayList();
                                        recipients.put(key, recipientsForKey);

                                    }

                                    recipientsForKey.add(recipient);

                                }

                            }

                        }
                    }
                }
            }  else {
                // Thrown inside the try, so the catch below wraps it again; the final message is
                // "Failed to get list of recipients. Reason: Failed to retrieve list of recipients
                // for customer …".
                throw new AlertEngineException("Failed to retrieve list of recipients for customer " + customerId);
            }
        }  catch (Exception ex) {
            // Every failure, including casts and calls on the cached data and recipient creation,
            // leaves as AlertEngineException with the cause attached.
            throw new AlertEngineException("Failed to get list of recipients. Reason: " + ex.getMessage(), ex);
        }


        return recipients;
    }

    /**
     * Value key for grouping recipients. Two keys are equal when type, maximum size, GMT offset
     * and certificate all match. Its fields have setters, but a key must not change after it is
     * put into the map, or it can no longer be found.
     */
    private class RecipientPropertiesKey {
        private int type;
        private int maxSize;
        private int gmtOffset;
        private String certificate;

        public RecipientPropertiesKey(int type, int maxSize, int gmtOffset, String certificate) {
            setType(type);
            setMaxSize(maxSize);
            setGmtOffset(gmtOffset);
            setCertificate(certificate);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getGmtOffset() {
            return gmtOffset;
        }

        public void setGmtOffset(int gmtOffset) {
            this.gmtOffset = gmtOffset;
        }

        public String getCertificate() {
            return certificate;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        /**
         * Compares the certificates with equals, so a key must hold a non-null certificate;
         * getRecipients passes "" when there is none.
         */
        public boolean equals(Object o) {
             if (o instanceof RecipientPropertiesKey) {
                 RecipientPropertiesKey key = (RecipientPropertiesKey) o;
                 return getType() == key.getType() && getMaxSize() == key.getMaxSize() && getGmtOffset() == key.getGmtOffset() && 
                        getCertificate().equals(key.getCertificate());               
             } else {
                 return false;
             }
        }

        public String toString() {
            return getType() + "|" + getMaxSize() + "|" + getGmtOffset() + "|" + getCertificate();
        }


        /**
         * Derived from toString so that equal keys hash alike; for example, type 100, size 160,
         * offset 2 and certificate "" give "100|160|2|".
         */
        public int hashCode() {
            return toString().hashCode();
        }
    }
}
