/*
 * Exposes the WebTraceImpl business logic as a session bean; the container creates it through
 * ejbCreate, which takes no arguments and needs no setup.
 */
package com.melsaro.topaz.tmc.bizprocess.webtrace.beans;

import com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceImpl;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class WebTraceBean extends WebTraceImpl implements SessionBean {

	private SessionContext sessionContext;
	public WebTraceBean() {
	}

	public void ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException
	{
	}

}
