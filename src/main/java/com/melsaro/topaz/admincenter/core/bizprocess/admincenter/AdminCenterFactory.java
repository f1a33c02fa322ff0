package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import com.melsaro.topaz.admincenter.core.bizprocess.admincenter.beans.AdminCenterHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * A factory class. Enables the use of either EJB or regular Java objects, depending on external settings. Should be
 * used as the only constructor responsible for TBPs in the application.
 *
 */
public class AdminCenterFactory implements TopazBizProcessFactory {
    /**
     * Fully qualified name loaded reflectively when EJB is off; must match the implementation
     * class exactly or creation fails with ClassNotFoundException.
     */
    private static final String CLASS_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.admincenter.AdminCenterImpl";
    /**
     * JNDI name looked up when EJB is on; the bound home must be an AdminCenterHome or the cast in
     * getObject fails.
     */
    private static final String JNDI_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.admincenter.AdminCenter";

    /**
     * Returns an object implementing the <code>AdminCenterTBP</code> interface. Depending on external settings, returns
     * either an EJB implementation or a regualr Java implementation.
     */
    public static AdminCenterTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        // The category is the one for the interface, so failures are logged under AdminCenterTBP
        // rather than this factory.
        Category category = Log4jCategoryFactory.getInstance(AdminCenterTBP.class);
        return (AdminCenterTBP) getObject(CLASS_NAME, JNDI_NAME, category);
    }

    /**
     * Depending on external settings, returns either an EJB implementation or a regualr java object.
     */
    public static Object getObject(String className, String jndiName, Category category) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object obj;

        // The mode is read on every call, so each created object follows the current setting.
        if (BizProcessUtils.useEJB()) {
            Context ctx = null;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException ne) {
                category.error("Failed locating the naming service (JNDI).", ne);
                throw ne;
            }
            // The result is always cast to AdminCenterHome, whatever jndiName is passed, so this
            // method serves only lookups bound to that home type.
            AdminCenterHome objHome = (AdminCenterHome) ctx.lookup(jndiName);
            try {
                obj = objHome.create();
            } catch (CreateException e) {
                category.error("Can't create EJB object.", e);
                throw e;
            } catch (RemoteException e) {
                category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        } else {
            try {
                // Needs a public no-argument constructor; otherwise the call fails with
                // InstantiationException or IllegalAccessException.
                obj = Class.forName(className).newInstance();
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
        return obj;
    }
}
