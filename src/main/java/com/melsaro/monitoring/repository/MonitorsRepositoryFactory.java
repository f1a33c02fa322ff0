/*
 * Obtains a remote repository by looking up its home under a fixed JNDI name, narrowing it and
 * calling create(). Each call repeats the lookup and creates a new remote object.
 */
package com.melsaro.monitoring.repository;

import com.melsaro.infra.config.legacy.utils.BizProcessUtilsCommon;
import com.melsaro.monitoring.repository.beans.MonitorsRepositoryHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Creates a MonitorsRepository remote object through its home interface.
 */
public class MonitorsRepositoryFactory {

	public static MonitorsRepository create() throws NamingException, RemoteException, CreateException {
		Object obj = BizProcessUtilsCommon.getInitialContext().lookup(JNDI_NAME);
		// narrow is needed for RMI-IIOP references, which a plain cast may reject.
		MonitorsRepositoryHome home = (MonitorsRepositoryHome) PortableRemoteObject.narrow(obj, MonitorsRepositoryHome.class);
		return home.create();
	}

	private static final String JNDI_NAME = "com.melsaro.monitoring.repository.MonitorsRepository";
}
