/*
 * Produces PlatformConfigurationTBP instances, depending on BizProcessUtils.useEJB(), either as
 * EJB remote objects looked up through JNDI or as plain objects built by reflection. create()
 * resolves a logger keyed by the TBP interface class and delegates to getObject. getObject logs
 * each failure before rethrowing the same exception. The interface class is cached in a static
 * field that loadClass fills on first use.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security;

import com.melsaro.topaz.admincenter.core.bizprocess.security.beans.PlatformConfigurationHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class PlatformConfigurationFactory implements TopazBizProcessFactory {
    private static final String CLASS_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationImpl";
    private static final String JNDI_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfiguration";

    public static PlatformConfigurationTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The TBP interface class is loaded once, then reused as the logger category key; if that
        // class is missing, the failure surfaces as NoClassDefFoundError.
        Category category = Log4jCategoryFactory.getInstance(platformConfigurationTBPClass == null ? (platformConfigurationTBPClass = loadClass("com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP")) : platformConfigurationTBPClass);
        return (PlatformConfigurationTBP) getObject(CLASS_NAME, JNDI_NAME, category);
    }

    public static Object getObject(String sClassName, String sJNDIName, Category logger) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object retObject;

        // EJB path: obtain the naming context, look up the home by JNDI name, then ask the home
        // for a new remote object.
        if (BizProcessUtils.useEJB()) {
            Context ctx = null;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException e) {
                logger.error("Failed locating the naming service (JNDI).", e);
                throw e;
            }
            Object oHome = ctx.lookup(sJNDIName);
            // The cast assumes the bound object is a PlatformConfigurationHome whatever sJNDIName
            // is, so any other binding throws ClassCastException.
            PlatformConfigurationHome objHome = ((PlatformConfigurationHome) oHome);
            try {
                retObject = objHome.create();
            }
            catch (CreateException e) {
                logger.error("Can't create EJB object.", e);
                throw e;
            }
            catch (RemoteException e) {
                logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        } else {
            try {
                // Local path: the class named by sClassName needs an accessible no-argument
                // constructor.
                retObject = Class.forName(sClassName).newInstance();
            }
            catch (ClassNotFoundException e) {
                logger.error("Cann't locate the TBP's class.", e);
                throw e;
            }
            catch (IllegalAccessException e) {
                logger.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            }
            catch (InstantiationException e) {
                logger.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
        return retObject;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so the caller in create() needs no catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Null until the first create() call fills it.
     */
    static Class platformConfigurationTBPClass;
}
