/*
 * Exposes the configurator's settings as an MBean; all behaviour is inherited.
 */
package com.melsaro.topaz.scriptrepository;

public class ScriptRepositoryLoaderJMX extends ScriptRepositoryConfiguratorImpl implements ScriptRepositoryLoaderJMXMBean
{
    public ScriptRepositoryLoaderJMX() {
    }



}
