/*
 * Holds the SUPERUSER role as a SuperUser singleton built on first use and refreshed from
 * MetaDataCache whenever the metadata version differs from the one last recorded.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

public class SuperUser extends TopazRole
{
	private static final long serialVersionUID = -328141981519902614L;

	private SuperUser(Role r)
	{
		super(r);
	}

	private static int _cachedMetaDataVersion = -1;

	/**
	 * Passed unchanged to MetaDataCache.getRole as the lookup key.
	 */
	public static final String NAME = "SUPERUSER";
	private static SuperUser _instance = null;

	public static SuperUser getInstance()throws AuthorizationException
	{
		int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
		
		if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
		{
			return _instance;
		}
		// Reached on first use or after a version change; a null result is returned without being
		// cached.
		Role role = MetaDataCache.getRole(NAME);
		if(null != role)
		{
			_instance = new SuperUser(role);
			_cachedMetaDataVersion = currentMetaDataVersion;
			return _instance;
		}
		return null;
	}
}
