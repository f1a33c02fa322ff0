package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Takes the modulos (remainder) of a division operation.
 *
 */
public class Modulo
  extends SupportsDatabasesDecorator implements Function
{
	/** Global variables (these can be a given) */
	/** Name of function as defined for SQL */
  private String _logicName = "Modulo";

	/*-- Variables passed in by user ------------------*/
	/** Number to divide */
	private Object _numberToDivide = null;

	/** Number which is the divisor */
	private Object _divisor = null;

	/** Default alias to nothing. */
	private String _alias = null;

	/*-- Internal Variables ---------------------------*/
	/** Modulo operation for Oracle (take remainder) */
	private String ORACLE_MOD = "MOD";

	/**
	 * Constructor
	 * @param numberToDivide Decimal value to take modulo of
	 * @param divisor Number which is the divisor
	 */
	public Modulo(SupportsDatabases numberToDivide, SupportsDatabases divisor)
	{
		_numberToDivide = numberToDivide;
		_divisor = divisor;
	}

	public Modulo(SupportsDatabases numberToDivide, int divisor)
	{
    // The int is boxed so that the Integer constructor handles it.
    this(numberToDivide, new Integer(divisor));
	}

  public Modulo(SupportsDatabases numberToDivide, Integer divisor)
	{
		_numberToDivide = numberToDivide;
		_divisor = divisor;
  }

  public Modulo(int numberToDivide, SupportsDatabases divisor)
  {
    this(new Integer(numberToDivide), divisor);
  }

  public Modulo(Integer numberToDivide, SupportsDatabases divisor)
  {
		_numberToDivide = numberToDivide;
		_divisor = divisor;
  }

	/**
	 * Constructor
	 * @param numberToDivide Decimal value to take modulo of
	 * @param divisor Number which is the divisor
	 */
	public Modulo(SupportsDatabases numberToDivide, SupportsDatabases divisor,
			String alias)
	{
		this(numberToDivide, divisor);
		setAlias(alias);
	}

	public Modulo(SupportsDatabases numberToDivide, int divisor, String alias)
	{
    this(numberToDivide, new Integer(divisor), alias);
	}

  public Modulo(SupportsDatabases numberToDivide, Integer divisor, String alias)
	{
    this(numberToDivide, divisor);
		setAlias(alias);
  }

  public Modulo(int numberToDivide, SupportsDatabases divisor, String alias)
  {
    this(new Integer(numberToDivide), divisor, alias);
  }

  public Modulo(Integer numberToDivide, SupportsDatabases divisor,
      String alias)
  {
    this(numberToDivide, divisor);
		setAlias(alias);
  }

	public String getLogicName()
	{
		return _logicName;
	}

	public Enumeration getParams()
	{
		Vector params = new Vector(2);
		params.add(_numberToDivide);
		params.add(_divisor);
		return params.elements();
	}

	public void setAlias(String alias)
	{
		_alias = alias;
	}

	public String getAlias()
	{
		return (null == _alias ? "" : _alias);
	}

	public String getRealAlias()
	{
		return _alias;
	}

	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
		// Oracle has no modulo operator, so it uses the function form MOD(a,b); the other products
		// use the infix form.
		sbToAppendTo.append(' ').append(ORACLE_MOD).append('(');

    // An operand that is not an expression is an Integer and is appended as its decimal text.
    if (_numberToDivide instanceof SupportsDatabases)
    {
      ((SupportsDatabases)_numberToDivide).toOracle(sbToAppendTo);
    }
    else
    {
		  sbToAppendTo.append(_numberToDivide);
    }


		sbToAppendTo.append(',');

    if (_divisor instanceof SupportsDatabases)
    {
      ((SupportsDatabases)_divisor).toOracle(sbToAppendTo);
    }
    else
    {
		  sbToAppendTo.append(_divisor);
    }

		sbToAppendTo.append(')');

		return sbToAppendTo;
	}

	/**
	 * This produces the infix form (a % b).
	 */
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
		return toOperatorBased(sbToAppendTo, "%", 200);
	}

	/**
	 * MySQL takes the same infix form (a % b).
	 */
	public StringBuffer toMySql(StringBuffer sbToAppendTo)
	{
		return toOperatorBased(sbToAppendTo, "%", 300);
	}

	/**
	 * MS Access uses MOD as an infix operator: (a MOD b).
	 */
	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
		return toOperatorBased(sbToAppendTo, "MOD", 400);
	}

	public StringBuffer toOracleAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 100);
	}

	public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 200);
	}

	public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 300);
	}

	public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo)
	{
		return toDBAliased(sbToAppendTo, 400);
	}

	public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int dbProd)
	{
		// The alias goes after the closing parenthesis, separated by one space.
		toDB(sbToAppendTo, dbProd);
		return addAlias(sbToAppendTo);
	}

	/**
	 * Converts the expression to SQL sting which is specific to a database product
	 * BASED ON OPERATIONS/OPERATORS.  I.e., []'s and %.
	 *
	 * @param sbToAppendTo The SQL representation of the function will be appended
	 * 		onto this StringBuffer.
	 * @param operatorString SQL string representing the operator (% for Modulo)
	 * @param dbProd the database product the operands are rendered for
	 * @return StringBuffer The SQL representation will be appended onto the
	 * 		end of the sbToAppendTo string buffer.  The passed in string buffer is returned.
	 */
	private StringBuffer toOperatorBased(StringBuffer sbToAppendTo, String operatorString,
			int dbProd)
	{
		// The owner query is passed to each expression operand before it renders, so operands
		// render in the same query context.
		DatabaseQuery ownerQuery = getOwnerQuery();
    // The parentheses keep the operator's precedence from mixing with the surrounding SQL.
    sbToAppendTo.append(" (");

    if (_numberToDivide instanceof SupportsDatabases)
    {
      SupportsDatabases sd = (SupportsDatabases)_numberToDivide;
      sd.setOwnerQuery(ownerQuery);
      sd.toDB(sbToAppendTo, dbProd);
    }
    else
    {
		  sbToAppendTo.append(_numberToDivide);
    }

		// Spaces on both sides are required for a word operator such as MOD to stay separate from
		// the operands.
		sbToAppendTo.append(' ').append(operatorString).append(' ');

    if (_divisor instanceof SupportsDatabases)
    {
      SupportsDatabases sd = (SupportsDatabases)_divisor;
      sd.setOwnerQuery(ownerQuery);
      sd.toDB(sbToAppendTo, dbProd);
    }
    else
    {
		  sbToAppendTo.append(_divisor);
    }

		sbToAppendTo.append(')');

		return sbToAppendTo;
	}

	private StringBuffer addAlias(StringBuffer sbToAppendTo)
	{
		if (null != _alias)
		{
			sbToAppendTo.append(' ').append(_alias);
		}
		return sbToAppendTo;
	}
}
