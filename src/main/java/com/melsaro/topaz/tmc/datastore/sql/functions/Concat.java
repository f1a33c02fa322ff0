package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;
import com.melsaro.topaz.tmc.datastore.sql.util.VectorToList;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class represents something like var1 [op] var2 ([op] var3 ...) where
 * var[i] is a column name or a string constant and [op] is a operator like
 * "+" or "||" ...
 */
public class Concat extends SupportsDatabasesDecorator implements Function
{
  /**
   * Constructor
   *
   * @param items vector of items to concatenate
   */
  public Concat( Vector items )
  {
    this( items, null );
  }

  /**
   * Constructor
   *
   * @param items vector of items to concatenate
   * @param alias alias for the resulting expression (may be null)
   */
  public Concat( Vector items, String alias )
  {
    super();
    init( items, alias );
  }

  /**
   * Gets logic name of the function
   *
   * @return function name
   */
  public String getLogicName()
  {
    return _logicName;
  }

  /**
   * Functions have a collection of parameters. This function can be used to get all
   * the parameters of this function.
   * The parameters may be of any type. The type of each parameter will be known at runtime, for example the
   * parameters may contain one parameter that is an instance of the Column class and another instance that is
   * an instance of the Function class
   *
   * @return Enumeration - Collection of all parameters of the function
   */
  public Enumeration getParams()
  {
    Vector rslt = new Vector( 1 );
    // Returns one element, the whole items Vector, not each item separately.
    rslt.add( _itemsList );
    return rslt.elements();
  }

  /**
   * Generate string representation of Concat object for Oracle RDB
   */
  public StringBuffer toOracle( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 100, ORACLE_CONC_OP );
  }

  /**
   * Generate string representation of Concat object for MSSQL RDB
   */
  public StringBuffer toMsSql( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 200, MS_SQL_CONC_OP );
  }

  /**
   * Generate string representation of Concat object for MYSQL RDB
   */
  public StringBuffer toMySql( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 300, MY_SQL_CONC_OP );
  }

  /**
   * Generate string representation of Concat object for MSAccess RDB
   */
  public StringBuffer toMsAccess( StringBuffer sbToAppendTo )
  {
    return toAnyDB( sbToAppendTo, 400, MS_ACCESS_CONC_OP );
  }


  public String getAlias()
  {
    if ( _alias != null )
    {
      return _alias;
    }
    return "";
  }

  public String getRealAlias()
  {
    return _alias;
  }

  public StringBuffer toDBAliased( StringBuffer sbToAppendTo, int databaseProduct )
  {
    toDB( sbToAppendTo, databaseProduct );
    if ( null != _alias )
    {
      sbToAppendTo.append( " " ).append( _alias );
    }
    return sbToAppendTo;
  }

  public StringBuffer toMsAccessAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 400 );
  }

  public StringBuffer toMsSqlAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 200 );
  }

  public StringBuffer toMySqlAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 300 );
  }

  public StringBuffer toOracleAliased( StringBuffer sbToAppendTo )
  {
    return toDBAliased( sbToAppendTo, 100 );
  }

  private void init( Vector items, String alias )
  {
    _itemsList = items;
    _alias = alias;
  }

  /**
   * Generate string representation of Concat object for Any RDB
   *
   * @param sbToAppendTo buffer to append to
   * @param dbType database product code
   * @param opKey concatenation operator
   * @return the given buffer
   */
  private StringBuffer toAnyDB( StringBuffer sbToAppendTo, int dbType, String opKey )
  {
    // A null or empty item list appends nothing, not even the leading space.
    if ( ( null == _itemsList ) || ( _itemsList.size() == 0 ) )
    {
      return sbToAppendTo;
    }

    // if needed we are adding space before expression
    int bufferLen = sbToAppendTo.length();
    // Makes sure a space separates the expression from the text already in the buffer. An empty
    // buffer also gets a leading space.
    if ( bufferLen == 0 )
    {
      sbToAppendTo.append( ' ' );
    }
    else if ( bufferLen > 0 )
    {
      if ( sbToAppendTo.charAt( bufferLen - 1 ) != ' ' )
      {
        sbToAppendTo.append( ' ' );
      }
    }

    VectorToList inListVect = new VectorToList( _itemsList );

    inListVect.setDelimiter( opKey );
    // String items are output as they are, not quoted, so callers must pass ready-made SQL
    // literals or column names.
    inListVect.setConvertStringToSQLString( false );
    // The whole list goes in parentheses, joined by the operator. Example for Oracle: "(a || b)".
    // MySQL joins the items with its CONCAT function, e.g. "CONCAT(a, b)"
    inListVect.setGroupingSymbols( dbType == 300 ? "CONCAT(" : "(", ")" );
    inListVect.setOwnerQuery( getOwnerQuery() );
    inListVect.toDB( sbToAppendTo, dbType );
    return sbToAppendTo;
  }

  private String       _logicName = "concat";
  private String       _alias = null;
  private Vector       _itemsList = null;
  private final static String ORACLE_CONC_OP = " || ";
  private final static String MS_SQL_CONC_OP = " + ";
  private final static String MY_SQL_CONC_OP = ", ";
  private final static String MS_ACCESS_CONC_OP = " + ";

}
