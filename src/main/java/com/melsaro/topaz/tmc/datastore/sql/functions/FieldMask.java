package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Condition that holds when each bit set in the mask is also set in the checked value; all SQL is
 * delegated to a group of per-bit conditions built once in the constructor.
 */
public class FieldMask
  extends SupportsDatabasesDecorator implements Function, Condition
{

  private String _logicName = "FieldMask";
	
	private SupportsDatabases _numberToBitwiseCheck = null;
	
	private int _bitMask = 0;
	
	private String _alias = null;		// Optional, this is how the results are returned.
										// if it is null, then no alias is applied.
  
  private ConditionGroup _bitwiseCompareExpression = null;
	
	/** Creates a new instance of FieldMask
   * @param numberToBitwiseCheck The number to do the bitwise comparison on
   * @param bitMask The bitmask, the set bits from the mask will be used to
   * generate a condition to determine whether or not bits are set in numberToBitwiseCheck
   */
	public FieldMask(SupportsDatabases numberToBitwiseCheck, int bitMask)
	{
    _numberToBitwiseCheck = numberToBitwiseCheck;
    _bitMask = bitMask;
    // The group is filled only here, so changing the mask later would not change the generated
    // SQL.
    _bitwiseCompareExpression = new ConditionGroup(ConditionGroup.OR);
    // i is the 1-based position of the bit held in bitToCheck; bitToCheck walks the powers of two.
    int i = 1,
      bitToCheck = 1;
    // A zero or negative mask never enters the loop and leaves the group empty. For example, mask
    // 5 (binary 101) adds IsBitSet for positions 1 and 3.
    while (bitToCheck > 0 && bitToCheck <= bitMask)
    {
      // Only bits present in the mask produce a condition, so each one needs its own IsBitSet
      // entry in the group.
      if ((bitToCheck & bitMask) != 0)
      {
        _bitwiseCompareExpression.add(new IsBitSet(numberToBitwiseCheck, i));
      }
      bitToCheck <<= 1;
      ++i;
    }
  }
	
	/** 
   * Create a new instance of FieldMask, and set the alias (the name which
   * will be used to identify the results).
   * @param numberToBitwiseCheck The number to do the bitwise comparison on
   * @param bitMask The bitmask, the set bits from the mask will be used to
   * generate a condition to determine whether or not bits are set in numberToBitwiseCheck
   * @param alias The name to assign to the results.
   */
	public FieldMask(SupportsDatabases numberToBitwiseCheck, int bitMask, String alias)
	{
		// The alias is set after the mask conditions are built; it affects only the aliased
		// output.
		this(numberToBitwiseCheck, bitMask);
		setAlias(alias);
	}
	
	public String getLogicName()
	{
		return _logicName;
	}
	
	public Enumeration getParams()
	{
		Vector params = new Vector(2);
		params.add(_numberToBitwiseCheck);
		// The mask is reported as an Integer, not as the generated conditions.
		params.add(new Integer(_bitMask));
		return params.elements();
	}
	
	public void setAlias(String alias)
	{
		_alias = alias;
	}
	
	public String getAlias()
	{
		// Callers that need to tell "no alias" from an empty alias must use getRealAlias.
		return (null == _alias ? "" : _alias);
	}
	
	public String getRealAlias()
	{
		return _alias;
	}
	
	/**
	 * Not called anywhere in this class; toDB does the same work.
	 */
	private StringBuffer _toAllDBs(StringBuffer sbToAppendTo, int dbType)
	{
    return _bitwiseCompareExpression.toDB(sbToAppendTo, dbType);
	}
	
	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
    return _bitwiseCompareExpression.toOracle(sbToAppendTo);
	}
	
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
    return _bitwiseCompareExpression.toMsSql(sbToAppendTo);
	}
	
	public StringBuffer toMySql(StringBuffer sbToAppendTo)
	{
    return _bitwiseCompareExpression.toMySql(sbToAppendTo);
	}
	
	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
    return _bitwiseCompareExpression.toMsAccess(sbToAppendTo);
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
	
	
	/**
	 * The expression is rendered first and the alias is appended after it, separated by one space.
	 */
	public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int dbProd)
	{
		toDB(sbToAppendTo, dbProd);
		return _addAlias(sbToAppendTo);
	}
	

  /**
   * Positive, operator and literals all come from the inner group, so negation applies to the
   * whole bit test.
   */
  public boolean isPositive()
  {
    return _bitwiseCompareExpression.isPositive();
  }

  public void setPositive(boolean isPositive)
  {
    _bitwiseCompareExpression.setPositive(isPositive);
  }

  public int getOperator()
  {
    return _bitwiseCompareExpression.getOperator();
  }

  public void getLiterals(Vector vToAddTo)
  {
    _bitwiseCompareExpression.getLiterals(vToAddTo);
  }

  public StringBuffer toDB(StringBuffer sbToAppendTo, int dbType)
  {
    return _bitwiseCompareExpression.toDB(sbToAppendTo, dbType);
  }
  
  private StringBuffer _addAlias(StringBuffer sbToAppendTo)
	{
		if (null != _alias)
		{
			sbToAppendTo.append(" ").append(_alias);
		}
		return sbToAppendTo;
	}
}
