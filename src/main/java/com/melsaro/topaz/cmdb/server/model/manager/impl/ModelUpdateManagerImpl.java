/*
 * Subsystem manager that holds the data-model DAO and, after startUp, a calculated-attribute
 * helper built from this manager. Both calculateAttributesOnUpdate overloads pass objects or links
 * through that helper. They return their input unchanged while the helper is null, as it is before
 * startUp.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.common.calculateattribute.impl.CalculateAttributeFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

class ModelUpdateManagerImpl extends AbstractSubsystemManager implements ModelUpdateManager {

   private CmdbDalDataModelDAO _dataModelDAO;
   private CalculateAttribute _calculateAttribute;

   public ModelUpdateManagerImpl(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO) {
      super(localEnvironment);
      setDataModelDAO(dataModelDAO);
   }

   public void startUp() {
      // The log line comes before the helper is created, so it is written even if creation fails.
      CmdbLogFactory.getCMDBInfoLog().info("ModelUpdateManager is started up properly !!!");
      initCalculateAttribute();
   }

   public void shutdown() {
      CmdbLogFactory.getCMDBInfoLog().info("ModelUpdateManager is shutdown properly !!!");
   }

   /**
    * Callers should use the returned collection: with a helper present it is whatever the helper
    * returns, not necessarily the argument.
    */
   public CmdbObjects calculateAttributesOnUpdate(CmdbObjects cmdbObjects) {
      if (getCalculateAttribute() != null) {
         return getCalculateAttribute().calculateAttributesOnUpdate(cmdbObjects);
      }
      return cmdbObjects;
   }

   public CmdbLinks calculateAttributesOnUpdate(CmdbLinks cmdbLinks) {
      if (getCalculateAttribute() != null) {
         return getCalculateAttribute().calculateAttributesOnUpdate(cmdbLinks);
      }
      return cmdbLinks;
   }

   /**
    * Public, unlike the setter; the DAO is fixed at construction.
    */
   public CmdbDalDataModelDAO getDataModelDAO() {
      return _dataModelDAO;
   }

   private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO) {
      _dataModelDAO = dataModelDAO;
   }

   private void initCalculateAttribute() {
      // Runs on each startUp call, replacing any earlier helper.
      _calculateAttribute = CalculateAttributeFactory.createCalculatedAttribute(this);
   }

   private CalculateAttribute getCalculateAttribute() {
      return _calculateAttribute;
   }

}
