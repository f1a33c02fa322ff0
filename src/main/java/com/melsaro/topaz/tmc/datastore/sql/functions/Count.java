package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;

/**
 * Implementation of "count" aggregation function <br>
 * <font color="blue">select count(*) from ...</font> - this does not need function parameters
 * so this function is really only logic add "FUNC_NAME(" to output SQL expression's start
 * plus ")" to end.<br>
 * For nested expressions like <font color="blue">select count(DISTINCT recrdattr.execution_id)</font> function has
 * SupportsDatabases object param that will be added to output.
 */
public class Count extends AggrFuncDecorator
{
  /**
   * Constructor
   *
   * @param param only needed for nested expressions, otherwise can be null.
   * @param alias alias for the resulting expression (may be null)
   */
  public Count( SupportsDatabases param, String alias )
  {
    super( param, alias );
  }

  /**
   * Constructor
   *
   * @param param only needed for nested expressions, otherwise can be null.
   */
  public Count( SupportsDatabases param )
  {
    this( param, null );
  }

  protected String getFuncName()
  {
    return "COUNT";
  }
}
