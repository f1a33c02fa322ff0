package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Compares to NULL
 *
 */
public class IsNull2
	extends SupportsDatabasesDecorator
	implements Function, Condition
{
	// ----------------------------------------------
	// Global Variables (these can be a given)
	// ----------------------------------------------
	
	/**
	 * the logicName
	 */
	private String			_logicName			= "IsNull2";
	
	
	// ----------------------------------------------
	// Variables passed in by user
	// ----------------------------------------------
	
	/**
	 * The expression to compare to NULL.
	 */
	private SupportsDatabases	_param;
	
	/**
	 * Not set by either constructor and not used in rendering, so it stays null.
	 */
	private SupportsDatabases _defVal;
	
	// ----------------------------------------------
	// Values assigned at run time.
	// ----------------------------------------------
	
	/**
	 * Whether or not the function returns true or false, if false, NOT is appended
	 * to the function in toDB functions.
	 */
	private String			_notPositive		= "";
	
	/**
	 * Default alias to nothing.  This implies do not add the alias onto the function.
	 */
	private String			_alias				= null;
	
	/**
	 * Constructor
	 */
	public IsNull2(SupportsDatabases param)
	{
		// With no alias, the aliased output is the plain comparison.
		this(param, null);
	}
	
	/**
	 * Constructor
	 */
	public IsNull2(SupportsDatabases param,
			String alias)
	{
		_param = param;
		_alias = alias;
	}
	
	
	/**
	 * Returns the name of the function used in SQL
	 */
	public String getLogicName()
	{
		return _logicName;
	}
	
	/**
	 * Returns the parameter used in the function.
	 */
	public Enumeration getParams()
	{
		// Only the tested expression is a parameter; NULL itself is not.
		Vector rslt = new Vector(1);
		rslt.add(_param);
		return rslt.elements();
	}
	
	
	/**
	 * Sets the function to be positive or negative.
	 */
	public void setPositive(boolean isPositive)
	{
		if (!isPositive)
		{
			// Only a trailing space is needed here, because getStatement already writes " IS "
			// before it.
			_notPositive = new String("NOT ");
		}
		else
		{
			_notPositive = "";
		}
	}
  
  /**
   * Writes " IS NULL" or " IS NOT NULL" after the expression. The leading space separates it from
   * the expression text.
   */
  private StringBuffer getStatement(StringBuffer sbToAppendTo)
  {
    sbToAppendTo.append(" IS ");
    sbToAppendTo.append(_notPositive);
    sbToAppendTo.append("NULL");
		return sbToAppendTo;
  }
	
	
	/**
	 * Returns the SQL string value of the IS NULL comparison
	 */
	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
		// The expression must be written before the IS clause, because the whole comparison is
		// postfix.
		_param.toOracle(sbToAppendTo);
    return getStatement(sbToAppendTo);
	}
	
	/**
	 * Returns the SQL string value of the IS NULL comparison
	 */
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
		_param.toMsSql(sbToAppendTo);
    return getStatement(sbToAppendTo);
	}
  
  /**
   * Returns the SQL string value of the IS NULL comparison
   */
  public StringBuffer toMySql(StringBuffer sbToAppendTo)
  {
		_param.toMySql(sbToAppendTo);
    return getStatement(sbToAppendTo);
  }

	
	/**
	 * Returns the SQL string value of the IS NULL comparison
	 */
	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
		_param.toMsAccess(sbToAppendTo);
    return getStatement(sbToAppendTo);
	}
	
	public String getRealAlias()
	{
		return _alias;
	}
	
	public String getAlias()
	{
		return ((null == _alias) ? "" : _alias);
	}
	
	
	public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
	{
		// The expression gets the owner query before rendering, so it renders in the same query
		// context.
		_param.setOwnerQuery(getOwnerQuery());
		return super.toDB(sbToAppendTo, databaseProduct);
	}
	
	public StringBuffer toDBAliased(StringBuffer sbToAppendTo, 
			int databaseProduct)
	{
		toDB(sbToAppendTo, databaseProduct);
		return _addAlias(sbToAppendTo, databaseProduct);
	}
	
	
	public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 400);
	}
	
	
	public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 200);
	}
	
	public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 300);
	}
	
	
	public StringBuffer toOracleAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 100);
	}
	
	
	private StringBuffer _addAlias(StringBuffer sbToAppendTo, 
				int databaseProduct)
	{
		if (null != _alias)
		{
			sbToAppendTo.append(" ").append(_alias);
		}
		return sbToAppendTo;
	}
  
  public int getOperator()
  {
    // Always 0; this comparison has no separate operator of its own.
    return 0;
  }

  public boolean isPositive()
  {
    // Positive exactly when no NOT has been set, which keeps this in step with setPositive.
    return _notPositive.equals("");
  }

  public void getLiterals(Vector vToAddTo)
  {
    // The tested expression is reported as the only literal.
    vToAddTo.add(_param);
  }
}
