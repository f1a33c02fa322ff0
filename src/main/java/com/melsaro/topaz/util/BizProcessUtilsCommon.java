package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class BizProcessUtilsCommon {

    private static InitialContext _initialContext = null;

    protected BizProcessUtilsCommon() {
    }


    /**
     * Only a missing property keeps the default of true; any value other than "yes" (case
     * ignored), including "no" or a typo, turns EJB use off.
     */
    public static boolean useEJB() {
         TopazConfiguration conf = TopazConfiguration.getInstance();
        // get the value of the property telling us if we should be using EJBs;
        // the default value is yes
        String useEJBstr = conf.get("global.configuration.topaz.useEJB");

        // initailize the return value to true (always use EJBs)
        boolean useEJB = true;

        // if the property exists, then set the return value to check what the
        // property says
        if (useEJBstr != null) {

            // if the property is set to "yes", then leave the return value
            // alone
            if (useEJBstr.equalsIgnoreCase("yes"))
            {    /* do nothing */}
            // otherwise the property is set to anything other than "yes", so
            // set the return value to false.  We are only expecting "yes"
            // and "no" as values for this property.
            else
            {
                useEJB = false;
            }
        }

        return useEJB;
    }

    /**
     * The context is created once and cached in a static field; later calls return it even if
     * configuration has changed. The null check is not synchronized, so two first callers may each
     * build a context and the last one wins.
     */
    public static InitialContext getInitialContext() throws NamingException {
        if (_initialContext == null) {
            TopazConfiguration conf = TopazConfiguration.getInstance();
            String url = conf.get("global.configuration.topaz.jndi.provider.url", "localhost:1099");
            String factoryUrlPkgs = conf.get("global.configuration.topaz.jndi.factory.url.pkgs", "org.jboss.naming");
            String initialContextFactory = conf.get("global.configuration.topaz.jndi.factory.initial", "org.jnp.interfaces.NamingContextFactory");
            // These lookups read user and password but the results are discarded, so neither is
            // passed to the naming service.
            conf.get("global.configuration.topaz.jndi.user", null);
            conf.get("global.configuration.topaz.jndi.password", null);

            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
            env.put(Context.PROVIDER_URL, url);
            env.put("java.naming.factory.url.pkgs", factoryUrlPkgs);

            try {
                _initialContext = new InitialContext(env);
            }
            catch (NamingException ne) {
                // The message has no separator between the URL and the following sentence.
                String msg = "We were unable to get a connection to the Naming Service at ".concat(url).concat("Please make sure that the server is running.");
                LogFactory.getEasyLog(BizProcessUtilsCommon.class).fatal(msg, ne);
                // On failure the field stays null, so the next call tries to connect again.
                throw ne;
            }
        }
        return _initialContext;
    }
    
    /**
     * Always builds a new, uncached context for the given host on fixed port 1099, e.g. "srv1"
     * becomes "srv1:1099"; factory settings still come from configuration.
     */
    public static InitialContext getInitialContext(String host) throws NamingException {
        InitialContext ctx = null;

            TopazConfiguration conf = TopazConfiguration.getInstance();
            String url = new StringBuffer().append(host).append(":1099").toString();
            String factoryUrlPkgs = conf.get("global.configuration.topaz.jndi.factory.url.pkgs", "org.jboss.naming");
            String initialContextFactory = conf.get("global.configuration.topaz.jndi.factory.initial", "org.jnp.interfaces.NamingContextFactory");

            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
            env.put(Context.PROVIDER_URL, url);
            env.put("java.naming.factory.url.pkgs", factoryUrlPkgs);

            try {
                ctx = new InitialContext(env);
            }
            catch (NamingException ne) {
                String msg = "We were unable to get a connection to the Naming Service at ".concat(url).concat("Please make sure that the server is running.");
                LogFactory.getEasyLog(BizProcessUtilsCommon.class).fatal(msg, ne);
                throw ne;
            }
        
        return ctx;
    }

}
