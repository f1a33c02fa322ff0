/*
 * Entities business-process decorator that only sets up a per-instance log4j category for its own
 * class.
 */
package com.melsaro.topaz.tmc.bizprocess.entities;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class EntitiesImpl extends TopazStatelessBizProcessDecorator
  implements EntitiesTBP
{
  protected transient Category _category;
  /**
   * Set on first construction, then reused by later instances.
   */
  static Class entitiesImplClass;

  public EntitiesImpl()
  {
    this._category = Log4jCategoryFactory.getInstance(entitiesImplClass == null ? (entitiesImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.entities.EntitiesImpl")) : entitiesImplClass);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrows the checked lookup failure as an unchecked error, keeping its message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
