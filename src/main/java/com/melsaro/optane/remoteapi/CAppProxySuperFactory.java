/*
 * Resolves an application name to a registered proxy factory, or to a proxy built from a context.
 * A static initializer fills a shared name-to-factory map once, at class load and by reflection.
 * Both lookups only read that map and throw CTdException for any name it lacks.
 */
package com.melsaro.optane.remoteapi;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class CAppProxySuperFactory {
    /**
     * Written only inside the static block; class initialization completes before any other thread
     * can use the class, so later reads see the filled map.
     */
    private static Map entityTypes2Factories = new HashMap();
    static {
        try {
            // Loading by name lets this class compile without that factory. Any load or invoke
            // failure aborts class initialization, and later uses of this class then fail with
            // NoClassDefFoundError.
            Class clazz = Class.forName("com.melsaro.td.saserver.saapi.CSiteAdminAppProxyFactory");
            Method m = clazz.getMethod("getInstance");
            IAppProxyFactory result = (IAppProxyFactory) m.invoke(null);

            // This is the only key registered, so lookups succeed only for exactly "SITEADMIN",
            // matched case-sensitively.
            entityTypes2Factories.put("SITEADMIN", result);
        }catch(Exception ignore) {
            throw new IllegalArgumentException("Failed to initialize proxy factory " + ignore.getMessage());
        }
    }

    private CAppProxySuperFactory() {

    }

    public static IAppProxyFactory getFactory(String applicationName) throws CTdException {
        IAppProxyFactory proxy = (IAppProxyFactory) entityTypes2Factories.get(applicationName);

        if (proxy == null) {
            throw new CTdException("Cannot find the factory corresponding to '" + applicationName + "'");
        }

        return proxy;
    }

    public static IAppProxy getProxy(IApplicationContext context, String applicationName) throws CTdException {
        IAppProxyFactory factory = (IAppProxyFactory) entityTypes2Factories.get(applicationName);

        if (factory == null) {
            throw new CTdException("Cannot find the factory corresponding to '" + applicationName + "'");
        }

        return factory.getProxy(context);
    }
}
