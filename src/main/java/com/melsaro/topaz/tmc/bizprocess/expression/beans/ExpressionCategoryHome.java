package com.melsaro.topaz.tmc.bizprocess.expression.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * This is the Home interface for a ExpressionCategory Stateless Session Bean.
 */
public interface ExpressionCategoryHome extends TopazBizProcessHome {

 	/**
 	 * Creates an instance of an ExpressionCategory SessionBean.
	 * @exception RemoteException
	 * @exception CreateException
 	 * @return com.melsaro.topaz.tmc.bizprocess.expression.beans.ExpressionCategoryRemote
 	 * Remote interface that is returned to access the ExpressionCategory session bean.
 	 */
    ExpressionCategoryRemote create() throws RemoteException,CreateException;
  }
