/*
 * Supplies one shared CustomerAdministrator role built from the Role that MetaDataCache holds
 * under NAME, and rebuilds it whenever the cache reports a new metadata version, so callers pick
 * up role changes.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

public class CustomerAdministrator extends TopazRole
{
	private static final long serialVersionUID = 3711596727473453315L;

	private CustomerAdministrator(Role r)
	{
		super(r);
	}
	
	/**
	 * Version the current _instance was built from; it stays -1 until the first successful lookup.
	 */
	private static int _cachedMetaDataVersion = -1;
	
	public static final String NAME = "CustomerAdministrator";
	private static CustomerAdministrator _instance = null;
	
	public static CustomerAdministrator getInstance()throws AuthorizationException
	{
		int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
		
		// reuse the cached instance until the metadata version changes
		if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
		{
			return _instance;
		}
		// A null role leaves _instance and the stored version untouched, so the next call repeats
		// the lookup.
		Role role = MetaDataCache.getRole(NAME);
		if(null != role)
		{
			_instance = new CustomerAdministrator(role);
			_cachedMetaDataVersion = currentMetaDataVersion;
			return _instance;
		}
		return null;
	}
}
