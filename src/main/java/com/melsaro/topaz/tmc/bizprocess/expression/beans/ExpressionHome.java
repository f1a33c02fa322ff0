package com.melsaro.topaz.tmc.bizprocess.expression.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * This is the Home interface for a Expression Stateless Session Bean.
 */
public interface ExpressionHome extends TopazBizProcessHome {

 	/**
 	 * Creates an instance of an Expression SessionBean.
	 * @exception RemoteException
	 * @exception CreateException
 	 * @return com.melsaro.topaz.tmc.bizprocess.expression.beans.ExpressionRemote
 	 * Remote interface that is returned to access the Expression session bean.
 	 */
    ExpressionRemote create() throws RemoteException,CreateException;
  }
