package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Default persistor implementation for this package.
 * Fully caching all prepared statements and related
 * entity patterns.
 */
abstract public class DefaultEntityPersistor extends EntityPersistor
{

	/**
	 * Prepare supplied pattern for insert operation
	 *
	 * @param ep
	 * @throws SQLException
	 */
	public void prepareForSave(SaveEntityPattern ep) throws SQLException
	{
		// The cached statement is rebuilt only when this pattern differs from the cached one;
		// otherwise the prepared statement is reused and only rebound.
		if ((null != epInsert && !epInsert.equalsWithValueCopy(ep)) ||
		    (null != ep && !ep.equals(epInsert)))
		{
			// A clone is cached so later changes the caller makes to its own pattern cannot
			// silently alter the cached statement's shape.
			epInsert = (SaveEntityPattern)ep.clone();
			InsertQuery q = epInsert.toParamInsertQuery();
			// One executor is created lazily per persistor and reused; internalClose recycles it
			// and sets it back to null.
			qeInsert = null == qeInsert ? QueryExecutorFactory.create(dbContext(), connection()) : qeInsert;
			qeInsert.setQuery(q);
			// Debug output
			StringBuffer str = new StringBuffer("Prepared query ");
			logCat.debug(q.toDB(str, dbContext().getDbType()));
			qeInsert.parse();
		}
	}

	/**
	 * Prepare supplied pattern for update operation
	 *
	 * @param ep
	 * @throws SQLException
	 */
	public void prepareForUpdate(UpdateEntityPattern ep) throws SQLException
	{
		// Same reuse rule as prepareForSave: reparse only when the pattern shape changes.
		if ((null != epUpdate && !epUpdate.equalsWithValueCopy(ep)) ||
		    (null != ep && !ep.equals(epUpdate)))
		{
			// Make a copy of supplied pattern
			epUpdate = (UpdateEntityPattern)ep.clone();
			UpdateQuery q = epUpdate.toParamUpdateQuery();
			qeUpdate = null == qeUpdate ? QueryExecutorFactory.create(dbContext(), connection()) : qeUpdate;
			qeUpdate.setQuery(q);
			// Debug output
			StringBuffer str = new StringBuffer("Prepared query ");
			logCat.debug(q.toDB(str, dbContext().getDbType()));
			qeUpdate.parse();
		}
	}

	/**
	 * Prepare supplied pattern for select operation
	 *
	 * @param ep
	 * @throws SQLException
	 */
	public void prepareForLookup(LookupEntityPattern ep) throws SQLException
	{
		// Same reuse rule; epLookup also drives PropIdx, so it must be the pattern that produced
		// the current statement.
		if ((null != epLookup && !epLookup.equalsWithValueCopy(ep)) ||
		    (null != ep && !ep.equals(epLookup)))
		{
			epLookup = (LookupEntityPattern)ep.clone();
			SelectQuery q = epLookup.toParamSelectQuery();
			qeLookup = null == qeLookup ? QueryExecutorFactory.create(dbContext(), connection()) : qeLookup;
			qeLookup.setQuery(q);
			// Debug output
			StringBuffer str = new StringBuffer("Prepared query ");
			logCat.debug(q.toDB(str, dbContext().getDbType()));
			qeLookup.parse();
		}
	}


	/**
	 * Recycle all prepared statements and discard cached patterns
	 *
	 * @throws SQLException
	 */
	protected void internalClose() throws SQLException
	{
		// Each executor is recycled before its reference is dropped, and the cached pattern is
		// cleared with it so the next prepare rebuilds from scratch.
		if (null != qeLookup)
		{
			qeLookup.recycle();
		}
		qeLookup = null;
		epLookup = null;
		if (null != qeInsert)
		{
			qeInsert.recycle();
		}
		qeInsert = null;
		epInsert = null;
		if (null != qeUpdate)
		{
			qeUpdate.recycle();
		}
		qeUpdate = null;
		epUpdate = null;
	}

	/**
	 * Methods excutes update query provided by supplied entity object
	 *
	 * @param et entity to update
	 * @return updated entity ID
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */
	public int updateEntity(Entity et) throws SQLException, IllegalArgumentException
	{
		// -1 is the "no id" marker, returned for a null entity.
		int id = -1;
		if (null == et)
		{
			return id;
		}
		id = et.getId();
		if (-1 != id)
		{
			// The statement must be prepared before binding, because prepareForUpdate may replace
			// the parsed query in qeUpdate.
			UpdateEntityPattern ep = et.getUpdatePattern();
			prepareForUpdate(ep);
			qeUpdate.bind(ep.valuesForBind());
			qeUpdate.execute();
		}
		// No id yet, so the entity is inserted instead
		else
		{
			// persistEntity takes the insert branch here because the id is -1, so the two methods
			// do not recurse into each other.
			id = persistEntity(et);
		}
		return id;
	}

	/**
	 * This method really controls a save or update operation on supplied entity.
	 *
	 * @param et entity to persist into data store
	 * @return Entity ID generatd for a new or updated entity
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */
	public int persistEntity(Entity et) throws SQLException, IllegalArgumentException
	{
		int id = -1;
		if (null == et)
		{
			return id;
		}
		id = et.getId();
		// If an ID is already set, perform an update
		if (-1 != id)
		{
			// updateEntity takes the update branch because the id is not -1, so there is no loop
			// back.
			id = updateEntity(et);
		}
		else
		{
			SaveEntityPattern ep = et.getSavePattern();
			prepareForSave(ep);
			qeInsert.bind(ep.valuesForBind());
			// If a sequence for table exists, try to get a sequence value
			if (et.hasSequence())
			{
				// The id comes back from the insert, and setId stores it so a later persistEntity
				// call updates instead of inserting again.
				id = qeInsert.executeAndGetNewId();
			}
			else
			{
				qeInsert.execute();
				// Without a sequence the entity keeps id -1, so persisting it again inserts
				// another row.
				id = -1;
			}
			et.setId(id);
		}
		return id;
	}

	/**
	 * This method executes a select statement
	 * determined by supplied entity pattern object.
	 * If at least one entity was found matching a filter
	 * created by entity pattern this method returns
	 * a vector of Entity compatible objects.
	 *
	 * @param pattern pattern to create a select query filter
	 * @param maxEntitiesToRetrive maximum number of entities to retrieve, negative to retrieve all
	 * @return Vector of found entities
	 * @throws SQLException thrown if there is a sql request or operation failure
	 * @throws IllegalArgumentException thrown if supplied pattern is null or has no required properties
	 */
	public Vector findEntities(LookupEntityPattern pattern, int maxEntitiesToRetrive)
	 throws SQLException, IllegalArgumentException
	{
		// A lookup with no required properties would have nothing to select, so it is rejected
		// before any statement is prepared.
		if (null == pattern || !pattern.hasRequiredProps())
		{
			throw new IllegalArgumentException("pattern argument has no properties to select or is null");
		}
		prepareForLookup(pattern);
		ResultSet rs = null;
		Vector v = new Vector();
		boolean getNextRs = true;
		try
		{
		  // prepareForLookup has just cloned a non-null pattern, so the lookup values of the
		  // cached copy are the ones bound.
		  rs = null == epLookup ? qeLookup.executeAndGetResultSet() :
		    qeLookup.executeAndGetResultSet(epLookup.lookupValues());
		  // The column-to-property index must be rebuilt for every result set, because column
		  // order follows the current prepared query.
		  propIdx.rebuild(rs.getMetaData());
		  // A limit of 0 returns an empty vector without reading rows; a negative limit reads all
		  // rows.
		  getNextRs = maxEntitiesToRetrive != 0;
		  while(rs.next() && getNextRs)
		  {
		    Entity et = entityFromRs(rs);
		    if (null == et)
		    {
		      logCat.error("null returned from entityFromRs!!!");
		      // A null entity stops the read early and returns only the entities collected so far.
		      return v;
		    }
		    v.add(et);
		    // Counts down a positive limit, e.g. limit 2 stops after the second entity; a negative
		    // limit never stops early.
		    getNextRs = maxEntitiesToRetrive > 0 ? --maxEntitiesToRetrive > 0 : true;
		  } // while(rs.next())
		}
		catch (SQLException sqlex)
		{
			throw sqlex;
		}
		finally
		{
		  // The result set is closed on every path, including the early return and a rethrown
		  // SQLException.
		  closeRs(rs);
		}
		return v;
	}

	/**
	 * Creates an Entity type object from input result set.
	 * This method can be used for determining type of Entity
	 * returned from result set.
	 *
	 * @param rs result set to retreive a table column values.
	 * @return Entity must not return null.
	 */
	abstract protected Entity entityFromRs(ResultSet rs) throws SQLException;

  /**
   * Method returns an entity data from data source
   * by supplied entity ID
   *
   * @param id entity ID
   * @return Object of an entity class
   * @throws SQLException thrown if there is a data access exception occured
   * @throws IllegalArgumentException thrown if any wrong argument passed in
   */
  abstract public Object findEntitiById(int id) throws SQLException, IllegalArgumentException;

  /**
   * Closing connection is mandatory (eg: closed by calling externally).
   * Close/recycle statement query executer, clear all internal data.
   *
   * @param oldCtx current context object
   * @param newCtx new context object
   * @param newConn new connection
   * @throws SQLException
   */
  protected void changeConnection(DbContext oldCtx, DbContext newCtx,
   Connection newConn) throws SQLException
  {
    // Prepared statements belong to the old connection, so all of them are dropped when the
    // connection changes.
    internalClose();
  }

  /**
   * Closes supplied result set
   * @param rs Result set to close, if null - method do nothing.
   */
  protected static void closeRs(ResultSet rs)
  {
    try
    {
      if (null != rs)
      {
        rs.close();
      }
    }
    catch (SQLException sqle)
    {
      /* ignore */
    }
  }

	protected QueryExecutor qeLookup = null;
	protected LookupEntityPattern epLookup = null;
	protected QueryExecutor qeInsert = null;
	protected SaveEntityPattern epInsert = null;
	protected QueryExecutor qeUpdate = null;
	protected UpdateEntityPattern epUpdate = null;
  protected PropIdx propIdx = new PropIdx();
  /** Cached class used as the logging category */
  static Class nmmtImplClass;
	/** Logging category object */
  protected static Category logCat =
   Log4jCategoryFactory.getInstance(nmmtImplClass == null ? (nmmtImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtImpl")):nmmtImplClass);

  /**
   * A missing class becomes a NoClassDefFoundError, so failure surfaces while the static logger is
   * being set up.
   */
  static Class classForName(String clsName)
  {
    try
    {
      return Class.forName(clsName);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /** Index value returned on property not found in resultset */
  public static Integer InvalidIdx = new Integer(-1);

  /**
   * Contains dynamic index table for determining a property to
   * field order in resultset.
   */
  public class PropIdx
  {
    /** Class to support property to resultset field index operations */
    public PropIdx()
    {
      invalidate();
    }

    /**
     *
     * @param prop property to determine an index in a resultset
     * @return Integer index (field number from first column is 1) or InvalidIdx if property not found
     */
    public Integer propIdx(Object prop)
    {
      // Known properties are preloaded with InvalidIdx, and a null or unknown property also maps
      // to InvalidIdx, so callers test only one value.
      Integer ix = null == prop ? null : (Integer)propIndex.get(prop);
      return null == ix || InvalidIdx.equals(ix) ? InvalidIdx : ix;
    }

    /**
     * Method creates internal mapping between a property and index in resultset.
     * Method uses column number from resultset's meta data object and query object
     * (through pattern object) to set index for each property in query's field list.
     * Index value 1 mechanically assigned to a first column in resultset.
     *
     * @param rsMetaData resultset meta data object
     */
    public void rebuild(ResultSetMetaData rsMetaData) throws SQLException
    {
      invalidate();
      if (null == rsMetaData)
      {
        return;
      }
      int colCnt = rsMetaData.getColumnCount();
      Object prop;
      for (int i = 1; i <= colCnt ; i++)
      {
        // Columns that map to no property of the pattern are skipped and keep no index.
        prop = epLookup.getColumnProperty(rsMetaData.getColumnName(i));
        if (null != prop)
        {
          propIndex.put(prop, new Integer(i));
        }
      }
    }

    /** Method invalidates all propIdx data */
    public void invalidate()
    {
      // Without a cached pattern the map is emptied; otherwise every known property is reset to
      // InvalidIdx and other keys remain.
      if (null == epLookup)
      {
        propIndex.clear();
      }
      else
      {
        Enumeration props = epLookup.knownProperties();
        while (props.hasMoreElements())
        {
          propIndex.put(props.nextElement(), InvalidIdx);
        }
      }
    }

    private Hashtable propIndex = new Hashtable();
  } // class PropIdx

}
