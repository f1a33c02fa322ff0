package com.melsaro.topaz.tmc.bizprocess.slm;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.slm.beans.SLMHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * <code>SLMFactory</code> is a factory class that returns a <code>SLMTBP</code> reference to a <code>SLMImpl</code> instance.
 * It is configurable either by EJB or a local java instance.
 *
 * @see SLMTBP
 * @see SLMImpl
 * @see TopazBizProcessFactory
 */
public class SLMFactory implements TopazBizProcessFactory {

    /** <CODE>SLMImpl</CODE> class name. */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.slm.SLMImpl";

    /** <CODE>SLMBean</CODE> JNDI name. */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.SLM";

    /**
     * Creates (and returns) a <code>SLMTBP</code> reference to a <code>SLMImpl</code> instance.
     * It is configurable either by EJB or a local java instance.
     *
     * @return A <code>SLMTBP</code> instance initialized to a <code>SLMImpl</code> instance.
     * @throws javax.naming.NamingException Thrown if some naming (JNDI) error occurred.
     * @throws javax.ejb.CreateException Thrown in case of some problem in the 'construction' of the EJB.
     * @throws java.rmi.RemoteException Thrown in case of some lower level problem\exception.
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static SLMTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	// The logger category is keyed by the SLMTBP interface; the class is loaded on first use
    	// and cached in slmtbpClass, and a concurrent first call may only load it twice.
    	Category log = Log4jCategoryFactory.getInstance(slmtbpClass == null ? slmtbpClass = classForName("com.melsaro.topaz.tmc.bizprocess.slm.SLMTBP") : slmtbpClass);
        // The cast holds in both modes: the EJB path returns the remote object from
        // SLMHome.create, and the local path builds an SLMImpl from CLASS_NAME.
        return (SLMTBP) getObject(CLASS_NAME, JNDI_NAME, log);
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
        // The mode is chosen on every call, so callers receive either a remote EJB object or a
        // plain local instance.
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
                // Failures are logged with the caller-supplied logger and rethrown unchanged, so
                // callers keep the original exception type.
                throw e;
            }

            // Retrieve the TBP home from the naming service.
            //
            SLMHome objHome = (SLMHome) ctx.lookup(jndiName);

            // Create and return the TBP instance from the home (using the factory method provided by the bean).
            //
            try {
                // The home found under jndiName is always cast to SLMHome; a different binding
                // fails with ClassCastException, which is not caught or logged here.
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
                // The local path requires a public no-argument constructor on className.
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
	static Class slmtbpClass;
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/
	static Class classForName(String className) {
	  try {
	    // A missing class named by a constant is treated as a linkage error and surfaces as
	    // NoClassDefFoundError.
	    return Class.forName(className);
	  } catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
}
