package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.FromClause;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.GroupByClause;
import com.melsaro.topaz.tmc.datastore.sql.HavingClause;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Used to keep a dimension info (definition), wrapping the select query
 * that loads the dimension's elements
 */
class DimensionDefInfo implements com.melsaro.topaz.tmc.datastore.sql.SelectQuery {
    /**
     * Class comment: wraps a SelectQuery and forwards every SelectQuery method to it. Loading
     * reads the ID_TAG and NAME_TAG columns of each row into a DimensionResultBuilder.
     */
    private Integer _dimensionID = null;
    private String _dimensionName;
    private boolean _isFromManagement;
    private boolean _hasFilter;
    private SelectQuery _select;
    /**
     * Serves two purposes: it is the bound-parameter name for the profile filter, and dbLoad reads
     * it as the result column holding the profile ID.
     */
    private static final String PROFILE_BOUND_NAME = "profileID";

    public DimensionDefInfo( int dimensionID, String dimensionName, boolean isFromManagement ) {
    	_dimensionName = "";
        _isFromManagement = false;
        _hasFilter = false;
        _select = DatabaseQueryFactory.createSelect();
        _dimensionID = new Integer( dimensionID );
        _dimensionName = dimensionName; 
        _isFromManagement = isFromManagement;
    }
    
    public Integer getDimensionID() {
        return _dimensionID;
    }
    
    public String getDimensionName() {
        return _dimensionName;
    }    
    
    public void setIsFromManagement( boolean isFromManagement) {
        _isFromManagement = isFromManagement;
    }
    
    public boolean getIsFromManagement() {
        return _isFromManagement;
    }
    
    /**
     * A null field leaves the query unfiltered. Once a field is given, load always binds profileID
     * to this parameter. Calling this twice adds a second condition that uses the same parameter
     * name.
     */
    public void setProfileFilterField( Field profileIDField ) {
        if( null != profileIDField ) {
            BoundParameter bindParam = new BoundParameter( PROFILE_BOUND_NAME );
            addCondition( profileIDField, 
                          Condition.EQ,
                          bindParam );
             
            _hasFilter = true;                          
        }   
    }
    
    /**
     * Opens a management connection and a profile connection, runs the query on whichever source
     * _isFromManagement selects, and releases both connections in every case. A
     * MultiDbConnectionPoolException ends the call quietly, so the builder may receive nothing at
     * all.
     */
    public void load( DbContext profileDbCtx, 
                      int profileID, 
                      DimensionResultBuilder builder ) throws SQLException {
        Connection mngConn = null;
        Connection profileConn = null;
        DbContext mngDbCtx = null;
        try {
            mngDbCtx = TMCUtil.getManagementDbContext();
            mngConn = DSUtil.getConnection( mngDbCtx );
            profileConn = DSUtil.getConnection( profileDbCtx );
            load( profileDbCtx, 
                  profileConn, 
                  mngDbCtx,
                  mngConn, 
                  profileID, 
                  builder);        
        } catch( MultiDbConnectionPool.MultiDbConnectionPoolException e ) {
            // Nothing to do here. Connection can be null
        } finally {
            // Both release calls run even when a connection was never obtained, so they get a null
            // connection in that case.
            DSUtil.releaseConnection( mngDbCtx, mngConn );
            DSUtil.releaseConnection( profileDbCtx, profileConn );
        }        
    }
    
    public void load( DbContext profileDbCtx, 
                      Connection profileConn, 
                      DbContext managementDbCtx, 
                      Connection managementConn, 
                      int profileID, 
                      DimensionResultBuilder builder ) throws SQLException  {
        // The dimension is started before the query runs. If the query throws, endDimension is
        // never called, and builders that add the dimension to their result only in endDimension
        // drop it.
        builder.startDimension( _dimensionID.intValue(), _dimensionName );
        QueryExecutor exec = null;
        try {            
            ResultSet rs = null;
            // The wrapped select is shared by every caller of this definition, so building the
            // executor and running the query are serialised on it. Reading the rows happens
            // outside the lock.
            synchronized( _select ) {
                if( _isFromManagement ) {
                    exec = QueryExecutorFactory.create( managementDbCtx, managementConn, _select ); 
                } else {
                    exec = QueryExecutorFactory.create( profileDbCtx, profileConn, _select );
                }
                // Exactly one bound value is supplied, the profile ID, matching the single
                // parameter that setProfileFilterField adds.
                if ( _hasFilter ) {
                    Vector filterValues = new Vector(1);
                    filterValues.add( new Integer( profileID ) );
                    rs = exec.executeAndGetResultSet( filterValues.elements() );
                }
                else {
                    rs = exec.executeAndGetResultSet();
                }
            }
            
            // Every row becomes one element, keyed by the ID_TAG column with the NAME_TAG column
            // as the value. An empty result still produces an empty dimension.
            while( rs.next() ) {
                builder.addDimensionElement(
                    DSUtil.getResultSetColumnObject( rs, Dimensions.ID_TAG ),
                    DSUtil.getResultSetColumnObject( rs, Dimensions.NAME_TAG ) );    
            }
            
            builder.endDimension();
        } finally {
            // The executor is recycled even when the query or the builder throws.
            DSUtil.recycle( exec );
        }        
    }
    
    /**
     * Loads every profile's elements in one query and never binds a profile value. The result set
     * must contain a profileID column and must be ordered by profile ID ascending.
     */
    public void dbLoad( DbContext profileDbCtx, 
                        Connection profileConn,
                        DbContext managementDbCtx, 
                        Connection managementConn,
                        DbDimensionResultBuilder dbBuilder ) throws SQLException  {
        QueryExecutor exec = null;
        try {            
            ResultSet rs = null;
            synchronized( _select ) {
                if( _isFromManagement ) {
                    exec = QueryExecutorFactory.create( managementDbCtx, managementConn, _select ); 
                } else {
                    exec = QueryExecutorFactory.create( profileDbCtx, profileConn, _select );
                }
                rs = exec.executeAndGetResultSet();
            }
            
            // With no rows, the builder receives no calls at all, not even startDimension.
            if( rs.next() ) {
                int currProfileId = rs.getInt( PROFILE_BOUND_NAME );
                int lastProfileId = currProfileId;
                dbBuilder.startDimension( _dimensionID.intValue(), _dimensionName );
                dbBuilder.startProfile( currProfileId );
                dbBuilder.addDimensionElement(
                    DSUtil.getResultSetColumnObject( rs, Dimensions.ID_TAG ),
                    DSUtil.getResultSetColumnObject( rs, Dimensions.NAME_TAG ) );    
                    
                while( rs.next() ) {
                    currProfileId = rs.getInt( PROFILE_BOUND_NAME );
                    // A new profile starts only when the ID increases. A row with a lower ID is
                    // appended to the current profile, which is why ascending order is required.
                    // For example, the IDs 1,1,2,3 give the groups {1},{2},{3}.
                    if( currProfileId > lastProfileId ) {
                        dbBuilder.endProfile();
                        lastProfileId = currProfileId;
                        dbBuilder.startProfile( currProfileId );
                    }
                     
                    dbBuilder.addDimensionElement(
                        DSUtil.getResultSetColumnObject( rs, Dimensions.ID_TAG ),
                        DSUtil.getResultSetColumnObject( rs, Dimensions.NAME_TAG ) );                        
                }
                // Closes the last profile and then the dimension. This ordering is what
                // DbDimensionResultXDRBuilder relies on, since its endDimension does nothing.
                dbBuilder.endProfile();
                dbBuilder.endDimension();
            }
        } finally {
            DSUtil.recycle( exec );
        }        
    }
        

    /**
     * Adds a BoundParameter to the collection of bound parameters on this SELECT.
     *
     * @param param the parameter to add
     */
     public void appendBoundParamName( BoundParameter param ) {
        _select.appendBoundParamName( param );
     }
             
    /**
     * This method will clear out any values associated with the
     * bound parameters on this SELECT.
     */
    public void resetBoundParams() {
        _select.resetBoundParams();     
    }

    /**
     * This returns the bound parameters associated with this object.
     */
    public List getBoundParams() {
        return _select.getBoundParams();
    }             
      
    /**
     * Registers the owner of this select.
     *
     * @param query the <code>DatabaseQuery</code> to register as the
     *   the owner of this <code>DatabaseQuery</code>.
     */
    public void setOwnerQuery(DatabaseQuery query) {
        _select.setOwnerQuery( query );
    }
          
    /**
     * Retrieve the <code>DatabaseQuery</code> that currently owns
     * this select.
     */
    public DatabaseQuery getOwnerQuery() {
      return _select.getOwnerQuery();
    }
         
    
    /**
     * Set the DISTINCT modifier for the select statement
     *
     * @param set the boolean value to use for the DISTINCT modifier
     */
    public void setDistinct(boolean set) {
        _select.setDistinct( set );
    }

    /**
     * Test the current setting of the DISTINCT modifier
     */
    public boolean getDistinct() {
        return _select.getDistinct();
    }
             

    /**
     * This adds a <code>Field</code> to the select.
     *
     * @param field the <code>Field</code> object to be added
     */
    public Field addField(Field field) {
        return _select.addField( field );
    }
    
    
    /**
     * This adds a named <code>Field</code> to the select.
     *
     * @param name the name of the column.
     * @param table the name of the table to which this column belongs.
     * @param alias the alias for the column.
     */
    public Field addField(String name, String table, String alias) {
      return _select.addField( name, table, alias);
    }
    
    public Field addField(String name, String table) {
      return _select.addField( name, table );
    }
    
    public Field addField(String name) {
      return _select.addField( name );
    }

    /**
     * This adds a <code>Field</code> to the select under the given alias.
     * @param field a <code>Field</code> to be added to the Select.
     * @param alias the alias for the field.
     */
    public Field addField(Field field, String alias) {
      return _select.addField( field, alias );
    }
    
    /**
     * This adds a <code>Function</code> to the select.
     *
     * @param func the <code>Function</code> object to be added
     */
    public Function addFunction(Function func) {
        return _select.addFunction( func );
    }    
       
    public void setFromClause( FromClause clause ) {
        _select.setFromClause( clause );
    }
    
    public void setGroupByClause( GroupByClause clause ) {
        _select.setGroupByClause( clause );
    }
    
    public void setOrderByClause( OrderByClause clause ) {
        _select.setOrderByClause( clause );
    }  
    
    public void setHavingClause( HavingClause clause ) {
        _select.setHavingClause( clause );
    }
        
    public FromClause from() {
        return _select.from();
    }     
    
    public GroupByClause groupBy() {
        return _select.groupBy();
    }
    
    public OrderByClause orderBy() {
        return _select.orderBy();
    }

    public HavingClause having() {
        return _select.having();
    }
    
    /**
     * This will add a new Table to the from clause of this select.
     *
     * @param table the table to include in the select.
     */
    public Table addTable(Table table) {        
        return _select.addTable( table );
    }
    
    /**
     * This will add a new Table to the from clause of this select.
     *
     * @param tableName the name of the table to include in the select.
     */
    public Table addTable(String tableName) {
        return _select.addTable( tableName );
    }
    
    /**
     * This will add a new Join expression to the from clause of this select.
     * @param join the join to be included in the select.
     */
    public Join addJoin( Join join ) {
        return _select.addJoin( join );
    }
    
    public void recycle() {        
        _select.recycle();
    }
    
    public void setSql( String completeQuery ) {        
        _select.setSql( completeQuery );
    }    
    
    public String getSql() {        
        return _select.getSql();
    }
    
    /**
     * Renders the Select to the specified database product
     * @param databaseProduct the database product
     */
    public String getSql(int databaseProduct) {
      return _select.getSql( databaseProduct );
    }
    
    /**
     * Clears state of this object
     */
    public void clear() {        
        _select.clear();
    }
    
    /**
    * Registers a callback to be invoked at the given stage of the query's life.
    * @param stage the stage at which the callback is invoked.
    * @param callbackObj the object on which the callback is invoked.
    * @param callback the method to be invoked.
    */
    public void addHook(int stage, Object callbackObj, Method callback) {
      _select.addHook( stage, callbackObj, callback );
    }   
     
    public void setWhereClause( WhereClause clause ) {
        _select.setWhereClause( clause );
    }
    
    /**
     * This returns the where clause of this select.
     */
    public WhereClause where() {
        return _select.where();
    }
    
    /**
     * This adds a <code>Condition</code> to the where clause.
     * @param cond the <code>Condition</code> to be included as part of 
     * your SQL statement.
     */
    public Condition addCondition(Condition cond ) {
        return _select.addCondition( cond );
    }

    /**
     * This adds a condition comparing a <code>Field</code> with another
     * <code>Field</code> to the where clause.
     * @param field1 the left <code>Field</code> in this criteria
     * @param operator the comparator value
     * @param field2 the right <code>Field</code> in this criteria
     */
    public Condition addCondition(Field field1, int operator, Field field2) {
        return _select.addCondition( field1, operator, field2 );
    }

    /**
      * This adds a condition comparing a <code>Field</code> with a
      * <code>BoundParameter</code> to the where clause.
      * @param field1 the left operand in this criteria
      * @param operator the comparator value
      * @param param the right operand in this criteria
      */    
    public Condition addCondition(Field field1, int operator, BoundParameter param) {
        return _select.addCondition( field1, operator, param );
    }

    /** 
     * This adds a condition comparing a <code>Field</code> with a
     * subquery to the where clause.
     * @param field1 the <code>Field</code> for comparison in this criteria
     * @param operator the comparator value or function
     * @param param the subquery that will be treated as an operand in this criteria
     */
    public Condition addCondition(Field field1, int operator, SupportsDatabases param) {
        return _select.addCondition( field1, operator, param );
    }
        
    /**
     * This adds a condition comparing a named <code>Field</code> with a
     * <code>String</code> value to the where clause.
     * @param field1Name the name of the <code>Field</code> on which to query
     * @param field1TblName the name of the table to which this <code>Field</code> belongs.
     * @param operator the comparator value
     * @param field2Value the <code>String</code> value to compare with the field
     */
    public Condition addCondition(String field1Name, String field1TblName, int operator, String field2Value) {
        return _select.addCondition( field1Name, field1TblName, operator, field2Value );
    }

    /**
     * This adds a condition comparing a named <code>Field</code> with a
     * <code>long</code> literal value to the where clause.
     * @param field1Name the name of the <code>Field</code> on which to query
     * @param field1TblName the name of the table to which this <code>Field</code> belongs.
     * @param operator the comparator value
     * @param field2Value the literal value of type <code>long</code>
     */
    public Condition addCondition(String field1Name, String field1TblName, int operator, long field2Value) {
        return _select.addCondition( field1Name, field1TblName, operator, field2Value );
    }

    /**
     * This adds a condition comparing a named <code>Field</code> with a
     * <code>double</code> literal value to the where clause.
     * @param field1Name the name of the <code>Field</code> on which to query
     * @param field1TblName the name of the table to which this <code>Field</code> belongs.
     * @param operator the comparator value
     * @param field2Value the literal value of type <code>double</code>
     */
    public Condition addCondition(String field1Name, String field1TblName, int operator, double field2Value) {
        return _select.addCondition( field1Name, field1TblName, operator, field2Value );
    }

    /**
     * This adds a condition comparing a named <code>Field</code> with a
     * <code>Date</code> literal value to the where clause.
     * @param field1Name the name of the <code>Field</code> on which to query
     * @param field1TblName the name of the table to which this <code>Field</code> belongs.
     * @param operator the comparator value
     * @param field2Value the literal value of type <code>Date</code>
     */
    public Condition addCondition(String field1Name, String field1TblName, int operator, Date field2Value) {
        return _select.addCondition( field1Name, field1TblName, operator, field2Value );
    }

    /** 
     * This adds a condition comparing a named <code>Field</code> with a
     * subquery to the where clause.
     * @param field1Name the name of the <code>Field</code> on which to query
     * @param field1TblName the name of the table to which this <code>Field</code> belongs.
     * @param op the comparator value or function
     * @param field2 the subquery that will be treated as an operand in this criteria
     */
    public Condition addCondition(String field1Name, String field1TblName, int op, SupportsDatabases field2) {
        return _select.addCondition( field1Name, field1TblName, op, field2 );
    }
        
    /**
     * This adds a condition comparing a <code>Function</code> with a
     * named <code>Field</code> to the where clause.
     * @param func <code>Function</code> to be compared with the field.
     * @param operator the comparator value
     * @param fieldName the name of the <code>Field</code> on which to query
     * @param tableName the name of the table to which this <code>Field</code> belongs.
     */
    public Condition addCondition(Function func, int operator, String fieldName, String tableName) {
        return _select.addCondition( func, operator, fieldName, tableName );
    }

    /**
     * This adds a condition comparing a <code>Function</code> with a
     * <code>Field</code> to the where clause.
     * @param func <code>Function</code> to be compared with the field.
     * @param operator the comparator value
     * @param field the <code>Field</code> on which to query
     */
    public Condition addCondition(Function func, int operator, Field field) {
        return _select.addCondition( func, operator, field );
    }

    /**
     * This adds a condition comparing a <code>Function</code> with a
     * subquery to the where clause.
     * @param func <code>Function</code> to be compared with the subquery.
     * @param op the comparator value or function
     * @param param the subquery that will be treated as an operand in this criteria
     */
    public Condition addCondition(Function func, int op, SupportsDatabases param) {
        return _select.addCondition( func, op, param );
    }

    /**
     * This adds a condition comparing a <code>Field</code> with a literal
     * <code>Date</code> value to the where clause.
     * @param field1 the <code>Field</code> on which to query
     * @param operator the comparator value
     * @param value the <code>Date</code> to compare with field1.
     */
    public Condition addCondition(Field field1, int operator, Date value) {
        return _select.addCondition( field1, operator, value );
    }

    /**
     * This adds a condition comparing a <code>Field</code> with a literal
     * <code>String</code> value to the where clause.
     * @param field1 the <code>Field</code> on which to query
     * @param operator the comparator value
     * @param value the <code>String</code> value representing the second operand
     */
    public Condition addCondition(Field field1, int operator, String value) {
        return _select.addCondition( field1, operator, value );
    }

    /**
     * This adds a condition comparing a <code>Field</code> with a literal
     * <code>double</code> value to the where clause.
     * @param field1 the <code>Field</code> on which to query
     * @param operator the comparator value
     * @param value the <code>double</code> value representing the second operand
     */
    public Condition addCondition(Field field1, int operator, double value) {
        return _select.addCondition( field1, operator, value );
    }

    /**
     * This adds a condition comparing a <code>Field</code> with a literal
     * <code>long</code> value to the where clause.
     * @param field1 the <code>Field</code> on which to query
     * @param operator the comparator value
     * @param value the <code>long</code> value representing the second operand
     */
    public Condition addCondition(Field field1, int operator, long value) {
        return _select.addCondition( field1, operator, value );
    }

    /**
     * This adds a condition comparing a <code>Field</code> with a literal
     * <code>int</code> value to the where clause.
     * @param field1 the <code>Field</code> on which to query
     * @param operator the comparator value
     * @param value the <code>int</code> value representing the second operand
     */
    public Condition addCondition(Field field1, int operator, int value) {
        return _select.addCondition( field1, operator, value );
    }
      
        /**
         * Renders the Select to the specified database product
         * @param databaseProduct the database product
         */
        public StringBuffer toDB(StringBuffer sb, int databaseProduct) {
          return _select.toDB( sb, databaseProduct );
        }
          
    /**
     * This method will render a DatabaseQuery into it's Oracle Sql equivalent.
     * @param sbToAppendTo the StringBuffer to which the object's Sql equivalent should
     *    be appened.
     */
    public StringBuffer toOracle(StringBuffer sbToAppendTo) {
      return _select.toOracle( sbToAppendTo );
    }

    /**
     * This method will render a DatabaseQuery into it's MsSql equivalent.
     * @param sbToAppendTo the StringBuffer to which the object's Sql equivalent should
     *    be appened.
     */
    public StringBuffer toMsSql(StringBuffer sbToAppendTo) {
      return _select.toMsSql( sbToAppendTo );
    }

    /**
     * This method will render a DatabaseQuery into it's MySql equivalent.
     * @param sbToAppendTo the StringBuffer to which the object's Sql equivalent should
     *    be appened.
     */
    public StringBuffer toMySql(StringBuffer sbToAppendTo) {
      return _select.toMySql( sbToAppendTo );
    }

    /**
     * This method will render a DatabaseQuery into it's MsAccess equivalent.
     * @param sbToAppendTo the StringBuffer to which the object's Sql equivalent should
     *    be appened.
     */
    public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {
      return _select.toMsAccess( sbToAppendTo );
    }
    
    /**
     * This returns the type of this <code>SelectQuery</code>.
     */
    public int getType() {
        return _select.getType();
    }

    /**
     * This sets whether the tables involved in the select will be locked
     *
     * @param bIsLock whether the tables in the query should be locked
     */
    public void setLockTable( boolean bIsLock ) {
      _select.setLockTable( bIsLock );
    }

   /**
     * This returns the current setting on whether the underlying query's
     * tables should be locked.
     */
    public boolean getLockTable() {
      return _select.getLockTable();
    }

    /**
      * This sets the maximum number of records to be returned for the Select.
      *
      * @param  iRecordCount the maximum number of records to be returned for the Select.
      */
    public void setMaxRecordsCount(int iRecordCount) {
      _select.setMaxRecordsCount( iRecordCount );
    }

    /**
      * @return the maximum number of records to return.
      */
    public int getMaxRecordsCount() {
      return _select.getMaxRecordsCount();
    }

    /**
      * Clears the record count associated with this select.
      */
    public void clearMaxRecordsCount() {
      _select.clearMaxRecordsCount();
    }
}
