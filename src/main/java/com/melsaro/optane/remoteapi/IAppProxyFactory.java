/*
 * Contract for obtaining an IAppProxy either from an application context or from a proxy name;
 * both calls may throw CTdException.
 */
package com.melsaro.optane.remoteapi;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;

public interface IAppProxyFactory {
    public IAppProxy getProxy(IApplicationContext context) throws CTdException;
    public IAppProxy getProxy(String proxyName) throws CTdException;
}
