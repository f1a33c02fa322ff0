/*
 * Wraps the model topology graph as a subsystem manager: startUp loads the graph from the
 * data-model DAO, keeps that graph as the updater for every add and remove call, and builds the
 * read-side data source from the graph plus a query object made from this manager and the graph.
 * Both fields are assigned only in startUp, so it must run before any add, remove or
 * getModelDataSource call. Before that, the mutators throw NullPointerException on the null
 * updater and the getter returns null.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceUpdater;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

class ModelTopologyManagerImpl extends AbstractSubsystemManager implements ModelTopologyManager {

   private ModelDataSource _modelDataSource;
   private ModelDataSourceUpdater _modelDataSourceUpdater;
   private CmdbDalDataModelDAO _dataModelDAO;

   /**
    * The DAO is only stored here; nothing is loaded until startUp.
    */
   public ModelTopologyManagerImpl(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO) {
      super(localEnvironment);
      setDataModelDAO(dataModelDAO);
   }

   public void startUp() {
      // The loaded graph goes straight to the updater setter, so the graph itself receives every
      // mutation below.
      ModelGraph modelGraph = getDataModelDAO().loadModelTopology();
      setModelDataSourceUpdater(modelGraph);
      // Runs after the updater is set, so once this line finishes both fields come from the one
      // loaded graph.
      setModelDataSource(ModelDataSourceFactory.create(modelGraph, ModelDataSourceQueryFactory.create(this, modelGraph)));
      CmdbLogFactory.getCMDBInfoLog().info("ModelTopologyManager is started up properly !!!");
   }

   /**
    * Only logs; the graph, updater and data source stay referenced after shutdown.
    */
   public void shutdown() {
      CmdbLogFactory.getCMDBInfoLog().info("ModelTopologyManager is shutdown properly !!!");
   }

   public void addObject(CmdbObject object) {
      getModelDataSourceUpdater().addObject(object);
   }

   /**
    * This overload removes by ID, while the one taking a CmdbObject hands the whole object to the
    * updater.
    */
   public void removeObject(CmdbObjectID id) {
      getModelDataSourceUpdater().removeObject(id);
   }

   public void addLink(CmdbLink link) {
      getModelDataSourceUpdater().addLink(link);
   }

   public void removeLink(CmdbLink link) {
      getModelDataSourceUpdater().removeLink(link);
   }

   public void addObjects(CmdbObjects objects) {
      getModelDataSourceUpdater().addObjects(objects);
   }

   public void removeObject(CmdbObject object) {
      getModelDataSourceUpdater().removeObject(object);
   }

   public void removeObjects(CmdbObjects objects) {
      getModelDataSourceUpdater().removeObjects(objects);
   }

   public void addLinks(CmdbLinks links) {
      getModelDataSourceUpdater().addLinks(links);
   }

   public void removeLinks(CmdbLinks links) {
      getModelDataSourceUpdater().removeLinks(links);
   }

   /**
    * Returns null until startUp has run.
    */
   public ModelDataSource getModelDataSource() {
      return _modelDataSource;
   }

   private void setModelDataSource(ModelDataSource modelDataSource) {
      _modelDataSource = modelDataSource;
   }

   private ModelDataSourceUpdater getModelDataSourceUpdater() {
      return _modelDataSourceUpdater;
   }

   private void setModelDataSourceUpdater(ModelDataSourceUpdater modelDataSourceUpdater) {
      _modelDataSourceUpdater = modelDataSourceUpdater;
   }

   private CmdbDalDataModelDAO getDataModelDAO() {
      return _dataModelDAO;
   }

   private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO) {
      _dataModelDAO = dataModelDAO;
   }

}
