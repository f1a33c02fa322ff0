package com.melsaro.topaz.site.prism;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.tmc.bizprocess.rum.beans.RUMHelperBean;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;

import java.util.HashMap;


/**
 * PrismThresholdsAPI is an API used by PrismDataObject.
 *
 */

public class PrismThresholdsAPI {

    private static Log LOG = LogFactory.getEasyLog(PrismThresholdsAPI.class);

    private static final String NULL = "NULL";


    public static final String AVAILABILITY_TH = "availabilityThreshold";
    public static final String PAGE_TIME_TH = "pageTimeThreshold";
    public static final String SERVER_TIME_TH = "serverTimeThreshold";
    public static final String TX_GROSS_TIME_TH = "transGrossTimeThreshold";
    public static final String TX_NET_TIME_TH = "transNetTimeThreshold";
    public static final String LATENCY_TH = "latencyThreshold";


    /**
     * Constuctor
     */
    public PrismThresholdsAPI(MonitorType monitorType) {
        this.monitorType = monitorType;
        this.cache = new HashMap();
    }

    /**
     * Gets a threshold
     */
    public Object getThrehold(int engineId, int profileId, int itemId, String thresholdName) {

        // Server thresholds exist per engine only, so the profile and item are forced to -1 and
        // all items share a single cache entry.
        if (monitorType == MonitorType.SERVERS) { //Patch for it's logic running on the engine level.
            profileId = -1;
            itemId = -1;
        }

        // An example key is "pageTimeThreshold5_2_9" for engine 5, profile 2 and item 9.
        String key = getKey(thresholdName, engineId, profileId, itemId);

        Object threshold = cache.get(key);

        // A miss loads every threshold of the item at once, so its sibling keys are filled as
        // well.
        if (threshold == null) {
            //Read the thresholds from TMC and update in cache

            if (monitorType == MonitorType.PAGES) {
                RUMHelperBean rumHelperBean = new RUMHelperBean();
                Double availTh = null;
                Integer pageTimeTh = null;
                Integer serverTimeTh = null;
                try {
                    Page page = rumHelperBean.getPage(engineId, profileId, itemId);
                    availTh = page.getAvailability();
                    pageTimeTh = page.getPageTime();
                    serverTimeTh = page.getServerTime();
                } catch (Exception ex) {
                    LOG.warn("Error getting thresholds for page " + itemId);
                }
                //Page thresholds are between 0-100
                updateAndStoreThreshold(AVAILABILITY_TH, engineId, profileId, itemId, availTh, 100);
                //Not dividing by 1000: page time threshold is in milliseccs, and we should show it as is
                updateAndStoreThreshold(PAGE_TIME_TH, engineId, profileId, itemId, pageTimeTh, 1);
                //Not dividing by 1000: server time threshold is in milliseccs, and we should show it as is
                updateAndStoreThreshold(SERVER_TIME_TH, engineId, profileId, itemId, serverTimeTh, 1);
            } else if (monitorType == MonitorType.TRANSACTIONS) {
                RUMHelperBean rumHelperBean = new RUMHelperBean();
                Double availTh = null;
                Integer txGrossTimeTh = null;
                Integer txNetTimeTh = null;
                Integer serverTimeTh = null;
                try {
                    Transaction transaction = rumHelperBean.getTransaction(engineId, profileId, itemId);
                    availTh = transaction.getAvailability();
                    txGrossTimeTh = transaction.getTotalTime();
                    txNetTimeTh = transaction.getNetTime();
                    serverTimeTh = transaction.getServerTime();
                } catch (Exception ex) {
                    LOG.warn("Error getting thresholds for transaction " + itemId);
                }
                updateAndStoreThreshold(AVAILABILITY_TH, engineId, profileId, itemId, availTh, 100);
                //Not dividing by 1000: transaction time threshold is in milliseccs, and we should show it as is
                updateAndStoreThreshold(TX_GROSS_TIME_TH, engineId, profileId, itemId, txGrossTimeTh, 1);
                //Not dividing by 1000: transaction time threshold is in milliseccs, and we should show it as is
                updateAndStoreThreshold(TX_NET_TIME_TH, engineId, profileId, itemId, txNetTimeTh, 1);
                //Not dividing by 1000: server time threshold is in milliseccs, and we should show it as is
                updateAndStoreThreshold(SERVER_TIME_TH, engineId, profileId, itemId, serverTimeTh, 1);
            } else if (monitorType == MonitorType.END_USERS) {
                RUMHelperBean rumHelperBean = new RUMHelperBean();
                Integer latencyTh = null;
                try {
                    EndUser endUser = rumHelperBean.getEndUser(engineId, profileId, itemId);
                    latencyTh = endUser.getLatency();
                } catch (Exception ex) {
                    LOG.warn("Error getting thresholds for end user " + itemId);
                }
                //Not dividing by 1000: end user threshold is in milliseccs
                updateAndStoreThreshold(LATENCY_TH, engineId, profileId, itemId, latencyTh, 1);
            } else if (monitorType == MonitorType.SERVERS) {
                RUMHelperBean rumHelperBean = new RUMHelperBean();
                Double availTh = null;
                try {
                    Properties.Property[] props = rumHelperBean.getProperties(engineId);
                    Properties.Property prop;
                    for (int i = 0; i < props.length; i++) {
                        prop = props[i];
                        // When the property appears more than once, the last occurrence wins.
                        if (prop.getName().equals("SERVER_AVAILABILTY_THRESHOLD")) {
                            availTh = new Double(prop.getNumericValue());
                        }
                    }
                } catch (Exception ex) {
                    LOG.warn("Error getting thresholds for servers");
                }
                //Server availability thresholds are between 0-100
                updateAndStoreThreshold(AVAILABILITY_TH, engineId, profileId, itemId, availTh, 100);
            }
        }
        // After a miss, the key is present only if the monitor type matched one of the branches;
        // otherwise null is returned.
        threshold = cache.get(key);
        //If we got a string, its special meaning is a null threshold
        return (threshold == NULL) ? null : threshold;
    }

    private String getKey(String thresholdName, int engineId, int profileId, int itemId) {
        // There is no separator between the name and the engine id; this works because threshold
        // names end in letters.
        return thresholdName + engineId + "_" + profileId + "_" + itemId;
    }

    /**
     * Updates the threshold value to cache
     * The passed originalValue object can be either Number or null
     */
    private void updateAndStoreThreshold(String thresholdName, int engineId, int profileId, int itemId, Number origValue, int divideBy) {
        Object obj;
        if (origValue == null) {
            obj = NULL;
        } else {
            // Availability is divided by 100, so 95 is stored as 0.95. Time thresholds are stored
            // in milliseconds exactly as received.
            obj = new Double(origValue.doubleValue() / divideBy);
        }
        String key = getKey(thresholdName, engineId, profileId, itemId);
        cache.put(key, obj);
    }

    /**
     * The cache is unbounded and unsynchronized, and it lives as long as the owning data object.
     */
    private HashMap cache;//holds the thresholds by key
    private MonitorType monitorType;

}
// end of PrismThresholdsAPI.java
