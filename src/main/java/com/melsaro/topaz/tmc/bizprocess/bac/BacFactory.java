package com.melsaro.topaz.tmc.bizprocess.bac;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.bac.ri.BacImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * <code>BacFactory</code> returns a <code>BacTBP</code> reference to a local <code>BacImpl</code>
 * instance (the Bac process has no EJB home).
 */
public class BacFactory implements TopazBizProcessFactory
{
	/**
	 * Each call returns a new BacImpl instance. No naming lookup or EJB home is involved.
	 */
	public static BacTBP create() throws NamingException, CreateException, RemoteException
	{
		return new BacImpl();
	}
}
