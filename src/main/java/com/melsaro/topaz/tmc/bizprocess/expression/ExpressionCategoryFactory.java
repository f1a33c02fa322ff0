/*
 * Produces an ExpressionCategoryTBP either as a remote EJB, created through the
 * ExpressionCategoryHome bound under JNDI_NAME, or as a local reflective instance of CLASS_NAME;
 * BizProcessUtils.useEJB() picks the mode on every call. create forwards both names to getObject
 * and casts the result, and getObject logs each failure through LOG before rethrowing the same
 * exception, so callers see the original checked type.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.expression.beans.ExpressionCategoryHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/** Factory for local and remote execution **/
public class ExpressionCategoryFactory implements TopazBizProcessFactory {
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.expression.ExpressionCategoryImpl";
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.ExpressionCategory";
    /**
     * expressionCategoryFactoryClass is null while the class initializes, so loadClass runs and
     * stores this factory's own class, which names the logger; the bare field declaration below
     * has no initializer, so the stored value survives.
     */
    private static final Log LOG = LogFactory.getEasyLog(ExpressionCategoryFactory.expressionCategoryFactoryClass == null ? ExpressionCategoryFactory.expressionCategoryFactoryClass = loadClass("com.melsaro.topaz.tmc.bizprocess.expression.ExpressionCategoryFactory") : ExpressionCategoryFactory.expressionCategoryFactoryClass);

    static public ExpressionCategoryTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (ExpressionCategoryTBP) getObject(CLASS_NAME, JNDI_NAME);
    }

    public static Object getObject(String className, String jndiName) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object o;
        if (BizProcessUtils.useEJB()) {
            // locate the naming service (JNDI)
            Context ctx;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException ne) {
                LOG.error("Failed locating the naming service (JNDI).", ne);
                throw ne;
            }

            // locate and create the object using JNDI
            ExpressionCategoryHome objHome = (ExpressionCategoryHome) ctx.lookup(jndiName);
            try {
                o = objHome.create();
            } catch (CreateException ce) {
                LOG.error("Can't create EJB object.", ce);
                throw ce;
            } catch (RemoteException re) {
                LOG.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", re);
                throw re;
            }
        } else { // embeded

            // find out the TBP class, and create an instance
            try {
                // Needs an accessible no-argument constructor; a missing class, an abstract class
                // or a private constructor each end in one of the catches below.
                o = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                LOG.error("Cann't locate the TBP's class.", e);
                throw e;
            } catch (IllegalAccessException e) {
                LOG.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            } catch (InstantiationException e) {
                LOG.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }

        return o;
    }

    static Class expressionCategoryFactoryClass;

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from a field
     * initializer.
     */
    static Class loadClass(String class1) {
        try {
            return Class.forName(class1);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
