/*
 * Builds a two-level map, customer id string to a map of recipient id string to its RecipientXDR,
 * from the recipient list fetched from the alert service. getRefreshedObject builds the whole map,
 * and getObject looks up one customer's recipients in it.
 */
package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCacheImpl;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientXDR;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertFactory;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;

import java.util.HashMap;

/**
 * Contains a map of Customer Ids, each customer has a map of recipients according to their ids (ids are unique within
 * the customer).
 *
 */
public class RecipientTimeBasedCache extends TimeBasedCacheImpl {

    public RecipientTimeBasedCache(long minimumIntervalForRefresh) {
        super(minimumIntervalForRefresh);
    }


    /**
     * Any failure is wrapped in an AlertEngineException, including a failed response, whose
     * exception is caught and rewrapped below.
     */
    protected Object getRefreshedObject() throws AlertEngineException {
        HashMap recipientHM = new HashMap();
        try {
            AlertTBP alertTBP = AlertFactory.create();
            TMCByteArrayResponse response = alertTBP.getRecipientsAsXDR();

            if (response.isFailure()) {
                throw new AlertEngineException("Failed to get list of recipients. API returned: " + response.getRetVal());
            }

            RecipientArrayXDR recipientArrayXDR = RecipientArrayXDR.decode(response.getBytes());

            for (int index = 0; index < recipientArrayXDR.size(); index++) {
                RecipientXDR recipientXDR = recipientArrayXDR.get(index);
                // Ids become decimal strings, so lookups must pass string keys: customer 7 is
                // stored under "7", not an Integer.
                String customerKey = recipientXDR.get_customerId() + "";
                HashMap recipientPerCustomerHM = (HashMap)recipientHM.get(customerKey);
                // The first recipient seen for a customer creates that customer's inner map.
                if (recipientPerCustomerHM == null) {
                   recipientPerCustomerHM = new HashMap();
                   recipientHM.put(customerKey, recipientPerCustomerHM);
                }

                String recipientKey = recipientXDR.get_id() + "";
                // If a customer has two recipients with the same id, the later one replaces the
                // earlier one.
                recipientPerCustomerHM.put(recipientKey, recipientXDR);
            }

            return recipientHM;

        } catch (Exception e) {
            throw new AlertEngineException("Failed to get list of recipients from the database. Reason: " + e.getMessage(), e);
        }
      }


     /**
      * Returns the inner recipient map for a customer key string, or null if that customer has
      * none.
      */
     protected Object getObject(Object data, Object key) {
          return ((HashMap)data).get(key);
     }

}
