package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The "IN" condition: <font color="blue">field IN (1, 2, 3)</font> for a list of values, or
 * <font color="blue">field IN (SELECT ...)</font> for a nested query. <br>
 * Setting it to non positive (setPositive(false)) turns it into NOT IN.
 * The field may be given as a {@link com.melsaro.topaz.tmc.datastore.sql.Field} (or any expression), or
 * by its column name only. It can also be used where a {@link Function} is expected; it has no
 * alias.
 */
public class In extends SupportsDatabasesDecorator implements Condition, Function
{
  /**
   * @param left the expression searched for
   * @param values the values to search in; Strings are quoted, numbers written as they are
   */
  public In( SupportsDatabases left, Collection values )
  {
    super();
    _left = left;
    // Copies the collection, so later changes to the caller's collection do not alter this
    // condition.
    _values = new Vector( values );
  }

  public In( SupportsDatabases left, Object[] values )
  {
    super();
    _left = left;
    _values = new Vector( values.length );
    for ( int i = 0; i < values.length; i++ )
    {
      _values.add( values[i] );
    }
  }

  public In( SupportsDatabases left, int[] values )
  {
    super();
    _left = left;
    _values = new Vector( values.length );
    for ( int i = 0; i < values.length; i++ )
    {
      // Boxed as Integer so toDB writes each value as a bare number.
      _values.add( new Integer( values[i] ) );
    }
  }

  public In( SupportsDatabases left, int value )
  {
    // A single value gives a one-element list, e.g. In(f, 5) renders as "f IN (5)".
    this( left, new int[] { value } );
  }

  /**
   * @param left the expression searched for
   * @param subQuery the query whose result is searched in
   */
  public In( SupportsDatabases left, DatabaseQuery subQuery )
  {
    super();
    _left = left;
    // _values stays null here. Every reader checks _subQuery first, so the list is never used
    // alongside a nested query.
    _subQuery = subQuery;
  }

  /**
   * @param fieldName the column name searched for, written as it is
   */
  public In( String fieldName, Collection values )
  {
    this( new SQLString( fieldName, false ), values );
  }

  public In( String fieldName, Object[] values )
  {
    this( new SQLString( fieldName, false ), values );
  }

  public In( String fieldName, int[] values )
  {
    this( new SQLString( fieldName, false ), values );
  }

  public In( String fieldName, DatabaseQuery subQuery )
  {
    this( new SQLString( fieldName, false ), subQuery );
  }

  public String getLogicName()
  {
    return "In";
  }

  /**
   * @return the searched expression followed by the values (or the nested query)
   */
  public Enumeration getParams()
  {
    // The searched expression always comes first, followed by either the nested query or the
    // values in insertion order.
    Vector params = new Vector();
    params.add( _left );
    if ( _subQuery != null )
    {
      params.add( _subQuery );
    }
    else
    {
      params.addAll( _values );
    }
    return params.elements();
  }

  public String getAlias()
  {
    // An empty string here and null from getRealAlias both mean there is no alias.
    return "";
  }

  public String getRealAlias()
  {
    return null;
  }

  /**
   * The aliased forms render exactly like toDB, since this condition never has an alias.
   */
  public StringBuffer toDBAliased( StringBuffer sbToAppendTo, int databaseProduct )
  {
    return toDB( sbToAppendTo, databaseProduct );
  }

  public StringBuffer toOracleAliased( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 100 );
  }

  public StringBuffer toMsSqlAliased( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 200 );
  }

  public StringBuffer toMySqlAliased( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 300 );
  }

  public StringBuffer toMsAccessAliased( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 400 );
  }

  public int getOperator()
  {
    return UNDEFINED_OP_ID;
  }

  public void setPositive( boolean isPositive )
  {
    _isPositive = isPositive;
  }

  public boolean isPositive()
  {
    return _isPositive;
  }

  /**
   * Adds the searched expression, so a query adds its table to the FROM clause.
   */
  public void getLiterals( Vector v )
  {
    v.add( _left );
  }

  public StringBuffer toDB( StringBuffer sb, int databaseProduct )
  {
    // The searched expression, the nested query and each value all get this condition's owner
    // query before they are rendered.
    DatabaseQuery ownerQuery = getOwnerQuery();
    _left.setOwnerQuery( ownerQuery );
    _left.toDB( sb, databaseProduct );
    sb.append( _isPositive ? " IN (" : " NOT IN (" );
    if ( _subQuery != null )
    {
      _subQuery.setOwnerQuery( ownerQuery );
      _subQuery.toDB( sb, databaseProduct );
    }
    else
    {
      for ( int i = 0; i < _values.size(); i++ )
      {
        if ( i > 0 )
        {
          // The separator goes before every value but the first, giving "1, 2, 3".
          sb.append( ", " );
        }
        Object value = _values.elementAt( i );
        // Numbers go out through toString without quotes. Anything already SupportsDatabases
        // renders itself, and any other object is handed to SQLObject.
        if ( value instanceof Number )
        {
          sb.append( value.toString() );
        }
        else
        {
          SupportsDatabases sd = ( value instanceof SupportsDatabases ) ? (SupportsDatabases)value : new SQLObject( value );
          sd.setOwnerQuery( ownerQuery );
          sd.toDB( sb, databaseProduct );
        }
      }
    }
    sb.append( ')' );
    return sb;
  }

  public StringBuffer toOracle( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 100 );
  }

  public StringBuffer toMsSql( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 200 );
  }

  public StringBuffer toMySql( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 300 );
  }

  public StringBuffer toMsAccess( StringBuffer sbToAppendTo )
  {
    return toDB( sbToAppendTo, 400 );
  }

  private SupportsDatabases _left;
  private Vector            _values;
  private DatabaseQuery     _subQuery = null;
  private boolean           _isPositive = true;
}
