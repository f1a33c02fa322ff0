/*
 * Creates the pattern calc process manager for a local environment, returning a new
 * TqlPatternCalcProcessManagerImpl typed as its interface.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;

public class TqlPatternCalcProcessManagerFactory
{
  public static TqlPatternCalcProcessManager create(LocalEnvironment localEnvironment)
  {
    return new TqlPatternCalcProcessManagerImpl(localEnvironment);
  }
}
