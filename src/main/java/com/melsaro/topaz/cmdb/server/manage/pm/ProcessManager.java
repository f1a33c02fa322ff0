/*
 * Lifecycle wrapper that owns a CmdbDispatcher and forwards requests to it. The dispatcher is
 * created only in startUp, so startUp must run before dispatch, and shutdown only logs.
 */
package com.melsaro.topaz.cmdb.server.manage.pm;

import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;

public class ProcessManager implements Lifecycle
{

	private CmdbInstanceManager _instanceManager;
	private CmdbDispatcher _dispatcher;

	public ProcessManager(CmdbInstanceManager instanceManager)
	{
		setInstanceManager(instanceManager);
	}

	public void startUp()
	{
		CmdbLogFactory.getCMDBInfoLog().debug("Process Manager start up.");
		// Until this runs, getDispatcher returns null and dispatch would throw
		// NullPointerException.
		setDispatcher(new CmdbDispatcher(getInstanceManager()));

	}

	public void shutdown()
	{
		CmdbLogFactory.getCMDBInfoLog().debug("Process Manager shutdown .");
	}

	/**
	 * Passes the request straight through; routing and error responses are all handled in
	 * CmdbDispatcher.dispatch.
	 */
	public void dispatch(CmdbRequest reqest)
	{
		getDispatcher().dispatch(reqest);
	}

	private CmdbInstanceManager getInstanceManager()
	{
		return _instanceManager;
	}

	private void setInstanceManager(CmdbInstanceManager instanceManager)
	{
		this._instanceManager = instanceManager;
	}

	private CmdbDispatcher getDispatcher()
	{
		return _dispatcher;
	}

	private void setDispatcher(CmdbDispatcher dispatcher)
	{
		this._dispatcher = dispatcher;
	}
}
