package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.beans.SiteScopeTMCHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * <p/>
 * $Workfile:   SiteScopeTMCFactory.java  $
 * <p/>
 * Factory class for SiteScope TMC TBP.
 */
public class SiteScopeTMCFactory implements TopazBizProcessFactory {

	/**
	 * <p/>
	 * $Workfile:   SiteScopeTMCFactory.java  $
	 * <p/>
	 * TBP instances' class name as it is seen by the container.
	 */
	private static final String CLASS_NAME =
			"com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.SiteScopeTMCTBP";

	/**
	 * <p/>
	 * $Workfile:   SiteScopeTMCFactory.java  $
	 * <p/>
	 * TBP EJB object's home JNDI name.
	 */
	private static final String JNDI_NAME =
			"com.melsaro.topaz.sitescopetmc.bizprocess.SiteScopeTMC";

	/**
	 * <p/>
	 * $Workfile:   SiteScopeTMCFactory.java  $
	 * <p/>
	 * Creates a new SiteScope TMC TBP instance.
	 *
	 * @return The newly created SiteScope TMC TBP instance.
	 * @throws NamingException        can be thrown only if a JNDI is used.
	 * @throws CreateException        can be thrown only if a JNDI is used.
	 * @throws RemoteException        can be thrown only if a JNDI is used.
	 * @throws ClassNotFoundException thrown if the specified class does not exist in the classpath.
	 * @throws IllegalAccessException thrown if the default constructor of the specified class is not accessible.
	 * @throws InstantiationException thrown if the object cannot be instantiated.
	 */
	public static SiteScopeTMCTBP create() throws NamingException, CreateException,
			RemoteException, ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		// The log category is named after the interface, not this factory, so errors are logged
		// under SiteScopeTMCTBP.
		Category theCategory = Log4jCategoryFactory.getInstance(SiteScopeTMCTBP.class);

		// The cast fails with ClassCastException if the object built from CLASS_NAME or JNDI_NAME
		// does not implement SiteScopeTMCTBP.
		return (SiteScopeTMCTBP) getObject(CLASS_NAME, JNDI_NAME, theCategory);
	}

	/**
	 * <p/>
	 * $Workfile:   SiteScopeTMCFactory.java  $
	 * <p/>
	 * Can be used to create a new instance of ether an EJB object or a regular object.
	 *
	 * @param className   TBP instances' class name as it is seen by the container.
	 * @param jndiName    TBP EJB object's home JNDI name.
	 * @param theCategory log4j category used for reporting errors.
	 * @return the newly created instance (EJB or regular).
	 * @throws NamingException        can be thrown only if a JNDI is used.
	 * @throws CreateException        can be thrown only if a JNDI is used.
	 * @throws RemoteException        can be thrown only if a JNDI is used.
	 * @throws ClassNotFoundException thrown if the specified class "className" does not exist in the classpath.
	 * @throws IllegalAccessException thrown if the default constructor of the specified class "className" is not accessible.
	 * @throws InstantiationException thrown if the object cannot be instantiated.
	 */
	public static Object getObject(
			String className,
			String jndiName,
			Category theCategory)
			throws NamingException, CreateException, RemoteException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		// BizProcessUtils.useEJB() chooses the path: a JNDI lookup and home create, or reflective
		// construction from className. In the EJB path className is not used; in the other path
		// jndiName is not used.
		Object result = null;

		// check whether EJB or direct object reference should be used
		if (BizProcessUtils.useEJB()) {
			Context jndiCtx = null;
			try {
				jndiCtx = BizProcessUtils.getInitialContext();
			} catch (NamingException e) {
				theCategory.error("Failed locating the naming service (JNDI).", e);
				// Each failure is logged and then rethrown unchanged, so callers still see the
				// original exception type.
				throw e;
			}

			// A failed lookup throws NamingException without being logged. A bound object of the
			// wrong type throws ClassCastException.
			SiteScopeTMCHome objHome = (SiteScopeTMCHome) jndiCtx.lookup(jndiName);
			try {
				result = objHome.create();
			} catch (CreateException e) {
				theCategory.error("Can't create EJB object.", e);
				throw e;
			} catch (RemoteException e) {
				theCategory.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
				throw e;
			}
		} else {
			try {
				// This path needs a public no-argument constructor on className.
				result = Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				theCategory.error("Cann't locate the TBP's class.", e);
				throw e;
			} catch (IllegalAccessException e) {
				theCategory.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
				throw e;
			} catch (InstantiationException e) {
				theCategory.error("Instantiation error cought while creating a TBP instance.", e);
				throw e;
			}
		}
		return result;
	}

	/**
	 * <p/>
	 * $Workfile:   SiteScopeTMCFactory.java  $
	 * <p/>
	 * test
	 *
	 * @param args not used
	 */
	public static void main(String[] args) {
		try {
			// A failure is only printed to standard error. Success prints nothing, and the created
			// instance is discarded.
			SiteScopeTMCFactory.create();
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (CreateException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

}
