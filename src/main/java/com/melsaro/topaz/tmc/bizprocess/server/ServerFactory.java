package com.melsaro.topaz.tmc.bizprocess.server;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.server.beans.ServerHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * <code>ServerFactory</code> is a factory class that returns a <code>ServerTBP</code> reference to a <code>ServerImpl</code> instance.
 * It is configurable either by EJB or a local java instance.
 *
 * @see ServerTBP
 * @see ServerImpl
 * @see TopazBizProcessFactory
 */
public class ServerFactory implements TopazBizProcessFactory {

    /** <CODE>ServerImpl</CODE> class name. */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.server.ServerImpl";

    /** <CODE>ServerBean</CODE> JNDI name. */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Server";

    /**
     * Creates (and returns) a <code>ServerTBP</code> reference to a <code>ServerImpl</code> instance.
     * It is configurable either by EJB or a local java instance.
     *
     * @return A <code>ServerTBP</code> instance initialized to a <code>ServerImpl</code> instance.
     * @throws javax.naming.NamingException Thrown if some naming (JNDI) error occurred.
     * @throws javax.ejb.CreateException Thrown in case of some problem in the 'construction' of the EJB.
     * @throws java.rmi.RemoteException Thrown in case of some lower level problem\exception.
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static ServerTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	// The logger category is keyed by the ServerTBP interface; the class is loaded on first
    	// use and cached in serverTBPClass, and a concurrent first call may only load it twice.
    	Category log = Log4jCategoryFactory.getInstance(serverTBPClass == null ? serverTBPClass = classForName("com.melsaro.topaz.tmc.bizprocess.server.ServerTBP") : serverTBPClass);
        // The cast holds in both modes: the EJB path returns a ServerRemote, which extends
        // ServerTBP, and the local path builds a ServerImpl from CLASS_NAME.
        return (ServerTBP) getObject(CLASS_NAME, JNDI_NAME, log);
    }

    /**
     * Retrieves and returns a TBP object.
     *
     * @return TBP object.
     * @exception javax.naming.NamingException Thrown when the naming service (JNDI) can't be located.
     * @exception javax.ejb.CreateException Thrown in case of some problem while trying to create the TBP.
     * @exception java.rmi.RemoteException Thrown in case of some lower level problem\exception.
     * @doc.tag develop
     */
    public static Object getObject(final String className, final String jndiName, final Category log) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The mode is chosen on every call, so results from separate calls may be remote proxies
        // or local objects depending on the configuration at that moment.
        if (BizProcessUtils.useEJB()) {

            // Use the EJB configuration settings and retrieve the proper JNDi parameters.
            //
            Context ctx;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException e) {
                // Log and re-throw the exception (allows the caller to catch and handle the exception accordingly).
                //
                log.error("Failed locating the naming service (JNDI).", e);
                // Every catch logs and rethrows the same exception, so the declared exception
                // types reach the caller untouched.
                throw e;
            }

            // Retrieve the TBP home from the naming service.
            //
            ServerHome objHome = (ServerHome) ctx.lookup(jndiName);

            // Create and return the TBP instance from the home (using the factory method provided by the bean).
            //
            try {
                // Whatever jndiName names must be bound to a ServerHome; any other binding fails
                // on the cast with ClassCastException, which is not caught or logged here.
                return objHome.create();
            } catch (CreateException e) {
                // Log and re-throw the exception (allows the caller to catch and handle the exception accordingly).
                //
                log.error("Can't create EJB object.", e);
                throw e;
            } catch (RemoteException e) {
                // Log and re-throw the exception (allows the caller to catch and handle the exception accordingly).
                //
                log.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        } else {

            // Use the local java class to insance the object.
            try {
                // className must name a concrete class with an accessible no-argument constructor,
                // or newInstance throws InstantiationException or IllegalAccessException.
                return Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                // Log and re-throw the exception (allows the caller to catch and handle the exception accordingly).
                //
                log.error("Cann't locate the TBP's class.", e);
                throw e;
            } catch (IllegalAccessException e) {
                // Log and re-throw the exception (allows the caller to catch and handle the exception accordingly).
                //
                log.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            } catch (InstantiationException e) {
                // Log and re-throw the exception (allows the caller to catch and handle the exception accordingly).
                //
                log.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
    }

	/** Cached TBP interface class used for the logger category. */
	static Class serverTBPClass;
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/
	static Class classForName(String className) {
	  try {
	    // Only a missing class becomes NoClassDefFoundError, an unchecked error, so create need
	    // not declare it.
	    return Class.forName(className);
	  } catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
}
