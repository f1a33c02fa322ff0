package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;
import com.melsaro.topaz.util.DbContext;

import java.util.Date;
import java.util.Enumeration;

/**
 * The class represents a string like DateAdd( datetime,seconds )
 */
public class DateAdd extends SupportsDatabasesDecorator implements Function
{
  /**
   * Constructor
   *
   * @param dbCtx - database context used to render the base date function
   * @param f - function representing the base date-time
   * @param secToAdd - seconds to add
   */
  public DateAdd( DbContext dbCtx, Function f, long secToAdd )
  {
    super();

    // The base function is rendered once, in the context's dialect. Later output for any other
    // database still uses this text.
    _sBaseDate = f.toDB( new StringBuffer(), dbCtx.getDbType() ).toString();
    _lSecondsToAdd = secToAdd;
  }

  /**
   * Constructor
   *
   * @param baseDate - base date-time
   * @param secsToAdd - seconds to add
   */
  public DateAdd( long baseDate, long secsToAdd )
  {
    this( baseDate, secsToAdd, null );
  }

  /**
   * Constructor
   *
   * @param baseDate - base date-time
   * @param secsToAdd - seconds to add
   * @param alias  - alias for the resulting expression (may be null)
   */
  public DateAdd( long baseDate, long secsToAdd, String alias )
  {
    super();
    _lBaseDate = baseDate;
    _lSecondsToAdd = secsToAdd;
    _alias = alias;
  }

  /**
   * Constructor
   *
   * @param baseDate - base date-time
   * @param secsToAdd - seconds to add
   */
  public DateAdd( Date baseDate, long secsToAdd )
  {
    this( baseDate, secsToAdd, null );
  }

  /**
   * Constructor
   *
   * @param baseDate - base date-time
   * @param secsToAdd - seconds to add
   * @param alias  - alias for the resulting expression (may be null)
   */
  public DateAdd( Date baseDate, long secsToAdd, String alias )
  {
    super();
    // This converts milliseconds to seconds and truncates any fraction. For example, 1500 ms
    // becomes 1.
    _lBaseDate = baseDate.getTime() / 1000;
    _lSecondsToAdd = secsToAdd;
    _alias = alias;
  }

  /**
   * Constructor
   *
   * @param baseDate -  An SQL statement representing a base date-time, such as getdate()
   * @param secsToAdd - seconds to add
   */
  public DateAdd( String baseDate, long secsToAdd )
  {
    // This constructor leaves _alias null, so no alias is output.
    super();
    _sBaseDate = baseDate;
    _lSecondsToAdd = secsToAdd;
  }

  /**
   * Constructor
   *
   * @param baseDate - An SQL statement representing a base date-time, such as getdate()
   * @param secsToAdd - seconds to add
   * @param alias  - alias for the resulting expression (may be null)
   */
  public DateAdd( String baseDate, long secsToAdd, String alias )
  {
    super();
    _sBaseDate = baseDate;
    _lSecondsToAdd = secsToAdd;
    _alias = alias;
  }

  /**
   * Constructor
   *
   * @param baseDate - An SQL statement representing a base date-time, such as getdate()
   * @param secsToAdd - An SQL statement representing a number of seconds to add
   */
  public DateAdd( String baseDate, String secsToAdd )
  {
    this( baseDate, secsToAdd, null );
  }

  /**
   * Constructor
   *
   * @param baseDate - An SQL statement representing a base date-time, such as getdate()
   * @param secsToAdd - An SQL statement representing a number of seconds to add
   * @param alias  - alias for the resulting expression (may be null)
   */
  public DateAdd( String baseDate, String secsToAdd, String alias )
  {
    super();
    _sBaseDate = baseDate;
    _sSecondsToAdd = secsToAdd;
    _alias = alias;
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
   * This function has no parameter collection.
   *
   * @return always null
   */
  public Enumeration getParams()
  {
    return null;
  }

  private StringBuffer getBaseDateStr( StringBuffer sbToAppendTo )
  {
    // The string form takes priority. The numeric base date is used only when no SQL expression
    // was given.
    if ( _sBaseDate == null )
    {
      return sbToAppendTo.append( _lBaseDate );
    }
    else
    {
      return sbToAppendTo.append( _sBaseDate );
    }
  }

  private StringBuffer getSecsToAddStr( StringBuffer sbToAppendTo )
  {
    if ( _sSecondsToAdd == null )
    {
      return sbToAppendTo.append( _lSecondsToAdd );
    }
    else
    {
      return sbToAppendTo.append( _sSecondsToAdd );
    }
  }

  /**
   * To get function name used in Oracle
   * @return empty string, Oracle uses date arithmetic instead
   */
  public String getOracleName()
  {
    return "";
  }

  /**
   * To get function name used in Microsoft SQL
   * @return function name
   */
  public String getMsSqlName()
  {
    return "DATEADD";
  }

  /**
   * To get function name used in MySQL
   * @return function name
   */
  public String getMySqlName()
  {
    return "DATE_ADD";
  }

  /**
   * To get function name used in Microsoft Access
   * @return function name
   */
  public String getMsAccessName()
  {
    return "DATEADD";
  }

  /**
   * Generate string representation of DateAdd object for Oracle RDB
   */
  public StringBuffer toOracle( StringBuffer sbToAppendTo )
  {
    //implemented by calculating days to add
    getBaseDateStr( sbToAppendTo ).append( " + (" );
    getSecsToAddStr( sbToAppendTo );
    // Turns seconds into days for Oracle date arithmetic. For example, 3600 seconds becomes
    // 3600/86400, about 0.0417 of a day.
    sbToAppendTo.append( "/ (60*60*24))" );

    return sbToAppendTo;
  }

  /**
   * Generate string representation of DateAdd object for Microsoft SQL RDB
   */
  public StringBuffer toMsSql( StringBuffer sbToAppendTo )
  {
    sbToAppendTo.append( getMsSqlName() );
    // MS SQL argument order is unit, amount, date. The MySQL and Access forms below put the date
    // before the amount.
    sbToAppendTo.append( "(s, " );
    getSecsToAddStr( sbToAppendTo ).append( ',' );
    getBaseDateStr( sbToAppendTo ).append( ") " );

    return sbToAppendTo;
  }

  /**
   * Generate string representation of DateAdd object for MySQL RDB
   */
  public StringBuffer toMySql( StringBuffer sbToAppendTo )
  {
    sbToAppendTo.append( getMySqlName() ).append( '(' );
    getBaseDateStr( sbToAppendTo ).append( ", INTERVAL " );
    getSecsToAddStr( sbToAppendTo ).append( " SECOND)" );

    return sbToAppendTo;
  }

  /**
   * Generate string representation of DateAdd object for MS Access RDB
   */
  public StringBuffer toMsAccess( StringBuffer sbToAppendTo )
  {
    sbToAppendTo.append( getMsAccessName() );
    sbToAppendTo.append( "('s', " );
    getBaseDateStr( sbToAppendTo ).append( ',' );
    getSecsToAddStr( sbToAppendTo ).append( ')' );

    return sbToAppendTo;
  }

  /**
   * Gets the alias defined by the user, or null if none was defined
   *
   * @return the alias or null
   */
  public String getRealAlias()
  {
    return _alias;
  }

  /**
   * Gets alias of the expression, or "" if none was defined
   *
   * @return the alias or ""
   */
  public String getAlias()
  {
    return ( null == _alias ) ? "" : _alias;
  }

  public StringBuffer toDBAliased( StringBuffer sbToAppendTo, int databaseProduct )
  {
    toDB( sbToAppendTo, databaseProduct );
    return _addAlias( sbToAppendTo, databaseProduct );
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

  private StringBuffer _addAlias( StringBuffer sbToAppendTo, int databaseProduct )
  {
    if ( null != _alias )
    {
      sbToAppendTo.append( " " ).append( _alias );
    }
    return sbToAppendTo;
  }

  /**
   * Static, so every instance shares one value, and a change affects them all.
   */
  protected static String _logicName = "DateAdd"; //class property
  private long    _lBaseDate;
  private long    _lSecondsToAdd;
  private String _sBaseDate;
  private String _sSecondsToAdd;
  private String          _alias;
}
