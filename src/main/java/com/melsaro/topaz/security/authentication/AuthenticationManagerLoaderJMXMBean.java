/*
 * Read-only JMX view of the loader's file pattern, configuration folder and loaded strategy
 * domains.
 */
package com.melsaro.topaz.security.authentication;

public interface AuthenticationManagerLoaderJMXMBean {

    public String getConfigurationFileNamePattern();

    // for jmx
    public String getConfigurationFilesFolder();

    // for jmx
    public String getStrategyDomainsList();
}
