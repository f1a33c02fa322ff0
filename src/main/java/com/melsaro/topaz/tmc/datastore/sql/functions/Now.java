package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;

/**
 * The current date and time of the database server, in each database's own form:
 * SYSDATE for Oracle, GETDATE() for MS SQL, NOW() for MySQL and Now() for MS Access.
 */
public class Now extends SupportsDatabasesDecorator implements Function
{
  /**
   * Constructor
   */
  public Now()
  {
    // A null alias means toDBAliased writes the bare expression.
    this( null );
  }

  /**
   * Constructor
   *
   * @param alias alias for the resulting expression (may be null)
   */
  public Now( String alias )
  {
    super();
    _alias = alias;
  }

  public String getLogicName()
  {
    return "Now";
  }

  /**
   * This function has no parameters.
   *
   * @return always null
   */
  public Enumeration getParams()
  {
    return null;
  }

  public StringBuffer toOracle( StringBuffer sbToAppendTo )
  {
    return sbToAppendTo.append( "SYSDATE" );
  }

  public StringBuffer toMsSql( StringBuffer sbToAppendTo )
  {
    return sbToAppendTo.append( "GETDATE()" );
  }

  public StringBuffer toMySql( StringBuffer sbToAppendTo )
  {
    return sbToAppendTo.append( "NOW()" );
  }

  public StringBuffer toMsAccess( StringBuffer sbToAppendTo )
  {
    return sbToAppendTo.append( "Now()" );
  }

  public String getRealAlias()
  {
    return _alias;
  }

  public String getAlias()
  {
    // A missing alias becomes an empty string here, while getRealAlias keeps null so callers can
    // tell that none was set.
    return ( null == _alias ) ? "" : _alias;
  }

  public StringBuffer toDBAliased( StringBuffer sbToAppendTo, int databaseProduct )
  {
    toDB( sbToAppendTo, databaseProduct );
    if ( null != _alias )
    {
      // The alias follows the expression after one space, with no AS, e.g. "GETDATE() created".
      sbToAppendTo.append( " " ).append( _alias );
    }
    return sbToAppendTo;
  }

  public StringBuffer toOracleAliased( StringBuffer sbToAppendTo )
  {
    // 100, 200, 300 and 400 are the product codes that the Oracle, MS SQL, MySQL and MS Access
    // paths use throughout these classes.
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

  private String _alias = null;
}
