/*
 * Reads naming and EJB settings from TopazConfiguration and builds a JNDI InitialContext on first
 * use, caching it in a static field that later calls return as it is.
 */
package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class BizProcessUtilsCommon {
    private static InitialContext _initialContext = null;
    private static Log _cat = LogFactory.getEasyLog(BizProcessUtilsCommon.class);

    protected BizProcessUtilsCommon() {
    }

    /**
     * Returns false only when the setting is present and differs from "yes" in any letter case; an
     * absent setting gives true, so "YES" and no entry both mean true while "no" means false.
     */
    public static boolean useEJB() {
        TopazConfiguration conf = TopazConfiguration.getInstance();
        String useEJBstr = conf.get("global.configuration.topaz.useEJB");
        if (useEJBstr != null && !useEJBstr.equalsIgnoreCase("yes")) {
            return false;
        }
        return true;
    }

    public static InitialContext getInitialContext() throws NamingException {
        if (_initialContext == null) {
            TopazConfiguration conf = TopazConfiguration.getInstance();
            String url = conf.get("global.configuration.topaz.jndi.provider.url", "localhost:1099");
            String factoryUrlPkgs = conf.get("global.configuration.topaz.jndi.factory.url.pkgs", "org.jboss.naming");
            String initialContextFactory = conf.get("global.configuration.topaz.jndi.factory.initial", "org.jnp.interfaces.NamingContextFactory");

            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);


            // A URL beginning with "localhost", the default "localhost:1099" included, is not
            // passed as PROVIDER_URL.
            if (!url.startsWith("localhost")) {
                env.put(Context.PROVIDER_URL, url);
            }

            env.put("java.naming.factory.url.pkgs", factoryUrlPkgs);

            // On failure the error is logged as fatal and rethrown, and _initialContext stays
            // null, so the next call tries again.
            try {
                _initialContext = new InitialContext(env);
            } catch (NamingException ne) {
                String msg = "We were unable to get a connection to the Naming Service " +
                        "at " + url + "Please make sure that the server is running.";
                _cat.fatal(msg, ne);
                throw ne;
            }
        }
        return _initialContext;
    }
}
