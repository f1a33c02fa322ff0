package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.AliasedItem;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for aggregation functions (Count, sum, min, max...). <br>
 * Methods toDB and toDBAliased permit get SQL expression for any of supported by this library RDB.
 */
abstract class AggrFuncDecorator extends SupportsDatabasesDecorator implements
												   Function,
												   AliasedItem
{
  /**
   * This is called from the constructor before the subclass's own fields are set, so
   * implementations must return a constant.
   */
  protected abstract String getFuncName();

  public AggrFuncDecorator( SupportsDatabases param, String alias )
  {
    super();
    _logicName = getFuncName();
    _param = param;
    _alias = alias;
  }

  public AggrFuncDecorator( SupportsDatabases param )
  {
    this( param, null );
  }

  public String getLogicName()
  {
    return _logicName;
  }

  public Enumeration getParams()
  {
    // Always holds one element, which may be null when the function has no argument, as in COUNT
    // with no parameter.
    Vector rslt = new Vector( 1 );
    rslt.add( _param );
    return rslt.elements();
  }

  private StringBuffer toAnyDB( StringBuffer sbToAppendTo, int databaseProduct )
  {
    sbToAppendTo.append( _logicName ).append( '(' );
    // With no parameter the argument is rendered as "*", for example "COUNT(*)".
    if ( _param != null )
      _param.toDB( sbToAppendTo, databaseProduct );
    else
      sbToAppendTo.append( '*' );
    sbToAppendTo.append( ')' );
    return sbToAppendTo;
  }

  /**
   * Appends the representation of the aggregation function for the given RDB,
   * followed by its alias if one is defined.
   *
   * @param sbToAppendTo buffer to append to
   * @param databaseProduct database product code
   * @return the given buffer
   */
  public StringBuffer toDBAliased( StringBuffer sbToAppendTo, int databaseProduct )
  {
    toAnyDB( sbToAppendTo, databaseProduct );
    if ( null != _alias )
    {
      sbToAppendTo.append( " " ).append( _alias );
    }
    return sbToAppendTo;
  }

  public String getRealAlias()
  {
    return _alias;
  }

  public String getAlias()
  {
    if ( null != _alias )
    {
      return _alias;
    }
    return "";
  }

  public StringBuffer toOracle( StringBuffer sbToAppendTo )
  {
    // 100, 200, 300 and 400 are the database product codes for Oracle, MS SQL, MySQL and MS
    // Access, as in Concat and DateAdd.
    return toAnyDB( sbToAppendTo, 100 );
  }

  public StringBuffer toMsSql( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 200 );
  }

  public StringBuffer toMySql( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 300 );
  }

  public StringBuffer toMsAccess( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 400 );
  }

  public StringBuffer toOracleAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 100 );
  }

  public StringBuffer toMsSqlAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 200 );
  }

  public StringBuffer toMySqlAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 300 );
  }

  public StringBuffer toMsAccessAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 400 );
  }

  private SupportsDatabases _param = null;
  private String            _logicName = "";
  private String            _alias = null;
}
