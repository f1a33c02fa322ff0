/*
 * Supplies a BacTBP created by BacFactory. Creation is retried during construction, and again
 * lazily whenever the cached instance is still null.
 */
package com.melsaro.topaz.bac.repositories.backend.loaders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.DataLoader;
import com.melsaro.topaz.tmc.bizprocess.bac.BacFactory;
import com.melsaro.topaz.tmc.bizprocess.bac.BacTBP;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class TBPLoader implements DataLoader
{
	private static Log _cat = LogFactory.getEasyLog(TBPLoader.class);

	private BacTBP _bacTBP = null;

	public TBPLoader()
	{
		init();
	}

	// intialize BacTBP.
	private void init()
	{
		// Makes up to 18 attempts, with a 5000 ms sleep after each failure, about 90 seconds in
		// all. Setting i to 20 ends the loop after the first success. If every attempt fails,
		// _bacTBP stays null. The closing info line is logged either way.
		for(int i = 0; i < 18; i++)
		{
			try
			{
				_bacTBP = BacFactory.create();
				i = 20;
			}
			catch(RemoteException re)
			{
				_cat.error("error initiating the connection with the DB", re);
			}
			catch(CreateException ce)
			{
				_cat.error("error initiating the connection with the DB", ce);
			}
			catch(NamingException ne)
			{
				_cat.error("error initiating the connection with the DB", ne);
			}
			catch(Exception e)
			{
				_cat.error("error initiating the connection with the DB", e);
			}

			if(_bacTBP == null)
			{
				try
				{
					_cat.info("going to sleep for 5000 millis");
					Thread.sleep(5000);
					_cat.info("woke up");
				}
				catch(InterruptedException e)
				{
					// An interrupt during the sleep is logged and the next attempt proceeds.
					_cat.error("", e);
				}
			}
		}

		_cat.info("BD connection created");
	}

	/**
	 * Called on each bacTBP activity
	 *
	 * @return _bacTBP the created bac TBP
	 */
	public BacTBP getTBP()
	{
		// Each call made while _bacTBP is null reruns the whole retry loop, so it can block for
		// the full retry period.
		if(_bacTBP == null)
			init();
		return _bacTBP;
	}
}
