package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Vector;

/**
 * Condition that holds when one bit of a number is set, e.g. bit 3 of x:
 * <font color="blue">BITAND(x, 4) &lt;&gt; 0</font> for Oracle, <font color="blue">(x &amp; 4) &lt;&gt; 0</font>
 * for MS SQL and MySQL, <font color="blue">((x \ 4) MOD 2) = 1</font> for MS Access.
 * Setting it to non positive checks that the bit is clear.
 */
public class IsBitSet extends SupportsDatabasesDecorator implements Condition
{
  /**
   * @param number the number whose bit is checked
   * @param bitPosition the 1-based position of the bit (1 is the lowest bit)
   */
  public IsBitSet( SupportsDatabases number, int bitPosition )
  {
    super();
    _number = number;
    // Turns the 1-based position into a mask: position 3 gives 1L << 2 = 4. A long shift count is
    // taken modulo 64, so only positions 1 to 64 give distinct masks.
    _bitValue = 1L << ( bitPosition - 1 );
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

  public void getLiterals( Vector v )
  {
    v.add( _number );
  }

  private StringBuffer number( StringBuffer sb, int databaseProduct )
  {
    // The number gets this condition's owner query before it is rendered.
    _number.setOwnerQuery( getOwnerQuery() );
    return _number.toDB( sb, databaseProduct );
  }

  public StringBuffer toOracle( StringBuffer sb )
  {
    sb.append( "BITAND(" );
    number( sb, 100 ).append( ", " ).append( _bitValue ).append( ')' );
    return sb.append( _isPositive ? " <> 0" : " = 0" );
  }

  public StringBuffer toMsSql( StringBuffer sb )
  {
    sb.append( '(' );
    number( sb, 200 ).append( " & " ).append( _bitValue ).append( ')' );
    return sb.append( _isPositive ? " <> 0" : " = 0" );
  }

  public StringBuffer toMySql( StringBuffer sb )
  {
    sb.append( '(' );
    number( sb, 300 ).append( " & " ).append( _bitValue ).append( ')' );
    return sb.append( _isPositive ? " <> 0" : " = 0" );
  }

  public StringBuffer toMsAccess( StringBuffer sb )
  {
    sb.append( "((" );
    // Here the bit is read with integer division and MOD 2 instead of a mask. Example: x = 13 with
    // mask 4 gives 13 \ 4 = 3, and 3 MOD 2 = 1, so the bit is set.
    number( sb, 400 ).append( " \\ " ).append( _bitValue ).append( ") MOD 2)" );
    return sb.append( _isPositive ? " = 1" : " = 0" );
  }

  private SupportsDatabases _number;
  private long              _bitValue;
  private boolean           _isPositive = true;
}
