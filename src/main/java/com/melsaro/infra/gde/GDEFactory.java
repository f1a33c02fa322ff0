package com.melsaro.infra.gde;

import com.melsaro.infra.config.legacy.utils.BizProcessUtilsCommon;
import com.melsaro.infra.gde.beans.GDEHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Creates a GDE remote object through its home interface.
 */
public class GDEFactory {

	/**
	 * Each call does a fresh JNDI lookup and creates a new remote GDE.
	 */
	public static GDE create()
	throws NamingException, RemoteException, CreateException {
		Context ctx = BizProcessUtilsCommon.getInitialContext();
		Object obj = ctx.lookup(JNDI_NAME);
		// Uses narrow rather than a plain cast, because the looked-up object may be an RMI-IIOP
		// stub.
		GDEHome home = (GDEHome) PortableRemoteObject.narrow(obj, GDEHome.class);
		return home.create();
	}

	private static final String JNDI_NAME = "com.melsaro.infra.gde.GDE";
}
