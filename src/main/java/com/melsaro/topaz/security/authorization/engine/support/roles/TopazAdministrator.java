/*
 * Supplies one TopazAdministrator role wrapping the Role that MetaDataCache holds under NAME,
 * built on first request and rebuilt whenever the cache's metadata version changes.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

public class TopazAdministrator extends TopazRole
{
	private static final long serialVersionUID = 7521179412950040379L;

	private TopazAdministrator(Role r)
	{
		super(r);
	}

	private static int _cachedMetaDataVersion = -1;

	public static final String NAME = "TopazAdministrator";
	private static TopazAdministrator _instance = null;

	public static TopazAdministrator getInstance()throws AuthorizationException
	{
		// A cached instance is returned only if one exists and its recorded version equals this
		// value; otherwise the role is fetched again.
		int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
		
		if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
		{
			return _instance;
		}
		Role role = MetaDataCache.getRole(NAME);
		if(null != role)
		{
			_instance = new TopazAdministrator(role);
			_cachedMetaDataVersion = currentMetaDataVersion;
			return _instance;
		}
		return null;
	}
}
