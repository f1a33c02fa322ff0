/*
 * Marker subsystem contract that declares no methods beyond those of SubsystemManager.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

public interface TqlPatternCalcProcessManager extends SubsystemManager {
}
