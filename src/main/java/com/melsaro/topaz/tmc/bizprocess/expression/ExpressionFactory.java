package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.expression.beans.ExpressionHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Creates an instance of a TBP for the use in the client.
 * Depending on the configuration, works in two modes:<ol>
 * <li><b>embeded mode</b>&#151; the TBP is executed in the local JVM.</li>
 * <li><b>distributed mode</b>&#151; the TBP is executed on a remote EJB box.</li>
 * </ol>
 */
public class ExpressionFactory implements TopazBizProcessFactory {
    /**
     * Embedded mode instantiates this class by reflection. It must have an accessible no-argument
     * constructor, or creation fails with InstantiationException or IllegalAccessException.
     */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.expression.ExpressionImpl";
    /**
     * Distributed mode looks this name up in JNDI. The bound object must be an ExpressionHome, or
     * the cast in getObject throws ClassCastException.
     */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Expression";
    /**
     * The logger is keyed by this factory's class, loaded by name and kept in
     * expressionFactoryClass. If that class cannot be loaded, a NoClassDefFoundError is thrown
     * while this class initializes.
     */
    private static final Log LOG = LogFactory.getEasyLog(ExpressionFactory.expressionFactoryClass == null ? ExpressionFactory.expressionFactoryClass = loadClass("com.melsaro.topaz.tmc.bizprocess.expression.ExpressionFactory") : ExpressionFactory.expressionFactoryClass);

    /**
     * Creates an instance of a TBP.
     *
     * @return                             a handle to the TBP.
     * @throws NamingException             a general JNDI error has occured.
     * @throws NameNotFoundException       the TBP's JNDI name could not be found.
     * @throws CreateException             an error creating the TBP occured.
     * @throws RemoteException             a Remote Method Invocation (RMI) error occured.
     * @throws ClassNotFoundException      an embeded-mode error accured while trying to locate the TBP's class.
     * @throws IllegalAccessException      an embeded-mode <i>Illegal access error</i> occured while trying to create an instance of the TBP class.
     * @throws InstantiationException      an embeded-mode <i>Instantiation error</i> occured while trying to create an instance of the TBP class.
     */
    static public ExpressionTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The object from either mode must implement ExpressionTBP, or this cast throws
        // ClassCastException.
        return (ExpressionTBP) getObject(CLASS_NAME, JNDI_NAME);
    }

    /** Returns the TBP for the Factory */
    public static Object getObject(String className, String jndiName) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object o;
        // The mode is checked again on every call.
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
            ExpressionHome objHome = (ExpressionHome) ctx.lookup(jndiName);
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
                // Each failure is logged and then rethrown unchanged, so callers see the original
                // exception type.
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

    static Class expressionFactoryClass;

    /**
     * Turns the checked ClassNotFoundException into an error so this can be called from a static
     * field initializer.
     */
    static Class loadClass(String class1) {
        try {
            return Class.forName(class1);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
