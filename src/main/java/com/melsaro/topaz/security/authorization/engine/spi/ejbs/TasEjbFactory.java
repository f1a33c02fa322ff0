/*
 * Hands out CustomerEJB references by finding the home under the JNDI name "CustomerEJB" and
 * calling create on it. The naming context and home map are static, so they are shared by all
 * callers of the factory.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class TasEjbFactory {

	private static final String CUSTOMER_JNDI_NAME = "CustomerEJB";
	private static Context ctx=null;
	private static HashMap homeMap = new HashMap();
	
	public static CustomerEJB getCustomerEJB() throws CreateException,
			RemoteException, NamingException {
		// The initial context is created on the first call and then reused by later calls.
		if (ctx == null) {
			ctx = BizProcessUtilsCommon.getInitialContext();
		}
		CustomerEJBHome objHome = null;
		// A home held in homeMap is used when present; otherwise it is looked up through JNDI
		// under CUSTOMER_JNDI_NAME.
		if (homeMap.containsKey(CUSTOMER_JNDI_NAME)) {
			objHome = ((CustomerEJBHome) homeMap.get(CUSTOMER_JNDI_NAME));
		} else {
			objHome = ((CustomerEJBHome) ctx.lookup(CUSTOMER_JNDI_NAME));
		}
		return objHome.create();
	}
}
