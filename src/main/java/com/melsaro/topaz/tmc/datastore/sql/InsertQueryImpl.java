/*
 * Builds an INSERT statement either as an explicit field and value list or as a field list fed by
 * a nested SELECT; the two modes exclude each other. The addFieldValue overloads wrap each value
 * in an SQL-renderable object and store it in a pair of parallel vectors. toDB writes the single
 * target table, the field list, and then either VALUES or the nested query. The query is its own
 * owner query unless another query is set as owner, and this decides whether bound parameters are
 * reset on rendering.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.tmc.datastore.sql.functions.Null;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToDate;
import com.melsaro.topaz.tmc.datastore.sql.util.VectorToList;

import java.util.Date;
import java.util.Vector;

/**
 * Class to represent a insert query as an object.
 * <p>
 * This is the implementation of {@link InsertQuery} interface.
 */

public class InsertQueryImpl extends DatabaseQueryDecorator implements InsertQuery
{

   /**
    * Holds exactly one table once set through setTable or setFromClause; it is null after clear.
    */
   private FromClause _from = null;
   private static final String   INSERT_KEY = "INSERT INTO";
   private static final String KEY_VALUES  = "VALUES ";
   /**
    * Holds field names as strings when filled by addFieldValue, or Field objects when filled by
    * setInsertSelect.
    */
   private Vector _fields = null;
   /**
    * Parallel to _fields: the value at index i belongs to field i.
    */
   private Vector _values = null;
   private SelectQuery _insertSelectQuery = null;
	/**
	 * Null or this means this query is the master query.
	 */
	private DatabaseQuery _ownerQuery; 
    InsertQueryImpl(int databaseProduct)
   {
      super(3, databaseProduct);
      init();
   }

   InsertQueryImpl(int databaseProduct,Table table)
   {
      super(3,databaseProduct);
      init();
      this.setTable(table);
   }
    
   // set its self as default owner query(master query)
   private void init()
   {
      _fields = new Vector();
      _values=new Vector();
      // Until another owner is set, getOwnerQuery returns this query.
      setOwnerQuery( this );
   }
	public DatabaseQuery getOwnerQuery()
	{
		return null == _ownerQuery ?  this: _ownerQuery; 
	}
	public void setOwnerQuery( DatabaseQuery query )
	{
		_ownerQuery = query; 
	}
   public void setFromClause(FromClause clause)
   {
      if( clause ==  null )
      {
         IllegalArgumentException exNullClause =
            new IllegalArgumentException("Can't set an empty From clause.");
         throw exNullClause;
      }

      int tablesCount = clause.getTables().size();

      // Both zero tables and several tables are rejected; for example, a clause with 2 tables
      // gives "Found 2 tables. An INSERT query can have only one table."
      if(tablesCount != 1)
      {
         IllegalArgumentException exWrongTablesCount 
            = new IllegalArgumentException( 
               new StringBuffer().append("Found ").append(tablesCount).
                  append(" tables. An INSERT query can have only one table.").toString());
         throw exWrongTablesCount;
      }

      _from = clause;
   }

   public FromClause from()
   {
      return _from;
   }

   public Table addTable(Table table)
   {
      throw new UnsupportedOperationException("Method addTable() depreciated. Use setTable instead.");
   }

   public Table setTable(Table table)
   {
      if( table == null )
      {
         IllegalArgumentException ex 
            = new IllegalArgumentException( "Can't set to a null table." );
          throw ex;
      }

      // Replaces any existing from clause instead of adding to it, so the query always has one
      // table.
      _from = new FromClauseImpl();
      _from.addTable(table);
      return table;
   }


   public void clear()
   {
      // After clear the field and value lists are empty and no insert-select query is kept.
      super.clear();
      _from = null;
      _fields = new Vector();
      _values = new Vector();
      _insertSelectQuery = null;

   }

   public void recycle()
   {
      // Cleared before being handed back to the factory, so the next user starts empty.
      clear();
      DatabaseQueryFactory.recycle(this);
   }

	
   /**
    * Appends the SQL of the query to the passed buffer
    */
   public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
   {

      // A table must be set with setTable or setFromClause before rendering.
      if( _from.getTables().size() == 0 )
      {
         throw new IllegalStateException( "table must be set for the query object before generating SQL" );
      }

		// Only a master query resets its bound parameters. When this insert is nested inside
		// another query, the owner's collected parameters are left untouched.
		if ( null == _ownerQuery || _ownerQuery  == this ) 
		{
	      resetBoundParams();
		}
		
      sbToAppendTo.append(INSERT_KEY).append(' ');
      ((Table)_from.getTables().firstElement()).toDB(sbToAppendTo, databaseProduct);
      // The field list is wrapped in " (" and ") ", and its parts register bound parameters with
      // the owner query.
      VectorToList vecList=new VectorToList(_fields);
      vecList.setGroupingSymbols(" (",") ");
      vecList.setOwnerQuery( getOwnerQuery() );
      vecList.toDB(sbToAppendTo, databaseProduct);
      
      // Without a nested select, the stored values are written after VALUES; otherwise the select
      // text follows the field list directly.
      if( null == _insertSelectQuery )
      {
         vecList=new VectorToList(_values);
         vecList.setGroupingSymbols("(",")");
         sbToAppendTo.append(KEY_VALUES);
         vecList.setOwnerQuery( getOwnerQuery() );
         vecList.toDB(sbToAppendTo, databaseProduct);
      }
      else
      {
         // Makes this query the select's owner, so the select's bound parameters are registered
         // here.
         _insertSelectQuery.setOwnerQuery( this );
         _insertSelectQuery.toDB(sbToAppendTo, databaseProduct);
      }
      return sbToAppendTo;
   }
   
   public void setInsertSelect(
      Field fields[],
      SelectQuery    select )
   {  

      if( _values.size() > 0 )
      {
         throw new IllegalStateException( 
            "You can't call setInsertSelect after calling addFieldValue" );
      }

      // Replaces any earlier field list; the values stay empty because the select supplies them.
      _fields = new Vector( fields.length );
      _values = new Vector( 0 );
      
      // The target table is taken from the first field; if that field has no table, the current
      // from clause is kept.
      Table t = fields[0].getTable();
      if( null != t )
      {
         setTable(t);
      }
      
      for( int i = 0;i<fields.length; i++ )
      {
         _fields.add( fields[i] );
      }
      _insertSelectQuery = select;
   }
   
   
   
   public void addFieldValue(Field field, SupportsDatabases value)
   {
      _addFieldValue(field, value);
   }

   public void addFieldValue(String fieldName, SupportsDatabases value)
   {
      // A field built from a name alone carries no table; only its name is stored anyway.
      Field field= new Field(fieldName);
      _addFieldValue(field, value);
   }
      
   public void addFieldValue(Field field, String value)
   {
      // Strings are wrapped in SQLString, and dates (below) in ToDate, so each renders as an SQL
      // value.
      SQLString SQLValue = new SQLString(value);      
      _addFieldValue(field, SQLValue);
   }

   public void addFieldValue(String fieldName, String value)
   {
      Field field= new Field(fieldName);
      addFieldValue(field, value);
   }
   
   public void addFieldValue(Field field, int num)
   {
      _addFieldValue(field , new Integer(num));
   }
   
   public void addFieldValue(Field field, Integer num)
   {
      _addFieldValue(field, num);
   }

   public void addFieldValue(String fieldName, int num)
   {
      Field field= new Field(fieldName);
      _addFieldValue(field, new Integer(num) );
   }

   public void addFieldValue(String fieldName, Integer num)
   {
      Field field= new Field(fieldName);
      _addFieldValue(field, num);
   }

   public void addFieldValue(Field field, long num)
   {

      _addFieldValue(field , new Long(num));
   }

   public void addFieldValue(String fieldName, long num)
   {
      Field field= new Field(fieldName);
      _addFieldValue( field, new Long(num) );
   }

   public void addFieldValue(Field field, double num)
   {
      _addFieldValue(field , new Double(num));
   }

   public void addFieldValue(String fieldName, double num)
   {
      Field field= new Field(fieldName);
      _addFieldValue(field, new Double(num));
   }


   public void addFieldValue(Field field, Date date)
   {
      ToDate SQLDate = new ToDate(date);
      _addFieldValue(field, SQLDate);
   }

   public void addFieldValue(String fieldName, Date date)
   {
      Field field= new Field(fieldName);
      addFieldValue(field, date);
   }

   private void _addFieldValue(Field field, Object value)
   {
      // Once an insert-select is set, field and value pairs can no longer be added.
      if( null !=  _insertSelectQuery )
      {
         throw new IllegalStateException( "You can't call addFieldValue after doing a setInsertSelect call" );   
      }
      // Only the field name is kept, so any table attached to the field is not written.
      _fields.add(field.getName());
      // A null value is stored as a Null function, so the values list keeps the same length as the
      // fields list.
      if(value == null)
      {
         _values.add(new Null());
      }
      else
      {
         _values.add(value);
      }
   }
}
