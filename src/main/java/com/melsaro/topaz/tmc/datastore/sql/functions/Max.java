package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;

/**
 * Implementation of "MAX" aggregation function <br>
 * <font color="blue">select MAX(field) from ...</font> - gives the maximum of the expression over the
 * selected rows.
 */
public class Max extends AggrFuncDecorator
{
  /**
   * Constructor
   *
   * @param param the expression (field or nested function) to aggregate
   * @param alias alias for the resulting expression (may be null)
   */
  public Max( SupportsDatabases param, String alias )
  {
    super( param, alias );
  }

  /**
   * Constructor
   *
   * @param param the expression (field or nested function) to aggregate
   */
  public Max( SupportsDatabases param )
  {
    this( param, null );
  }

  protected String getFuncName()
  {
    // Only this name sets Max apart from Min and Sum. Everything else is rendered by
    // AggrFuncDecorator from the parameter and alias.
    return "MAX";
  }
}
