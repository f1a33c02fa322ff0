/*
 * Subsystem manager whose only behaviour is logging an info message on startUp; shutdown does
 * nothing, and the constructor passes the local environment to AbstractSubsystemManager.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

class TqlPatternCalcProcessManagerImpl extends AbstractSubsystemManager
  implements TqlPatternCalcProcessManager
{
  public TqlPatternCalcProcessManagerImpl(LocalEnvironment localEnvironment) { super(localEnvironment); }

  public void startUp()
  {
    CmdbLogFactory.getCMDBInfoLog().info("Tql Pattern Calc Process Manager started up properly !!!");
  }

  public void shutdown()
  {
  }
}
