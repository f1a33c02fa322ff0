package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Replaces an expression with a default when it is NULL, using each database's own function: NVL,
 * ISNULL, IFNULL, or an IIF form.
 */
public class IsNull
	extends SupportsDatabasesDecorator
	implements Function
{
	// ----------------------------------------------
	// Global Variables (these can be a given)
	// ----------------------------------------------
	
	/**
	 * the logicName
	 */
	private String			_logicName			= "IsNull";
	
	
	// ----------------------------------------------
	// Variables passed in by user
	// ----------------------------------------------
	
	/**
	 * The expression to test for null.
	 */
	private SupportsDatabases	_param;
	
	/**
	 * The default value to return if the expression is null.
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
	public IsNull(SupportsDatabases param, SupportsDatabases defVal)
	{
		// A null alias means the aliased output adds no alias text.
		this(param, defVal, null);
	}
	
	/**
	 * Constructor
	 */
	public IsNull(SupportsDatabases param, SupportsDatabases defVal,
			String alias)
	{
		// Both expressions are required by every render method; a null one fails when SQL is
		// generated.
		_param = param;
		_defVal = defVal;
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
	 * Returns the parameters used in the function.
	 */
	public Enumeration getParams()
	{
		Vector rslt = new Vector(2);
		rslt.add(_param);
		// The parameter order is the expression, then the default, matching the argument order in
		// the SQL.
		rslt.add(_defVal);
		return rslt.elements();
	}
	
	
	/**
	 * Sets the function to be positive or negative.
	 */
	public void setPositive(boolean isPositive)
	{
		if (!isPositive)
		{
			// The padding spaces keep NOT from joining the text before it or the function name
			// after it.
			_notPositive = new String(" NOT ");
		}
		else
		{
			_notPositive = "";
		}
	}
	
	
	/**
	 * Returns the SQL string value of the IsNull function
	 */
	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
		// The optional NOT is placed before the function name, so it negates the returned value,
		// not the null test.
		sbToAppendTo.append(_notPositive);
		sbToAppendTo.append("NVL");
		sbToAppendTo.append("(");
		_param.toOracle(sbToAppendTo);
		sbToAppendTo.append(", ");
		_defVal.toOracle(sbToAppendTo);
		sbToAppendTo.append(")");
		return sbToAppendTo;
	}
	
	/**
	 * Returns the SQL string value of the IsNull function
	 */
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
		sbToAppendTo.append(_notPositive);
		sbToAppendTo.append("ISNULL");
		sbToAppendTo.append("(");
		_param.toMsSql(sbToAppendTo);
		sbToAppendTo.append(", ");
		_defVal.toMsSql(sbToAppendTo);
		sbToAppendTo.append(")");
		return sbToAppendTo;
	}
	
  /**
   * Returns the SQL string value of the IsNull function
   */
  public StringBuffer toMySql(StringBuffer sbToAppendTo)
  {
    sbToAppendTo.append(_notPositive);
    sbToAppendTo.append("IFNULL");
    sbToAppendTo.append("(");
    _param.toMySql(sbToAppendTo);
    sbToAppendTo.append(", ");
    _defVal.toMySql(sbToAppendTo);
    sbToAppendTo.append(")");
    return sbToAppendTo;
  }

	
	/**
	 * Returns the SQL string value of the IsNull function
	 */
	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
		// MsAccess does not have a inline isNull function
		sbToAppendTo.append("IIF(");
		// Here NOT lands inside the IIF test, so it flips which branch is chosen instead of
		// negating the result.
		sbToAppendTo.append(_notPositive);
		// IIF(ISNULL(x), default, x) gives the default when x is NULL and otherwise x. This
		// renders x twice, so the expression appears twice in the SQL.
		sbToAppendTo.append("ISNULL(");
		_param.toMsAccess(sbToAppendTo);
		sbToAppendTo.append("),");
		_defVal.toMsAccess(sbToAppendTo);
		sbToAppendTo.append(",");
		_param.toMsAccess(sbToAppendTo);
		sbToAppendTo.append(")");
		return sbToAppendTo;
	}
	
	/**
	 * Returns null when no alias was given; getAlias returns an empty string instead.
	 */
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
		// context. The default value is not given the owner query here.
		_param.setOwnerQuery(getOwnerQuery());
		return super.toDB(sbToAppendTo, databaseProduct);
	}
	
	public StringBuffer toDBAliased(StringBuffer sbToAppendTo, 
			int databaseProduct)
	{
		// The alias goes after the whole function call, separated by one space.
		toDB(sbToAppendTo, databaseProduct);
		return _addAlias(sbToAppendTo, databaseProduct);
	}
	
	
	/**
	 * 100, 200, 300 and 400 are the product codes for Oracle, MS SQL, MySQL and MS Access, as used
	 * throughout these classes.
	 */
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
	
	
	/**
	 * The database product is accepted but does not change how the alias is written.
	 */
	private StringBuffer _addAlias(StringBuffer sbToAppendTo, 
				int databaseProduct)
	{
		if (null != _alias)
		{
			sbToAppendTo.append(" ").append(_alias);
		}
		return sbToAppendTo;
	}
}
