/*
 * Static entry point that finds the authorization engine's EJB homes through JNDI and creates bean
 * instances from them. Each getter lazily builds one shared initial context, then for the remote
 * homes checks homeMap before looking up by name, so a remote home found once is reused
 * afterwards. The local controller home is looked up on every call. Every getter returns a new
 * bean from create, bound to the subject passed in where the home's create method takes one.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs;

import com.melsaro.topaz.security.authorization.engine.ejbs.controller.EngineController;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.EngineControllerHome;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.LocalEngineController;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.LocalEngineControllerHome;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManagerHome;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.TopazController;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.TopazControllerHome;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.util.HashMap;

import javax.naming.Context;

public class EngineFactory
{
    /**
     * Remote homes are looked up by these bare names in the initial context.
     */
    private static final String ENGINE_CONTROLLER_JNDI_NAME = "EngineControllerEJB";
    /**
     * The local home is resolved in the java:comp/env namespace, which JNDI resolves relative to
     * the calling component's environment.
     */
    private static final String LOCAL_ENGINE_CONTROLLER_JNDI_NAME = "java:comp/env/" + ENGINE_CONTROLLER_JNDI_NAME;
    private static final String ENGINE_MANAGER_JNDI_NAME = "EngineManagerEJB";
    private static final String TOPAZ_CONTROLLER_JNDI_NAME = "TopazControllerEJB";
    /**
     * Shared by all getters and set by whichever getter runs first; it is never reassigned after
     * that.
     */
    private static Context ctx = null;

    /**
     * Cache of remote home objects keyed by their JNDI name; entries are added on first lookup and
     * never removed.
     */
    private static HashMap homeMap = new HashMap();

    public static EngineController getEngineController(TopazSubject topazSubject) throws javax.naming.NamingException, java.rmi.RemoteException, javax.ejb.CreateException
    {
        if (ctx == null)
            ctx = BizProcessUtilsCommon.getInitialContext();
        EngineControllerHome objHome = null;
        if (homeMap.containsKey(ENGINE_CONTROLLER_JNDI_NAME))
            objHome = (EngineControllerHome) homeMap.get(ENGINE_CONTROLLER_JNDI_NAME);
        else
        {
            objHome = (EngineControllerHome) ctx.lookup(ENGINE_CONTROLLER_JNDI_NAME);
            homeMap.put(ENGINE_CONTROLLER_JNDI_NAME, objHome);
        }
        // The home is reused, but create yields a new controller for this subject on each call.
        return objHome.create(topazSubject);
    }

    public static TopazController getTopazController(TopazSubject topazSubject, int customerId, boolean useCache) throws javax.naming.NamingException, java.rmi.RemoteException, javax.ejb.CreateException
    {
        if (ctx == null)
            ctx = BizProcessUtilsCommon.getInitialContext();
        TopazControllerHome objHome = null;
        if (homeMap.containsKey(TOPAZ_CONTROLLER_JNDI_NAME))
            objHome = (TopazControllerHome) homeMap.get(TOPAZ_CONTROLLER_JNDI_NAME);
        else
        {
            objHome = (TopazControllerHome) ctx.lookup(TOPAZ_CONTROLLER_JNDI_NAME);
            homeMap.put(TOPAZ_CONTROLLER_JNDI_NAME, objHome);
        }
        // customerId and useCache go straight to the home's create method; this class does not
        // interpret them.
        return objHome.create(topazSubject, customerId, useCache);
    }

    public static LocalEngineController getLocalEngineController(TopazSubject topazSubject) throws javax.naming.NamingException, javax.ejb.CreateException
    {
        if (ctx == null)
            ctx = BizProcessUtilsCommon.getInitialContext();
        LocalEngineControllerHome objHome = null;
        // No homeMap caching here, so each call repeats the lookup.
        objHome = (LocalEngineControllerHome) ctx.lookup(LOCAL_ENGINE_CONTROLLER_JNDI_NAME);
        return objHome.create(topazSubject);
    }

    public static EngineManager getEngineManager() throws javax.naming.NamingException, javax.ejb.CreateException, java.rmi.RemoteException
    {
        if (ctx == null)
            ctx = BizProcessUtilsCommon.getInitialContext();
        EngineManagerHome objHome = null;
        if (homeMap.containsKey(ENGINE_MANAGER_JNDI_NAME))
            objHome = (EngineManagerHome) homeMap.get(ENGINE_MANAGER_JNDI_NAME);
        else
        {
            objHome = (EngineManagerHome) ctx.lookup(ENGINE_MANAGER_JNDI_NAME);
            homeMap.put(ENGINE_MANAGER_JNDI_NAME, objHome);
        }
        // The manager's create takes no subject, unlike both controller homes.
        return objHome.create();

    }
}
