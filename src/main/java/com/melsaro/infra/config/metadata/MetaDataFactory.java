/*
 * Obtains a remote MetaData by looking up its home in JNDI through BizProcessUtilsCommon's initial
 * context, narrowing it and calling create().
 */
package com.melsaro.infra.config.metadata;

import com.melsaro.infra.config.legacy.utils.BizProcessUtilsCommon;
import com.melsaro.infra.config.metadata.beans.MetaDataHome;
import com.melsaro.infra.config.metadata.core.MDException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Creates a MetaData remote object through its home interface.
 */
public class MetaDataFactory {

	/**
	 * A RemoteException from create() passes through unchanged, while naming and creation failures
	 * are wrapped in MDException with their cause kept.
	 */
	public static MetaData create() throws MDException, RemoteException {
		try {
			Object obj = BizProcessUtilsCommon.getInitialContext().lookup(JNDI_NAME);
			// The lookup result is narrowed rather than cast, because a remote home stub may not
			// be directly castable.
			MetaDataHome home = (MetaDataHome) PortableRemoteObject.narrow(obj, MetaDataHome.class);
			return home.create();
		} catch (NamingException e) {
			throw new MDException("Failed to look up the metadata service " + JNDI_NAME, e);
		} catch (CreateException e) {
			throw new MDException("Failed to create the metadata service", e);
		}
	}

	/**
	 * The JNDI name equals the fully qualified name of the MetaData interface.
	 */
	private static final String JNDI_NAME = "com.melsaro.infra.config.metadata.MetaData";
}
