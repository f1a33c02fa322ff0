/*
 * Bundles what a DAL command needs into one mutable object: the local environment, connection pool
 * manager, synchronized class model, data factory and a connection. The constructor stores each
 * argument through its public setter, so any of the five can later be swapped on a live session.
 * Every holder of the same session then sees the change. No argument is checked, so a null is
 * accepted and simply returned by the matching getter.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

/**
 * This class represents an entity which contains all necessary infrastructural info to execute DAL command.
 */
public class CmdbDalCommandSession
{
   private LocalEnvironment _localEnvironment; //Local environment for the given cmdb instance
   private CmdbDalConnectionsPoolManager _connectionsPoolManager; // The associated connection pool manger

   private DataFactory _dataFactory;
   private CmdbClassModel _synchronizedClassModel;
   private CmdbDalConnection _connection;

   /**
    * Arguments are stored in the order environment, pool manager, class model, data factory,
    * connection; each setter only assigns its field, so that order does not change the result.
    */
   public CmdbDalCommandSession(LocalEnvironment localEnvironment,
                                CmdbDalConnectionsPoolManager connectionsPoolManager,
                                CmdbClassModel synchronizedClassModel,
                                DataFactory dataFactory,
                                CmdbDalConnection connection)
   {
      setLocalEnvironment(localEnvironment);
      setConnectionsPoolManager(connectionsPoolManager);
      setSynchronizedClassModel(synchronizedClassModel);
      setDataFactory(dataFactory);
      setConnection(connection);
   }

   public LocalEnvironment getLocalEnvironment()
   {
      return _localEnvironment;
   }

   public void setLocalEnvironment(LocalEnvironment localEnvironment)
   {
      _localEnvironment = localEnvironment;
   }

   public CmdbDalConnectionsPoolManager getConnectionsPoolManager()
   {
      return _connectionsPoolManager;
   }

   public void setConnectionsPoolManager(CmdbDalConnectionsPoolManager connectionsPoolManager)
   {
      _connectionsPoolManager = connectionsPoolManager;
   }

   public CmdbClassModel getSynchronizedClassModel()
   {
      return _synchronizedClassModel;
   }

   public void setSynchronizedClassModel(CmdbClassModel classModel)
   {
      _synchronizedClassModel = classModel;
   }

   public DataFactory getDataFactory()
   {
      return _dataFactory;
   }

   public void setDataFactory(DataFactory dataFactory)
   {
      _dataFactory = dataFactory;
   }

   public CmdbDalConnection getConnection()
   {
      return _connection;
   }

   /**
    * Only the reference held by this session changes; the pool manager field is left as it was.
    */
   public void setConnection(CmdbDalConnection connection)
   {
      _connection = connection;
   }
}
