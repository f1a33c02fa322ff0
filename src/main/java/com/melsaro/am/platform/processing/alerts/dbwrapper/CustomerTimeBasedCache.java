/*
 * Time-based cache of customers, keyed the way the customers API keys them. getRefreshedObject
 * loads the full customer map through the customers business process and copies it into a new
 * HashMap. getObject looks up one customer in such a map. The refresh interval is passed to the
 * superclass.
 */
package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCacheImpl;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CustomerTimeBasedCache extends TimeBasedCacheImpl {


    public CustomerTimeBasedCache(long minimumIntervalForRefresh) {
        super(minimumIntervalForRefresh);
    }   




    /**
     * A failure response is thrown inside the try, so the catch wraps it again; the final message
     * reads "Failed to get list of customers from the database. Reason: Failed to get list of
     * customers. API returned: …".
     */
    protected Object getRefreshedObject() throws AlertEngineException {
        // get all customers from the data store - Customer
        HashMap customerHM = new HashMap();

        try {
            CustomersTBP tbp = CustomersFactory.create();
            TMCMapResponse resp =  tbp.getCustomers();

            if (resp.isFailure()) {
                throw new AlertEngineException("Failed to get list of customers. API returned: " + resp.getRetVal());
            } else {
                Map customers = resp.getMap();

                Set keys = customers.keySet();
                Iterator it = keys.iterator();

                while (it.hasNext()) {
                    Object key =  it.next();
                    customerHM.put(key,  customers.get(key));
                }
            }                
        }  catch (Exception ex) {
            throw new AlertEngineException("Failed to get list of customers from the database. Reason: " + ex.getMessage(), ex);
        }

        return customerHM;

    }

    /**
     * Casts data to HashMap, so it works only with a map like the one getRefreshedObject returns;
     * an unknown id yields null.
     */
    protected Object getObject(Object data,  Object customerId) {
        return ((HashMap)data).get(customerId);
    }

}
