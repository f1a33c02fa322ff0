package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;

/**
 * Implementation of "MIN" aggregation function <br>
 * <font color="blue">select MIN(field) from ...</font> - gives the minimum of the expression over the
 * selected rows.
 */
public class Min extends AggrFuncDecorator
{
  /**
   * Constructor
   *
   * @param param the expression (field or nested function) to aggregate
   * @param alias alias for the resulting expression (may be null)
   */
  public Min( SupportsDatabases param, String alias )
  {
    super( param, alias );
  }

  /**
   * Constructor
   *
   * @param param the expression (field or nested function) to aggregate
   */
  public Min( SupportsDatabases param )
  {
    this( param, null );
  }

  protected String getFuncName()
  {
    // Only this name sets Min apart from Max and Sum. Everything else is rendered by
    // AggrFuncDecorator from the parameter and alias.
    return "MIN";
  }
}
