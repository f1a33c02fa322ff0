/*
 * Empty abstract base tying environments to Lifecycle; it declares no members.
 */
package com.melsaro.topaz.cmdb.server.manage.environment;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

public abstract class AbstractEnvironment implements  Lifecycle{


}
