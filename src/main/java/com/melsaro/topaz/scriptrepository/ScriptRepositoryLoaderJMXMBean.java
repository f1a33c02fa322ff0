/*
 * Standard-MBean interface for ScriptRepositoryLoaderJMX; adds nothing to the configurator.
 */
package com.melsaro.topaz.scriptrepository;

public interface ScriptRepositoryLoaderJMXMBean extends ScriptRepositoryConfigurator {

}
