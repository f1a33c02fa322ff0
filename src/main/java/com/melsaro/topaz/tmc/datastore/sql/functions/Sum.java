package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;

/**
 * Implementation of "SUM" aggregation function <br>
 * <font color="blue">select SUM(field) from ...</font> - gives the sum of the expression over the
 * selected rows.
 */
public class Sum extends AggrFuncDecorator
{
  /**
   * Constructor
   *
   * @param param the expression (field or nested function) to aggregate
   * @param alias alias for the resulting expression (may be null)
   */
  public Sum( SupportsDatabases param, String alias )
  {
    super( param, alias );
  }

  /**
   * Constructor
   *
   * @param param the expression (field or nested function) to aggregate
   */
  public Sum( SupportsDatabases param )
  {
    this( param, null );
  }

  protected String getFuncName()
  {
    // Only this name sets Sum apart from Max and Min. Everything else is rendered by
    // AggrFuncDecorator from the parameter and alias.
    return "SUM";
  }
}
