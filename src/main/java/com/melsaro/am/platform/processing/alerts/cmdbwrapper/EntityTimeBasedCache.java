package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbLayer;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.am.platform.act.alertsDal.cmdb.impl.CmdbLayerImpl;
import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCacheImpl;
import com.melsaro.am.platform.processing.alerts.statistic.StatisticManager;
import com.melsaro.am.platform.processing.alerts.statistic.StatisticManagerImpl;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

/**
 * Per-customer cache of the TQL result for relevant entities. After the refresh interval, the data
 * is read again from the CMDB layer.
 */
public class EntityTimeBasedCache extends TimeBasedCacheImpl {
  private int customerId;

  /**
   * Constructor for the {@link EntityTimeBasedCache}. The minimumIntervalForRefresh is the minimum time in milliseconds between 2
   * consecutive updates of the cache
   * @param minimumIntervalForRefresh - minimum interval between refresh
   * @param customerId - the customer id for which the entity cache is created
   */
  public EntityTimeBasedCache(long minimumIntervalForRefresh, int customerId) {
    super(minimumIntervalForRefresh);
    setCustomerId(customerId);
  }


  /**
   * @return Returns {@link #customerId}.
   */
  private int getCustomerId() {
    return customerId;
  }

  /**
   * @param customerId The customerId to set (see {@link #customerId}).
   */
  private void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  protected CmdbLayer getCmdbLayerInstance() {
    return CmdbLayerImpl.getInstance();
  }

  protected StatisticManager getStatisticManager() {
    return StatisticManagerImpl.getInstance();
  }

  /**
   * This method returns an object with a refreshed data from the external source
   * @return an object with a refreshed data from the external source
   */
  protected Object getRefreshedObject() throws AlertEngineException {
    // read the list of entities
    CmdbLayer cmdbLayer = getCmdbLayerInstance();
    long start = System.currentTimeMillis();
    // The time taken for the fetch is recorded as a retrieve statistic, cast to int milliseconds.
    TqlResultMap entityData = cmdbLayer.getRelevantITWorldObjects(getCustomerId());
    getStatisticManager().getEntityCmdbCacheStatistic().getRetrieve().add(
                                                                            (int) (System.currentTimeMillis() - start));

    // Check that the Tql result was read into the cache object
    if (!entityData.containsElementNumber(CmdbTqls.entityNumber)) {
      throw new AlertEngineException("Failed to read list of entities");
    }

    return entityData;
  }

  /**
   * Counts a cache hit in the entity statistics in addition to the base logging.
   */
  protected void logUsingCacheObject() {
    super.logUsingCacheObject();
    getStatisticManager().getEntityCmdbCacheStatistic().getHit().increment();
  }

  /**
   * Counts a refresh as a miss in the entity statistics.
   */
  protected void logUsingRefreshedObject() {
    super.logUsingRefreshedObject();
    getStatisticManager().getEntityCmdbCacheStatistic().getMissed().increment();
  }

  /**
   * This method returns the entity property named by the key, from the cached TQL result.
   * @return the property according to the key, or null if it is not found.
   */
  protected Object getObject(Object data, Object key) {
    CmdbEntityCacheKey cmdbEntityCacheKey = (CmdbEntityCacheKey) key;
    TqlResultMap cmdbObjectsContainer = (TqlResultMap) data;

    if (cmdbObjectsContainer != null) {
      CmdbObjects cmdbObjects = cmdbObjectsContainer.getObjects(cmdbEntityCacheKey.getElementNumber());
      if (cmdbObjects != null) {
        if (cmdbObjects.contains(cmdbEntityCacheKey.getCmdbObjectID())) {
          CmdbObject cmdbObject = cmdbObjects.get(cmdbEntityCacheKey.getCmdbObjectID());
          if (cmdbObject != null) {
            return cmdbObject.getProperty(cmdbEntityCacheKey.getPropertyName());
          }
        }
      }
    }

    return null;
  }
}
