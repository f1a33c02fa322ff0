/*
 * Builds the ID generator business object for callers, choosing between a remote EJB and a plain
 * in-process instance. create() looks up its logger, then hands the implementation class name and
 * JNDI name to getObject, which checks BizProcessUtils.useEJB() to pick the path. On the EJB path
 * it gets the initial naming context, looks up the home by JNDI name and calls create on it.
 * Otherwise it loads the class by name and instantiates it reflectively. Every failure is logged
 * to the given category and rethrown unchanged to the caller.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.idgenerator;

import com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.beans.IDGeneratorHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class IDGeneratorFactory {
    private final static String CLASS_NAME =
            "com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.IDGeneratorImpl";
    private final static String JNDI_NAME =
            "com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.IDGenerator";

    /**
     * Creates either local Enterprise Java Bean, or others Java object by
     * invoking its static create method located within this class.
     */
    public static IDGeneratorTBP create()
            throws NamingException, CreateException,
            RemoteException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        IDGeneratorTBP result = null;
        // The Class for IDGeneratorTBP is loaded on first use and kept in idGeneratorTBPClass, so
        // later calls reuse it as the logger key.
        Category category = Log4jCategoryFactory.getInstance(idGeneratorTBPClass == null ? (idGeneratorTBPClass =
                loadClass("com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.IDGeneratorTBP")) : idGeneratorTBPClass);
        // IDGeneratorImpl implements IDGeneratorTBP, so the reflective path satisfies this cast.
        result = (IDGeneratorTBP) getObject(CLASS_NAME, JNDI_NAME, category);
        return result;
    }

    public static Object getObject(String className, String jndiName, Category category)
            throws NamingException, CreateException, RemoteException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Object result = null;
        if (BizProcessUtils.useEJB()) {
            //using EJB
            Context ctx = null;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException e) {
                category.error("Failed locating the naming service (JNDI).", e);
                //let the caller to handle the exception
                throw e;
            }
            // Whatever className says, the lookup result is cast to IDGeneratorHome, so jndiName
            // must be bound to that home type or a ClassCastException escapes without being
            // logged.
            IDGeneratorHome objHome = (IDGeneratorHome) ctx.lookup(jndiName);

            try {
                result = objHome.create();
            } catch (CreateException e) {
                category.error("Can't create EJB object.", e);
                //let the caller to handle the exception
                throw e;
            } catch (
                    RemoteException
                            e
                    ) {
                category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                //let the caller to handle the exception
                throw e;
            }
        } else {
            //not using EJB
            try {
                // Reflective creation needs an accessible no-argument constructor. A missing
                // class, an inaccessible constructor or an abstract type surfaces as one of the
                // three exceptions below.
                result = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                category.error("Cann't locate the TBP's class.", e);
                //let the caller to handle the exception
                throw e;
            } catch (IllegalAccessException e) {
                category.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            } catch (InstantiationException e) {
                category.error("Instantiation error cought while creating a TBP instance.", e);
                //let the caller to handle the exception
                throw e;
            }
        }
        return result;
    }

    static Class idGeneratorTBPClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lazy
     * Class lookups that use it need not declare a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
