package com.melsaro.topaz.tmc.bizprocess.scheduler;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.beans.SchedulerHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * <code>SchedulerFactory</code> is a factory class that returns a <code>SchedulerTBP</code> reference to a <code>SchedulerImpl</code> instance.
 * It is configurable either by EJB or a local java instance.
 *
 * @see SchedulerTBP
 * @see SchedulerImpl
 * @see TopazBizProcessFactory
 */
public class SchedulerFactory implements TopazBizProcessFactory {

    /** <CODE>SchedulerImpl</CODE> class name. */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerImpl";

    /** <CODE>SchedulerBean</CODE> JNDI name. */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Scheduler";

    /**
     * Creates (and returns) a <code>SchedulerTBP</code> reference to a <code>SchedulerImpl</code> instance.
     * It is configurable either by EJB or a local java instance.
     *
     * @return A <code>SchedulerTBP</code> instance initialized to a <code>SchedulerImpl</code> instance.
     * @throws javax.naming.NamingException Thrown if some naming (JNDI) error occurred.
     * @throws javax.ejb.CreateException Thrown in case of some problem in the 'construction' of the EJB.
     * @throws java.rmi.RemoteException Thrown in case of some lower level problem\exception.
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static SchedulerTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	// The logger category is keyed by the SchedulerTBP interface, not by this factory; the
    	// class is loaded on first use and cached in schedulerTBPClass, and a concurrent first
    	// call may only load it twice.
    	Category log = Log4jCategoryFactory.getInstance(schedulerTBPClass == null ? schedulerTBPClass = classForName("com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP") : schedulerTBPClass);
        // The cast holds in both modes: the EJB path returns a SchedulerRemote, which extends
        // SchedulerTBP, and the local path builds a SchedulerImpl from CLASS_NAME.
        return (SchedulerTBP) getObject(CLASS_NAME, JNDI_NAME, log);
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
        // The mode is chosen on every call, so the same factory can hand out either a remote proxy
        // or a plain local object.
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
                // Each failure is logged with this factory's logger and then rethrown unchanged,
                // so callers still see the original exception type.
                throw e;
            }

            // Retrieve the TBP home from the naming service.
            //
            SchedulerHome objHome = (SchedulerHome) ctx.lookup(jndiName);

            // Create and return the TBP instance from the home (using the factory method provided by the bean).
            //
            try {
                // Although jndiName is a parameter, the looked-up object is always cast to
                // SchedulerHome, so a name bound to another home fails with ClassCastException,
                // which is neither caught nor logged here.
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
                // The local path needs a public no-argument constructor; without one newInstance
                // throws InstantiationException or IllegalAccessException.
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
	static Class schedulerTBPClass;
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/
	static Class classForName(String className) {
	  try {
	    // Only ClassNotFoundException is converted; other linkage errors from loading pass through
	    // unchanged.
	    return Class.forName(className);
	  } catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
}
