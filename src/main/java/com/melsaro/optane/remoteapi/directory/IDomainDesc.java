/*
 * Exposes two String getters for a domain, getDomainName and getPhysDir, and no setters.
 */
package com.melsaro.optane.remoteapi.directory;

public interface IDomainDesc {
    String getDomainName();

    String getPhysDir();
}
