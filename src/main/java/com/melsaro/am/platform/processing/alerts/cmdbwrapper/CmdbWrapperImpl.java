package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbLayer;
import com.melsaro.am.platform.act.alertsDal.cmdb.impl.CmdbLayerImpl;
import com.melsaro.am.platform.processing.alerts.cache.LRUCache;
import com.melsaro.am.platform.processing.alerts.cache.LRUCacheImpl;
import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCache;
import com.melsaro.am.platform.processing.alerts.statistic.StatisticManager;
import com.melsaro.am.platform.processing.alerts.statistic.StatisticManagerImpl;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.HashMap;

/**
 * This class implements the <code>CmdbWrapper</code> interface.
 * 
 */
public class CmdbWrapperImpl implements CmdbWrapper, Runnable {
  /**
   * Default size of LRU cache
   */
  private static final int DEFAULT_LRU_CACHE_SIZE = 5000;

  /**
   * Default cache update interval
   */
  private static final int DEFAULT_CACHE_UPDATE_INTERVAL = 1000 * 60 * 60;

  /**
   * The 'alert' cmdb cache
   */
  private LRUCache alertCache;

  /**
   * The 'entity' cmdb cache
   */
  private HashMap entityCache;

  /**
   * Maximum size of LRU cache dynamic variable
   */
  private int maxLRUCacheSize;

  /**
   * Cache update interval dynamic variable
   */
  private int cacheUpdateInterval;

  /**
   * The singleton instance of this class.
   */
  private static volatile CmdbWrapperImpl instance = null;

  /**
   * The constructor of this class. It marked as protected, because this class is a singleton, and the getInstance method should
   * be used in order to get the unique instance of this class.
   * 
   */
  protected CmdbWrapperImpl() {
    // Set default values
    setMaxLRUCacheSize(DEFAULT_LRU_CACHE_SIZE);
    // Defaults apply when a setting is missing or unparsable. getSettings may override them before
    // the alert cache is built, so the initial LRU size can come from the settings.
    setCacheUpdateInterval(DEFAULT_CACHE_UPDATE_INTERVAL);

    // Read new values
    getSettings();

    // Init the cache
    setAlertCache(new LRUCacheImpl(getMaxLRUCacheSize()));

    // Init the cache
    setEntityCache(new HashMap());
  }

  /**
   * Getter method for {@link #cacheUpdateInterval}
   * @return - the {@link #cacheUpdateInterval}
   */
  private synchronized int getCacheUpdateInterval() {
    // The interval is stored in milliseconds. Settings give it in seconds and it is multiplied by
    // 1000, so 3600 seconds becomes 3600000.
    return cacheUpdateInterval;
  }

  /**
   * Setter method for {@link #cacheUpdateInterval}
   * @param cacheUpdateInterval - the {@link #cacheUpdateInterval}
   */
  private synchronized void setCacheUpdateInterval(int cacheUpdateInterval) {
    this.cacheUpdateInterval = cacheUpdateInterval;
  }

  /**
   * Getter method for {@link #maxLRUCacheSize}
   * @return - the {@link #maxLRUCacheSize}
   */
  private synchronized int getMaxLRUCacheSize() {
    return maxLRUCacheSize;
  }

  /**
   * Setter method for {@link #maxLRUCacheSize}
   * @param maxLRUCacheSize - the {@link #maxLRUCacheSize}
   */
  private synchronized void setMaxLRUCacheSize(int maxLRUCacheSize) {
    this.maxLRUCacheSize = maxLRUCacheSize;
  }

  /**
   * Getter method for {@link #alertCache}
   * @return LRUCache - alert cmdb cache instance
   */
  private LRUCache getAlertCache() {
    // change maximum LRU cache size if needed.
    if (alertCache.getMaximumSize() != getMaxLRUCacheSize()) {
      // Picks up a size changed by the settings thread lazily, the next time the cache is
      // accessed.
      alertCache.setMaximumSize(getMaxLRUCacheSize());
    }
    return alertCache;
  }

  /**
   * Setter method for {@link #alertCache}
   * @param alertCache - the alert cmdb cache
   */
  private void setAlertCache(LRUCache alertCache) {
    this.alertCache = alertCache;
  }

  /**
   * Getter method for {@link #entityCache}
   * @return - the {@link #entityCache}
   */
  private HashMap getEntityCache() {
    return entityCache;
  }

  /**
   * Setter method for {@link #entityCache}
   * @param entityCache - the {@link #entityCache}
   */
  private void setEntityCache(HashMap entityCache) {
    this.entityCache = entityCache;
  }

  /**
   * Static method that return the singleton instance of this class.
   * @return - the cmdb wrapper instance.
   */
  public static CmdbWrapperImpl getInstance() {
    if (instance == null) {
      synchronized (CmdbWrapperImpl.class) {
        if (instance == null) {
          // Double-checked locking on a volatile field, so another thread sees the reference
          // only after construction has finished.
          instance = new CmdbWrapperImpl();
        }
      }
    }

    return instance;
  }

  /**
   * The main function of the current runnable.
   * Re-reads the settings of this class once a minute, forever.
   */
  public void run() {
    // Never returns, so it needs a dedicated thread. Interrupts are swallowed, so interrupting the
    // thread does not stop it.
    while (true) {
      getSettings();
      try {
        Thread.sleep(60000);
      } catch (Exception e) {
      }
    }
  }

  /**
   * This method reads the current settings for this class
   */
  protected void getSettings() {
    // Any failure, such as a non-numeric value, is ignored and the previous values stay in effect.
    try {
      // Get the Settings M&P
      SettingsTBP settingsTBP = getSettingsTBPInstance();

      // Read maximum LRU cache size
      String maxSizeValue = settingsTBP.getGlobalVariable("alertengine",
                                                          "settings.cmdb.alert.cache.size");

      if (maxSizeValue != null) {
        setMaxLRUCacheSize((new Integer(maxSizeValue)).intValue());
      }

      // Read cache update interval (in seconds)
      String cacheIntervalValue = settingsTBP
              .getGlobalVariable("alertengine",
                                 "settings.cmdb.entity.cache.refresh.rate");

      if (cacheIntervalValue != null) {
        // int multiplication overflows for values above about 2147483 seconds.
        setCacheUpdateInterval((new Integer(cacheIntervalValue).intValue()) * 1000);
      }
    } catch (Exception e) {
    }
  }

  /**
   * This method creates an instance of the settings tbp.
   * @return - an instance of the settings tbp.
   * @throws Exception
   */
  protected SettingsTBP getSettingsTBPInstance() throws Exception {
    return SettingsFactory.create();
  }

  /**
   * This method returns a reference to CMDB layer object. It is a separate method with protected access so that it can be
   * overridden.
   * @return - instance of the <code>CmdbLayer</code>.
   */
  protected CmdbLayer getCmdbLayerInstance() {
    return CmdbLayerImpl.getInstance();
  }

  /**
   * Returns a static reference to the <code>StatisticManager</code> according to the singelton pattern.
   * @return - the main statistic manager reference.
   */
  protected StatisticManager getStatisticManager() {
    return StatisticManagerImpl.getInstance();
  }

  /**
   * This method is used to retrieve the value of a property from the CMDB.
   * The method first checks if the property exists in the cache. If so, it reads the property from the cache. If not, the
   * property will be read from the CMDB, and store it in the cache.
   * @param key - the cache key with all the needed values to get the property
   * @return - the property found in the CMDB, or null if the property is not found
   */
  public synchronized CmdbProperty getEntityProperty(CmdbEntityCacheKey key) {
    // Get the property from the cache
    CmdbProperty property = null;

    int customerId = key.getCustomerId();
    // Entity caches are kept per customer, keyed by the customer id boxed as an Integer.
    TimeBasedCache entityCacheForCustomer = (TimeBasedCache) getEntityCache().get(
                                                                                  new Integer(
                                                                                              customerId));

    // Initialize the property
    if (entityCacheForCustomer != null) {
      property = (CmdbProperty) entityCacheForCustomer.getCachedObject(key);
    }

    // No cache for customer, or the property was not found in it
    if (entityCacheForCustomer == null || property == null) {

      // This runs on a miss as well as when no cache exists. A missing property replaces the
      // customer's whole cache with a new one, which forces a fresh read from the CMDB.
      LOG.info("Creating CMDB entity cache for customer " + customerId);

      // Create a new cache for the customer.
      entityCacheForCustomer = new EntityTimeBasedCache(getCacheUpdateInterval(), customerId);
      getEntityCache().put(new Integer(customerId), entityCacheForCustomer);
      // Read the entity property from the new trinity cache.
      property = (CmdbProperty) entityCacheForCustomer.getCachedObject(key);
      // The size statistic counts customers with a cache, not cached properties.
      getStatisticManager().getEntityCmdbCacheStatistic().getSize().setValue(getEntityCache().size());
    }

    // Change the minimum interval for refresh if needed
    if (entityCacheForCustomer.getMinimumIntervalForRefresh() != getCacheUpdateInterval()) {
      // Applies interval changes from the settings thread to an existing cache at the time of
      // access.
      entityCacheForCustomer.setMinimumIntervalForRefresh(getCacheUpdateInterval());
    }

    return property;
  }

  /**
   * This method is used to retrieve the alert object from the CMDB.
   * The method first checks if the alert exists in the cache. If so, it reads the alert from the cache. If not, the alert will
   * be read from the CMDB, and store it in the cache.
   * @param alertId - the cmdb id of the current alert.
   * @param customerId - the customer id of the current alert.
   * @return - the alert object found in the CMDB, or null if the alert is not found
   */
  public synchronized FullAlertBean getAlert(CmdbObjectID alertId, int customerId) {
    CmdbAlertCacheKey key = new CmdbAlertCacheKeyImpl(customerId, alertId);

    // Try to get the alert from the cache
    FullAlertBean alertBean = (FullAlertBean) getAlertCache().get(key);

    if (alertBean != null) {
      // HIT CACHE.
      getStatisticManager().getAlertCmdbCacheStatistic().getHit().increment();
    } else {
      // MISSED CACHE. Get alert from cmdb layer.
      getStatisticManager().getAlertCmdbCacheStatistic().getMissed().increment();
      long start = System.currentTimeMillis();
      // A null result is stored too, so a later lookup for the same alert misses again and reads
      // from the CMDB again.
      alertBean = getCmdbLayerInstance().getAlert(alertId, customerId);

      // Write the alert to the cache
      getAlertCache().put(key, alertBean);
      getStatisticManager().getAlertCmdbCacheStatistic().getSize().setValue(getAlertCache().getSize());
      getStatisticManager().getAlertCmdbCacheStatistic().getRetrieve().add(
                                                                             (int) (System.currentTimeMillis() - start));
    }

    return alertBean;
  }

  /**
   * This method is used to remove from cache an alert object from the CMDB.
   * @param alertId - the cmdb id of the current alert.
   * @param customerId - the customer id of the current alert.
   * @return boolean - true if the object was removed from the cache, otherwise false
   */
  public synchronized boolean removeAlert(CmdbObjectID alertId, int customerId) {

    CmdbAlertCacheKey key = new CmdbAlertCacheKeyImpl(customerId, alertId);

    // Remove the alert from the cache
    Object removedObject = getAlertCache().remove(key);

    // The statistics are updated only when something was actually removed.
    if (removedObject != null) {
      getStatisticManager().getAlertCmdbCacheStatistic().getSize().setValue(getAlertCache().getSize());
      return true;
    }

    return false;
  }

  /**
   * This method is used to get the maximum size of the alert CMDB cache.
   * @return the maximum size of the alert CMDB cache.
   */
  public int getAlertCmdbCacheSize() {
    return getAlertCache().getMaximumSize();
  }

  // The logging framework
  private static final Log LOG = LogFactory.getEasyLog(CmdbWrapperImpl.class);
}
