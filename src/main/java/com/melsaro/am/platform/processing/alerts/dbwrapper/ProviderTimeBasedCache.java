package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCacheImpl;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertFactory;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;
import com.melsaro.topaz.tmc.response.TMCElementResponse;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * cache for alert notification plugin stored in the db. the structure is:
 * A hashtable where key- the plugin id, value- a hashtable of the fields.
 * One element is the plugin type, stored under a fixed key.
 * The other elements are for the plugin parameters:
 * Key- parameter name
 * Value- parameter value
 *
 */
public class
        ProviderTimeBasedCache extends TimeBasedCacheImpl {

	public static final String PROVIDER_TYPE_KEY = "TYPE"; // key that is holding the plugin type. it is not a parameter
	public static final String PROVIDER_EMAIL_SUFFIX_KEY	= "EMAIL_SUFFIX";	 //The email suffix(for example: 10.10.10.10 or google.com)
	public static final String PROVIDER_EMAIL_MAX_LEN_KEY	= "EMAIL_MAX_LEN"; //The email maximum length
	public static final String DEFAULT_EMAIL_MAX_LEN = "1000";


    public ProviderTimeBasedCache(long minimumIntervalForRefresh) {
        super(minimumIntervalForRefresh);
    }


    // get the notification providers from the database. then arrange them according to the above structure
    protected Object getRefreshedObject() throws AlertEngineException {
        // A new map is built on each refresh and returned only after every provider row has been
        // added; any failure throws instead, so no partly filled map is ever returned.
        HashMap providerHM = new HashMap();
        try {
            AlertTBP alertTBP = AlertFactory.create();
            TMCElementResponse providerElement = alertTBP.getNotificationProviders();
            // A failed API call is turned into an AlertEngineException here, and the catch below
            // wraps it again with the database message.
            if (providerElement.isFailure()) {
                throw new AlertEngineException("Failed to get list of providers. API returned: " + providerElement.getRetVal());
            }

            NodeList providers = providerElement.getElement().getElementsByTagName("ROW");

            for (int providerIndex = 0; providerIndex < providers.getLength(); providerIndex++) {
                HashMap propHM = new HashMap();

                Element provider = (Element)providers.item(providerIndex);
                String id = provider.getAttribute("NN_NOTIF_PROVIDER_ID");
                String type = provider.getAttribute("NN_NOTIF_TYPE_ID");

                // The parameter map is registered before it is filled. A later row with the same
                // provider id replaces the earlier entry.
                providerHM.put(id, propHM);
                // add the plugin type with a fixed key
                propHM.put(PROVIDER_TYPE_KEY, type);

                // This search is scoped to this provider's element, so each provider only collects
                // its own parameter rows.
                NodeList providerProps = provider.getElementsByTagName("ROW");
                // iterate over the different parameters and add them to the  hash map
                for (int propIndex = 0; propIndex < providerProps.getLength(); propIndex++) {

                    Element prop = (Element)providerProps.item(propIndex);
                    String propName = prop.getAttribute("NPP_NPROVIDER_PROP_NAME");
                    String propValue = prop.getAttribute("NPP_NPROVIDER_PROP_VALUE");

                    // A repeated parameter name keeps the last value. DOM getAttribute gives an
                    // empty string for a missing attribute, never null.
                    propHM.put(propName, propValue);
                }
            }

            return providerHM;

        } catch (Exception e) {
            throw new AlertEngineException("Failed to get list of providers from the database. Reason: " + e.getMessage(), e);
        }
      }


     //get a plugin from the cache according to its id
     protected Object getObject(Object data, Object key) {
          // Keys are the id strings read from the attribute. An unknown id returns null.
          return ((HashMap)data).get(key);
     }

} // end of ProviderTimeBasedCache class
