package com.melsaro.topaz.tmc.bizprocess.expression.beans;

import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 * This is the Session Bean implementation to the Expression Remote interface.
 */
public class ExpressionBean extends ExpressionImpl implements SessionBean {

	/**
	 * Creates the SessionBean.
	 * @exception javax.ejb.CreateException
	 * @exception java.rmi.RemoteException
	 */
	public void ejbCreate() throws CreateException,RemoteException {
	}

}
