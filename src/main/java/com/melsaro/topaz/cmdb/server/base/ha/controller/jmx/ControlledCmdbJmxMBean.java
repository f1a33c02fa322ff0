/*
 * Empty MBean interface reusing CmdbJmxMBean for the controlled server.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.jmx;

import com.melsaro.topaz.cmdb.server.base.jmx.CmdbJmxMBean;

public interface ControlledCmdbJmxMBean extends CmdbJmxMBean{
}
