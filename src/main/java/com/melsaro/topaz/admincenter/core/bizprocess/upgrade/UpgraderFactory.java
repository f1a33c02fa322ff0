/*
 * Creates the upgrade business-process object, either as an EJB looked up through JNDI or as a
 * plain local instance, as BizProcessUtils.useEJB decides. create supplies the fixed
 * implementation class name, JNDI name and a logger for the UpgraderTBP type. getObject does the
 * work, logging each failure before rethrowing the same exception unchanged. The upgraderTBPClass
 * field caches the loaded Class so later calls skip the lookup.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.upgrade;

import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.beans.UpgraderHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class UpgraderFactory implements TopazBizProcessFactory {
    private static final String CLASS_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderImpl";
    private static final String JNDI_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.upgrade.Upgrader";

    /**
     * Filled on the first create call and reused after that to obtain the logger.
     */
    static Class upgraderTBPClass;
    public static UpgraderTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Category category = Log4jCategoryFactory.getInstance(upgraderTBPClass == null ? (upgraderTBPClass = loadClass("com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP")) : upgraderTBPClass);
        return (UpgraderTBP) getObject(CLASS_NAME, JNDI_NAME, category);
    }

    public static Object getObject(String className, String jndiName, Category category) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object o = null;
        if (BizProcessUtils.useEJB()) { // create Enterprise object.
            Context ctx;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException e) {
                category.error("Failed locating the naming service (JNDI).", e);
                throw e;
            }
            // The object bound under jndiName must be an UpgraderHome; anything else throws
            // ClassCastException here, which is neither caught nor logged.
            UpgraderHome objHome = (UpgraderHome) ctx.lookup(jndiName);
            try {
                o = objHome.create();
            } catch (CreateException e) {
                category.error("Can't create EJB object.", e);
                throw e;
            } catch (RemoteException e) {
                category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        } else { // create Local object
            try {
                // The local path needs a public no-argument constructor in className; the result
                // is not cast here, so a wrong class only fails at the cast in create.
                o = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                category.error("Cann't locate the TBP's class.", e);
                throw e;
            } catch (IllegalAccessException e) {
                category.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            } catch (InstantiationException e) {
                category.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
        return o;
    }

    /** Loads a class by name, reporting a missing class as an error. */
    static Class loadClass(String className) {
        try {
            // A missing class becomes a NoClassDefFoundError, which is unchecked, so create can
            // call this inside its logger expression without catching anything.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
