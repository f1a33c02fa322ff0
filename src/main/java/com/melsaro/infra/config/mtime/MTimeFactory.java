/*
 * Obtains a new MTime remote object. It looks up the home under a fixed JNDI name through the
 * shared initial context, narrows it to MTimeHome for RMI-IIOP, where a plain cast of the stub may
 * fail, and calls create. Naming, remote and creation failures pass straight to the caller.
 */
package com.melsaro.infra.config.mtime;

import com.melsaro.infra.config.legacy.utils.BizProcessUtilsCommon;
import com.melsaro.infra.config.mtime.beans.MTimeHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Creates an MTime remote object through its home interface.
 */
public class MTimeFactory {

	public static MTime create()
	throws NamingException, RemoteException, CreateException {
		Context ctx = BizProcessUtilsCommon.getInitialContext();
		Object obj = ctx.lookup(JNDI_NAME);
		MTimeHome home = (MTimeHome) PortableRemoteObject.narrow(obj, MTimeHome.class);
		return home.create();
	}

	private static final String JNDI_NAME = "com.melsaro.infra.config.mtime.MTime";
}
