/*
 * Obtains an IDGen by looking up its EJB home in JNDI and asking that home to create one. create
 * passes the fixed JNDI name to getObject, which gets the initial context, narrows the looked-up
 * object to IDGenHome, and returns the home's new bean.
 */
package com.melsaro.infra.config.idgen.service;

import com.melsaro.infra.config.idgen.service.beans.IDGenHome;
import com.melsaro.infra.config.legacy.utils.BizProcessUtilsCommon;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Creates an IDGen Remote Object
 */
public class IDGenFactory {

	/**
	 * Filled in on the first narrow and reused afterwards; the null check is unsynchronized, so
	 * concurrent first calls may each load it.
	 */
	static Class idGenHomeClass;

	/**
	 * Gets an IDGen Object 
	 *
	 * @return Remote object implements IDGen.
	 */
	public static IDGen create()
    throws NamingException, RemoteException, CreateException {
		return (IDGen) getObject(JNDI_NAME);
    }	

	private static Object getObject(String jndiName)
	throws NamingException, CreateException, RemoteException { 
		Context ctx = BizProcessUtilsCommon.getInitialContext();
		Object obj = ctx.lookup(jndiName);
		IDGenHome home = (IDGenHome) PortableRemoteObject
		.narrow(obj,
		        idGenHomeClass == null
		            ? (idGenHomeClass =
		               loadClass("com.melsaro.infra.config.idgen.service.beans.IDGenHome"))
		            : idGenHomeClass
		       );

		return home.create();
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing home class becomes an Error rather than a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static final String JNDI_NAME = "com.melsaro.infra.config.idgen.service.IDGen";
}
