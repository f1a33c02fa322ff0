/*
 * Concrete stateless variant of TopazBizProcessDecorator with an empty ejbCreate added.
 */
package com.melsaro.topaz.tmc.bizprocess;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

public class TopazStatelessBizProcessDecorator extends TopazBizProcessDecorator implements TopazBizProcess, SessionBean
{
	public TopazStatelessBizProcessDecorator()
	{
	}

	/**
	 * A stateless session bean needs a no-argument ejbCreate, even one that does nothing.
	 */
	public void ejbCreate()
	throws CreateException, RemoteException
	{
	}
}
