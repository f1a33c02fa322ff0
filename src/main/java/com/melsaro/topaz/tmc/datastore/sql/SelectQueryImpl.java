/*
 * Builds a SELECT statement as text for one of several database products. Fields, functions,
 * tables, conditions and joins are collected through the add methods, which also register the
 * tables they use in the FROM clause. toDB writes the clauses in SQL order: select list, FROM,
 * WHERE, GROUP BY, HAVING, ORDER BY. Row limits and table locking differ per product, so toDB adds
 * TOP, LIMIT, a ROWNUM wrapper, an UPDLOCK hint or FOR UPDATE depending on the product it is
 * given. The owner query is passed to every part before that part renders.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Vector;

import org.apache.log4j.Category;

public class SelectQueryImpl extends ConditionableDecorator implements SelectQuery
{
	protected static Category CAT = Log4jCategoryFactory.getInstance(SelectQueryImpl.class.getName());
  /**
   * Sentinel meaning no row limit. toDB emits a limit clause only when the count differs from it,
   * so setting -1 through setMaxRecordsCount also removes the limit.
   */
  private static final int NO_LIMIT_RECORD_COUNT = -1;

   private FromClause _from;
	private WhereClause _where;
	private GroupByClause _groupBy = null;
	private OrderByClause _orderBy = null;
	private HavingClause _having = null;
	private boolean _distinct = false;
	private Vector _vJoins;
	private Vector _vSelectParts;
	/**
	 * Scratch vector that addCondition reuses to gather a condition's literals; it is cleared on
	 * each call rather than reallocated.
	 */
	private Vector _vTmp;
	private boolean _bLockTable = false;
  private int _maxRecordsCount = NO_LIMIT_RECORD_COUNT;
  private DatabaseQuery _ownerQuery;

	/**
	 * Creates the FROM and WHERE clauses and the select list. Every constructor needs this because
	 * the add methods and toDB use these without null checks. GROUP BY, ORDER BY and HAVING stay
	 * null until first asked for.
	 */
	private void init()
	{
		_from = new FromClauseImpl();
		_where = new WhereClauseImpl();

		_vSelectParts = new Vector();
	}

   public void setOwnerQuery(DatabaseQuery query)
   {
      _ownerQuery = query;
   }

   public DatabaseQuery getOwnerQuery()
   {
      // without an explicit owner, this query owns itself
      return null == _ownerQuery ? this : _ownerQuery;
   }

	/** the following methods lazily create the optional clauses
	* the first time they are needed
	*/
	private void initGroupBy()
	{
		if ( _groupBy == null )
		{
			_groupBy = new GroupByClause();
		}
	}

	private void initOrderBy()
	{
		if ( _orderBy == null )
		{
			_orderBy = new OrderByClause();
		}
	}

	private void initHaving()
	{
		if ( _having == null )
		{
			_having = new HavingClauseImpl();
		}
	}
	SelectQueryImpl()
	{
		super( 1 );
		init();
	}

	SelectQueryImpl( int dbProd )
	{
	   super ( 1, dbProd );
		init();
	}

	SelectQueryImpl( int dbProd, Table table )
	{
		super( 1, dbProd );
		init();
		// The given table goes into the FROM clause right away, before any field is added.
		addTable(table);
	}

	public void setFromClause( FromClause clause )
	{
		if (clause == null)
		{
		    	IllegalArgumentException ex = new IllegalArgumentException("cannot add a null clause");
		    	throw ex;
		}
		_from = clause;
	}

	public void setWhereClause( WhereClause clause )
	{
		if (clause == null)
		{
		    IllegalArgumentException ex = new IllegalArgumentException("cannot add a null clause");
		    throw ex;
		}
		_where = clause;
	}

	public void setGroupByClause( GroupByClause clause )
	{
		if (clause == null)
		{
		    IllegalArgumentException ex = new IllegalArgumentException("cannot add a null clause");
		    throw ex;
		}
		_groupBy = clause;
	}

	public void setOrderByClause( OrderByClause clause )
	{
		if (clause == null)
		{
		    	IllegalArgumentException ex = new IllegalArgumentException("cannot add a null clause");
		    	throw ex;
		}
		_orderBy = clause;
	}

	/**
	 * Unlike the other setters this one accepts null, which makes toDB leave out the HAVING
	 * clause.
	 */
	public void setHavingClause( HavingClause clause )
	{
		_having = clause;
	}

	//Following methods are short hand accessors for the clauses
	public FromClause from()
	{
		return _from;
	}

	public WhereClause where()
	{
		return _where;
	}

	public GroupByClause groupBy()
	{
		if ( _groupBy == null ) initGroupBy();
		return _groupBy;
	}

	public OrderByClause orderBy()
	{
		if ( _orderBy == null ) initOrderBy();
		return _orderBy;
	}

	public HavingClause having()
	{
		// Calling having() creates a HAVING clause, which toDB renders after GROUP BY.
		initHaving();
		return _having;
	}

	public Field addField( Field field )
	{
		if (field == null)
		{
		    	IllegalArgumentException ex = new IllegalArgumentException("cannot add a null field to a select clause");
		    	throw ex;
	          }
		// A field's table is added to the FROM clause automatically; a field with no table adds
		// nothing there.
		Table t = field.getTable();
		if( null != t )
		   _from.addTable(field.getTable());
		_vSelectParts.add(field);
		return field;
	}

	public Field addField( String fieldName, String tableName, String fieldAlias )
	{
        Field f;
		if (fieldName == null || fieldName.equals(""))
		{
		    IllegalArgumentException ex = new IllegalArgumentException("field must have a name");
		    throw ex;
        }
          // An empty alias is turned into null so the Field is built without an alias. The one-
          // and two-argument overloads rely on this by passing an empty string.
          if (fieldAlias.equals("")) fieldAlias = null;
		if (tableName != null && !tableName.equals("") )
		{
			// A new Table is built from the name on each call; whether a second table with the
			// same name is kept depends on the FROM clause's addTable.
			Table t = new Table(tableName);
			_from.addTable(t);
			f = new Field(fieldName, t, fieldAlias);
		}
		else
		{
			f = new Field(fieldName, fieldAlias);
		}
		_vSelectParts.add(f);
		return f;
	}

	public Field addField( String fieldName, String tableName )
	{
		String tableAlias = "";
		return addField(fieldName, tableName, tableAlias);
	}

	public Field addField( String fieldName )
	{
		String tableName = null;
		String tableAlias = "";
		return addField(fieldName, tableName, tableAlias);
	}

	public Field addField( Field field, String fieldAlias )
	{
		// The given Field object is not stored. A new Field is built from its name, its table's
		// name and the new alias, and that new Field is returned, so later changes to the argument
		// do not reach the query.
		String fieldName = field.getName();
		String tableName = null;
		Table table = field.getTable();
		if( table != null )
		{
   	   tableName = table.getName();
		}

		return addField(fieldName, tableName, fieldAlias);
	}

	public Function addFunction( Function function )
	{
		if ( function == null )
		{
		    IllegalArgumentException ex = new IllegalArgumentException("cannot add a null function to a select clause");
		    throw ex;
		}
		_vSelectParts.add(function);
		return function;
	}

	public Table addTable(Table table)
	{
		// Returns null instead of the table when the FROM clause's addTable reports false.
		if ( _from.addTable(table) )
      {
         return table;
      }

      return null;
	}

	public Table addTable(String tableName)
	{
		if ( tableName != null && !tableName.equals("") )
		{
			Table table = new Table(tableName);
			if ( _from.addTable(table) )
         {
            return table;
         }

         return null;
		}
		else
		{
		    IllegalArgumentException iae = new IllegalArgumentException("table name must not be empty or null");
      	 throw iae;
		}
	}


	public Condition addCondition(Condition cond)
	{
		if ( _vTmp == null )
		{
		    _vTmp = new Vector(20);
		}
		else
		{
		    _vTmp.clear();
		}
		// get all objects from the condition
		cond.getLiterals(_vTmp);
		// The tables behind the condition's Field and Table literals are added to FROM before the
		// condition joins WHERE, so columns used only in conditions still have their table listed.
		addTablesOfObjectToFrom(_vTmp);
		_where.add(cond);

		return cond;
	}

	public Join addJoin(Join join)
	{
		_from.addJoin(join);
		_where.add(join);

		return join;
	}

	public void setDistinct(boolean set)
	{
		_distinct = set;
	}

	public boolean getDistinct()
	{
		return _distinct;
	}

	public void clear()
	{
		super.clear();
		// After clear, the FROM and WHERE clauses are null. Adding fields, tables or conditions,
		// or calling toDB, would then fail until new clauses are set.
		_from = null;
		_where = null;
		_groupBy = null;
		_orderBy = null;
		_having = null;
	}

	public void recycle() 
	{ 
		clear(); 
		_factory.recycle(this); 
	}

	public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct )
	{
		// if _manualSql is set, then return the string that was assigned, and do not continue using any other code
		if (null != _manualSql)
		{
		   sbToAppendTo.append(_manualSql);
		   return sbToAppendTo;
		}

		SupportsDatabases sd;
		Object o;
		DatabaseQuery ownerQuery;
      // Bound parameters are reset only when this query renders as its own owner; when it renders
      // inside another owning query, no reset happens here.
      if( null == _ownerQuery || _ownerQuery == this )
         resetBoundParams();

		// This offset is recorded before SELECT is written because the Oracle row-limit branch
		// needs it after the rest of the query has been appended.
		int iQueryStart = sbToAppendTo.length();
		sbToAppendTo.append( SELECT_WORD ).append( ' ' );

		//Add top if we have to and if it is supported
		if( _maxRecordsCount != NO_LIMIT_RECORD_COUNT &&
         DatabaseProducts.isMsSql( databaseProduct ) )
		{
			// SQL Server takes the limit right after SELECT; for example, a limit of 5 gives
			// SELECT TOP 5 followed by the select list.
			sbToAppendTo.append( MSSQL_TOP_WORD ).append( ' ' )
							.append( _maxRecordsCount ).append( ' ' );
		}

		if ( _distinct )
      {
         sbToAppendTo.append( DISTINCT_WORD ).append( ' ' );
      }

      // Every select part, and below it every clause, gets the same owner query before rendering:
      // this query's owner, or this query when it has none.
      ownerQuery = getOwnerQuery();
		for ( int i = 0; i < _vSelectParts.size(); i++ )
		{
			o = _vSelectParts.elementAt( i );
			if ( o instanceof SupportsDatabases )
			{
				sd = (SupportsDatabases)o;
				sd.setOwnerQuery( ownerQuery );
			}
			// Aliased items go through toDBAliased so their alias is written. Other renderable
			// parts use toDB, and anything else is appended through its toString.
			if ( o instanceof AliasedItem)
			{
				((AliasedItem)o).toDBAliased( sbToAppendTo, databaseProduct );
			}
			else if ( o instanceof SupportsDatabases )
			{
				((SupportsDatabases)o).toDB(sbToAppendTo, databaseProduct);
			}
			else
			{
				sbToAppendTo.append(o);
			}
			// Each part is followed by a comma and a space. The deleteCharAt below removes the
			// last comma but keeps its space, so SELECT a, b, becomes SELECT a, b with one space
			// before FROM.
			sbToAppendTo.append(", ");
		}
		// remove the last comma
		sbToAppendTo.deleteCharAt(sbToAppendTo.length() - 2);

      _from.setOwnerQuery(ownerQuery);
		_from.toDB( sbToAppendTo, databaseProduct );

		// SQL Server need "With (UPDLOCK)" at end of FROM clause
		if( _bLockTable && DatabaseProducts.isMsSql( databaseProduct ) )
			sbToAppendTo.append( SQL_SERVER_LOCK_WORD ).append( ' ' );

      _where.setOwnerQuery(ownerQuery);
		_where.toDB( sbToAppendTo, databaseProduct );
		// Optional clauses are written only if they were created, in the order GROUP BY, HAVING,
		// ORDER BY.
		if ( null != _groupBy )
		{
			_groupBy.setOwnerQuery(ownerQuery);
			_groupBy.toDB( sbToAppendTo, databaseProduct );
		}
		if ( null != _having )
		{
			_having.setOwnerQuery(ownerQuery);
			_having.toDB( sbToAppendTo, databaseProduct );
		}
		if ( null != _orderBy )
		{
			_orderBy.setOwnerQuery(ownerQuery);
			_orderBy.toDB( sbToAppendTo, databaseProduct );
		}

		// MySQL limits the rows with LIMIT at the end of the query
		if( _maxRecordsCount != NO_LIMIT_RECORD_COUNT && DatabaseProducts.isMySql( databaseProduct ) )
			sbToAppendTo.append( MYSQL_LIMIT_WORD ).append( ' ' ).append( _maxRecordsCount ).append( ' ' );

		// Oracle has no TOP, so the whole query is wrapped and filtered on ROWNUM. For example, a
		// limit of 10 appends "WHERE ROWNUM <11". FOR UPDATE is appended after the wrapper.
		if( DatabaseProducts.isOracle( databaseProduct ) && _maxRecordsCount != NO_LIMIT_RECORD_COUNT)
		{
			String s = "SELECT * FROM( ";
			// the wrapper starts where this query's text starts; earlier text in the buffer
			// stays outside the subquery.
			sbToAppendTo.insert(iQueryStart, s);
			sbToAppendTo.append(')').
						 append(WHERE_WORD).
						 append(" ROWNUM <" + (_maxRecordsCount + 1) );
		}

		if( _bLockTable &&	DatabaseProducts.isOracle( databaseProduct ) )
			sbToAppendTo.append(ORACLE_FOR_UPDATE_WORD).append(' ');

		return sbToAppendTo;
	}

	private void collectOnlyBoundParams(Vector vToAddTo, Vector vSearchIn)
	{
		int size = vSearchIn.size();
		Object oTmp;
		for (int i = 0; i < size; i++)
		{

			oTmp = vSearchIn.elementAt(i);
			if (oTmp instanceof BoundParameter)
			{
				vToAddTo.add(oTmp);
			}
		}
	}

	public void getBoundParams(Vector v)
	{
	    throw new IllegalOperatorException("getBoundParams is not implemented yet");
	}


	// this method should cycle through all objects that can be
	// found within the where clause, and get the tables and add
	// them to the from clause. We don't need fields from the
	// select clause, because they are already added to the from clause
	// when they are added into the selectQuery ( select clause)
	private void addTablesOfObjectToFrom(Vector vObjects)
	{
		// Only Table and Field literals add tables; all other literals are ignored.
		for(int i = 0; i < vObjects.size(); i++)
		{
			Object o = vObjects.elementAt(i);
			if ( o instanceof Table)
			{
				_from.addTable((Table)o);
			}
			else if ( o instanceof Field)
			{
				_from.addTable( ((Field)o).getTable() );
			}
		}
	}

	public void setLockTable( boolean bIsLock )
	{
		// When debugging is on, turning the lock on logs a new Throwable so the log records the
		// call stack that asked for the lock.
		if( CAT.isDebugEnabled() && bIsLock )
			CAT.debug("lock was used ", new Throwable());
		_bLockTable = bIsLock;
	}

	public boolean getLockTable()
   {
      return _bLockTable;
   }

	public void setMaxRecordsCount(int iRecordCount)
	{
		// Any int is stored as given, and -1 acts as no limit. toDB writes the count unchanged
		// into TOP or LIMIT, and as ROWNUM < count + 1 for Oracle.
		_maxRecordsCount = iRecordCount;
	}

	public int getMaxRecordsCount()
	{
		return _maxRecordsCount;
	}

	public void clearMaxRecordsCount()
	{
		_maxRecordsCount = NO_LIMIT_RECORD_COUNT;
	}

   protected static final String SELECT_WORD = "SELECT";
   protected static final String DISTINCT_WORD = "DISTINCT";
   protected static final String ORACLE_FOR_UPDATE_WORD = " FOR UPDATE";
   protected static final String SQL_SERVER_LOCK_WORD = " WITH (UPDLOCK)";
   protected static final String MSSQL_TOP_WORD = "TOP";
   protected static final String MYSQL_LIMIT_WORD = " LIMIT";
   protected static final String FROM_WORD = "FROM";
   protected static final String WHERE_WORD = "WHERE";
}
