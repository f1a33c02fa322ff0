package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Entity persistor is an abstract class devoted to
 * realize entity interaction with data source.
 * Entity persistor may retrive, create or update entity in data store.
 * Entity persistor should support patterns for choosing, storing and updating entity.
 * Persistor class, for speed, should keep query cached to be used in operations.
 *
 */
abstract public class EntityPersistor
{
	/**
	 * Entity persistor should create/prepare any query data for quicker processing of incoming patterns
	 * Well designed persistor implementation should, on this method creation, cache some
	 * query that should be use for creating, searching, manipulating entities
	 */
	public EntityPersistor()
	{}

	/**
	 * Binds immediately; the connection must be open or IllegalArgumentException is thrown.
	 */
	public EntityPersistor(DbContext dbCtx, Connection conn)
	throws IllegalArgumentException, SQLException
	{
		init(dbCtx, conn);
	}

	/**
	 * Takes a transaction connection from DSUtil, which this persistor releases itself.
	 */
	public EntityPersistor(DbContext dbCtx)
	throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException
	{
		init(dbCtx);
	}

	/**
	 * Method intended for applying a enw connection for this persistor
	 * Because entities may have an associated with them objects and
	 * all these object should work with conection passed in persistor,
	 * it regulates connection switching.
	 * If there is a connection already initialized and
	 * supplied connection belong to different context object
	 * (data store) the same persistor object will be used for new store.
	 * @param ctx Database context. This object should not be null
	 * @param conn data connection bound to supplied context. This object should not be null
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public void init(DbContext ctx, Connection conn)
	throws IllegalArgumentException, SQLException
	{
			// false: the caller owns this connection, so the persistor commits but never releases
			// it.
			rebindConnection(ctx, conn, false);
	}

	public void init(DbContext ctx)
	throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException
	{
		// true: the connection came from DSUtil, so close or rebind will release it.
		Connection conn = DSUtil.getConnectionTransaction(ctx);
		try
		{
			rebindConnection(ctx, conn, true);
		}
		catch (SQLException e)
		{
			DSUtil.releaseTransactionConnection(ctx, conn);
			throw e;
		}
	}

	/**
	 * Method will rebind useing context to connection, and
	 * if connection was already initialized,
	 * will close current/recycle prepared statements and commit connection
	 *
	 * @param ctx Database context to bind to connection
	 * @param conn connection to bind. MUST NOT NULL
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	private final void rebindConnection(DbContext ctx, Connection conn, boolean shouldRelease) throws IllegalArgumentException, SQLException
	{
		// Checked first, so a bad argument leaves the old connection and the prepared statements
		// untouched.
		if(null == conn || conn.isClosed())
		{
			throw new IllegalArgumentException("Connection argument is null or connection is closed");
		}
		// Subclasses drop statements tied to the old connection before it is committed and
		// possibly released.
		changeConnection(this.ctx, ctx, conn);
		if (null != this.conn)
		{
			// Pending work on the old connection is committed rather than rolled back when
			// switching.
			this.conn.commit();
			// Only connections this persistor acquired are released; caller-owned ones stay open.
			if (this.shouldRelease)
				DSUtil.releaseTransactionConnection(this.ctx, this.conn);
		}
		this.conn = conn;
		this.shouldRelease = shouldRelease;
		this.ctx = ctx;
	}

	/**
	 * Method returns the context object supplied to initialize this persistor pattern.
	 * If persitor not initialized yet this method returns null
	 *
	 * @return a dbContext object supplied in init(dbContext, conn)
	 */
	public final DbContext dbContext()
	{
		return ctx;
	}

	/**
	 * Method returns a connection object supplied to initialize this persistor.
	 * If persistor not initialized yet, method returns null.
	 *
	 * @return a connection object supplied in init(dbContext, conn) method.
	 */
	public final Connection connection()
	{
		return conn;
	}

	/**
	 * Closes the connection and context, and all related data
	 * @throws SQLException
	 */
	public final void close() throws SQLException
	{
		// Statements are recycled before the connection is committed and released.
		try
		{
			internalClose();
		}
		finally
		{
			if (null != conn)
			{
				// A connection the caller has already closed is not committed, but it is still
				// released when owned.
				try
				{
					if (!conn.isClosed())
						conn.commit();
				}
				finally
				{
					if (shouldRelease)
						DSUtil.releaseTransactionConnection(ctx, conn);
					conn = null;
					ctx = null;
				}
			}
		}
	}

	/**
	 * Method will commit a current transaction
	 * @throws SQLException
	 */
	public void commit() throws SQLException
	{
		// Throws NullPointerException if called before init or after close.
		conn.commit();
	}

	/**
	 * Method will rollback a current transaction
	 * 
	 * @throws SQLException
	 */
	public void rollback() throws SQLException
	{
		conn.rollback();
	}

	/**
	 * Method returns initialization state of this persistor
	 * 
	 * @return true if persistor was initialized with ok state, false otherwise
	 * @throws SQLException
	 */
	public boolean isInitialized() throws SQLException
	{
		return (null != conn && !conn.isClosed());
	}

	/**
	 * Method finds all entities matching supplied pattern.
	 * This method is a shortcut of findEntities(pattern, -1)
	 * 
	 * @param pattern pattern to search entities
	 * @return Vector of Anything extended from Entity object cast to Object
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public Vector findEntities(LookupEntityPattern pattern) throws IllegalArgumentException, SQLException
	{
		return findEntities(pattern, -1);
	}

	/**
	 * Method returns a single entity matching supplied pattern
	 * 
	 * @param pattern pattern to search entities
	 * @return a single Entity object cast to Object that matches to a pattern
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public Object findSingleEntity(LookupEntityPattern pattern) throws IllegalArgumentException, SQLException
	{
		// A limit of 1 stops after the first matching row.
		Vector entities = findEntities(pattern, 1);
		// No match gives null rather than an exception.
		return (entities.size() > 0) ? entities.elementAt(0):null;
	}

	/**
	 * Method finds all entities matching supplied pattern
	 * 
	 * @param pattern search pattern
	 * @param maxEntities maximum number of entities to retrive, if negative retrieve all elements
	 * @return Vector of Anything extended from Entity object cast to Object
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	abstract public Vector findEntities(LookupEntityPattern pattern, int maxEntities) throws IllegalArgumentException, SQLException;

  /**
   * This method will returns an Entity type object by given ID.
   * This is shurtcut for connecting entity qith pattern.
   *
   * @param id entity id to lookup
   * @return Entity instance with fields data.
   * @throws IllegalArgumentException when invalid arguments provided
   * @throws SQLException when any SQL exception occurred
   */
  abstract public Object findEntitiById(int id) throws IllegalArgumentException, SQLException;

	/**
	 * Entity persistor should create/prepare any query data for quicker processing of incoming patterns
	 * for searching.
	 * A well desined persistor implementation should, on this methon call creation, cache some
	 * query that should be use for creating, searching, manipulating entities.
	 *
	 * @param ep entity pattern to prepare for select operation
	 */
	abstract public void prepareForLookup(LookupEntityPattern ep) throws SQLException;

	/**
	 * Entity persistor should create/prepare any query data for quicker processing of incoming patterns
	 * for saving.
	 * A well desined persistor implementation should, on this methon call creation, cache some
	 * query that should be use for creating, searching, manipulating entities.
	 *
	 * @param ep entity pattern to prepare for insert operation
	 */
	abstract public void prepareForSave(SaveEntityPattern ep) throws SQLException;

	/**
	 * Entity persistor should create/prepare any query data for quicker processing of incoming patterns
	 * for updating.
	 * A well desined persistor implementation should, on this methon call creation, cache some
	 * query that should be use for creating, searching, manipulating entities.
	 *
	 * @param ep entity pattern to prepare for update operation
	 */
	abstract public void prepareForUpdate(UpdateEntityPattern ep) throws SQLException;

	/**
	 * Method used to insert/update entity in data source
	 * 
	 * @param et Entity to persist in data store. Must be derived from Entity type.
	 * @return id of persisted or updated entity
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */
	abstract public int persistEntity(Entity et) throws IllegalArgumentException, SQLException;

	/**
	 * Method used to update entity in data source
	 * 
	 * @param et Entity to persist in data store. Must be derived from Entity type.
	 * @return id of updated entity
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */
	abstract public int updateEntity(Entity et) throws IllegalArgumentException, SQLException;

	/**
	 * This method closes all prepared statements and intended to prepare for operation
	 * on new data store
	 * @throws SQLException
	 */
	abstract protected void internalClose() throws SQLException;

	/**
	 * Closing connection is mandatory (eg: closed by calling externally).
	 * Close/recycle statement query executer, clear all internal data
	 * @param oldCtx current context object
	 * @param newCtx new context object
	 * @param newConn new connection
	 * @throws SQLException
	 */
	abstract protected void changeConnection(DbContext oldCtx, DbContext newCtx, Connection newConn)
	 throws SQLException;

	// > Fields that hold initialized data
	private Connection conn = null;
	/**
	 * Null while uninitialized and after close; dbContext() exposes it.
	 */
	private DbContext ctx = null;
	/**
	 * Records whether conn came from DSUtil and must be released.
	 */
	private boolean shouldRelease = false;
	// < Fields that hold initialized data
}
