/*
 * Static factory returning a new TqlPatternManagerImpl for the given local environment, typed as
 * TqlPatternManager.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;

public class TqlPatternManagerFactory
{
  public static TqlPatternManager create(LocalEnvironment localEnvironment)
  {
    return new TqlPatternManagerImpl(localEnvironment);
  }
}
