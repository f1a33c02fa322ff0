package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Renders the SQL NULL literal, the same for every supported database.
 */
public class Null
	extends SupportsDatabasesDecorator implements Function, Serializable
{
	// ----------------------------------------------
	// Global Variables (these can be a given)
	// ----------------------------------------------

	/**
	 * the logicName
	 */
  private static final String _logicName		= "Null";

	// ----------------------------------------------
	// Values assigned at run time.
	// ----------------------------------------------

	/**
	 * Default alias to nothing.  This implies do not add the alias onto the function.
	 */
	private String _alias				= null;

  /**
   * the Empty constructor
   */
  public Null()
  {
    // Calling Null() is the same as calling Null(null); no alias is added.
    this(null);
  }

	/**
	 * Constructor
	 */
	public Null(String alias)
	{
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
	 * Returns null, as this function takes no parameters.
	 */
	public Enumeration getParams()
	{
		// Callers must handle a null return here rather than an empty enumeration.
		return null;
	}

  private StringBuffer getNull(StringBuffer sbToAppendTo)
  {
    // There are no parameters and no negation; the output is always the bare keyword.
    sbToAppendTo.append("NULL");
		return sbToAppendTo;
  }

	/**
	 * Returns the SQL NULL literal
	 */
	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
    return getNull(sbToAppendTo);
	}

	/**
	 * Returns the SQL NULL literal
	 */
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
    return getNull(sbToAppendTo);
	}

  /**
   * Returns the SQL NULL literal
   */
  public StringBuffer toMySql(StringBuffer sbToAppendTo)
  {
    return getNull(sbToAppendTo);
  }


	/**
	 * Returns the SQL NULL literal
	 */
	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
    return getNull(sbToAppendTo);
	}

	public String getRealAlias()
	{
		return _alias;
	}

	public String getAlias()
	{
		return ((null == _alias) ? "" : _alias);
	}

	public StringBuffer toDBAliased(StringBuffer sbToAppendTo,
			int databaseProduct)
	{
		// Aliased output is "NULL alias", with one space between them, when an alias is set.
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
