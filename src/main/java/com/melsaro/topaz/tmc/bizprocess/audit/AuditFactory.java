package com.melsaro.topaz.tmc.bizprocess.audit;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.audit.beans.AuditHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Generates Audit Topaz business processes. The same code runs both in the server and the client:
 * <ul>
 * <li>On server side, the TBP's implementation class is instantiated directly</li>
 * <li>On client side, the TBP's EJB is located in JNDI, and then instantiated</li>
 * </ul>
 */
public class AuditFactory implements TopazBizProcessFactory
{
    /**
     * Cached class object used only to pick the logging category; it stays null until the first
     * call to create. It is not synchronized, so two threads may both load it, which is harmless
     * because the same class comes back each time.
     */
    static Class auditTbpClass;

    /**
     * Creates a new TBP instance.
     * 
     * @return A TBP implementation.
     * @throws NamingException For errors in the JNDI client.
     * @throws CreateException For errors in the JNDI server.
     * @throws RemoteException For other RMI errors
     * @throws ClassNotFoundException For errors when locating the implementation class.
     * @throws IllegalAccessException For access errors when instantiating the implementation class.
     * @throws InstantiationException For others errors when instantiating the implementation class.
     */
    public static AuditTBP create() throws NamingException, CreateException, RemoteException,
            ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // The implementation class is loaded on the first call only and reused after that. If the
        // TBP interface cannot be found, loadClass throws NoClassDefFoundError, an Error, and not
        // one of the declared checked exceptions.
        Category category = Log4jCategoryFactory
                .getInstance(auditTbpClass == null ? (auditTbpClass = loadClass("com.melsaro.topaz.tmc.bizprocess.audit.AuditTBP")) : auditTbpClass);
        // The cast holds in both modes: the remote stub implements AuditTBP through AuditRemote,
        // and the local class is expected to implement it too. If CLASS_NAME does not implement
        // it, a ClassCastException is thrown here.
        return (AuditTBP) getObject(CLASS_NAME, JNDI_NAME, category);
    }

    /**
     * Creates and initializes a TBP instance.
     * 
     * @param className The name of the implementation class.
     * @param jndiName The name of the JNDI context for this TBP. This is the name of the TBP's
     *            EJB's home.
     * @param category The category used for logging errors.
     * @return The new TBP.
     * @throws NamingException For errors in the JNDI client.
     * @throws CreateException For errors in the JNDI server.
     * @throws RemoteException For other RMI errors
     * @throws ClassNotFoundException For errors when locating the implementation class.
     * @throws IllegalAccessException For access errors when instantiating the implementation class.
     * @throws InstantiationException For others errors when instantiating the implementation class.
     */
    public static Object getObject(String className, String jndiName, Category category)
            throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException,
            InstantiationException
    {
        Object tbp;
        // The mode decides what kind of object comes back: a remote EJB stub, or a plain local
        // instance of className. Callers must not rely on which one they get.
        if (BizProcessUtils.useEJB())
        {
            Context jndiCtx;
            try
            {
                jndiCtx = BizProcessUtils.getInitialContext();
            }
            catch (NamingException e)
            {
                // Each failure is logged against the caller's category and then rethrown
                // unchanged, so callers still see the original checked exception type.
                category.error("Failed locating the naming service (JNDI).", e);
                throw e;
            }
            // A NamingException from the lookup is not logged here; it goes straight to the
            // caller. The cast fails with ClassCastException if the name is bound to some other
            // home.
            AuditHome tbpHome = (AuditHome) jndiCtx.lookup(jndiName);
            try
            {
                tbp = tbpHome.create();
            }
            catch (CreateException e)
            {
                category.error("Can't create EJB object.", e);
                throw e;
            }
            catch (RemoteException e)
            {
                category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        }
        else
        {
            try
            {
                // This needs a public no-argument constructor. Any exception thrown by that
                // constructor itself passes through without being logged.
                tbp = Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException e)
            {
                category.error("Cann't locate the TBP's class.", e);
                throw e;
            }
            catch (IllegalAccessException e)
            {
                category.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            }
            catch (InstantiationException e)
            {
                category.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
        return tbp;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be used inside
     * an expression. Only the message is kept; the cause is lost.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The implementation class name.
     */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.audit.AuditImpl";

    /**
     * The complete JNDI name of the TBP.
     */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Audit";

} // End of the AuditFactory class
