/*
 * Keeps one SitescopeAdministrator role wrapping the Role stored in MetaDataCache under NAME, and
 * builds it again whenever the cache's metadata version differs from the version recorded at the
 * last build.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

public class SitescopeAdministrator extends TopazRole
{
	private static final long serialVersionUID = -5016312644643431793L;

	private SitescopeAdministrator(Role r)
	{
		super(r);
	}

	private static int _cachedMetaDataVersion = -1;

	public static final String NAME = "SitescopeAdministrator";
	private static SitescopeAdministrator _instance = null;

	public static SitescopeAdministrator getInstance()throws AuthorizationException
	{
		// If the stored version is 5 and the cache now reports 6, the match fails and the role is
		// fetched and wrapped again; a found role records 6.
		int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
		
		if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
		{
			return _instance;
		}
		Role role = MetaDataCache.getRole(NAME);
		if(null != role)
		{
			_instance = new SitescopeAdministrator(role);
			_cachedMetaDataVersion = currentMetaDataVersion;
			return _instance;
		}
		return null;
	}
}
