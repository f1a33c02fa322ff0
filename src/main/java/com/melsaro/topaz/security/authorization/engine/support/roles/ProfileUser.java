/*
 * Gives callers one ProfileUser role wrapping the Role that MetaDataCache holds for NAME, built on
 * first request and rebuilt after the metadata version changes.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

public class ProfileUser extends TopazRole
{
	private static final long serialVersionUID = -6897622412481073028L;

	private ProfileUser(Role r)
	{
		super(r);
	}

	/**
	 * Metadata version at which _instance was built; it is compared with the live version on every
	 * call.
	 */
	private static int _cachedMetaDataVersion = -1;

	public static final String NAME = "ProfileUser";
	private static ProfileUser _instance = null;

	public static ProfileUser getInstance()throws AuthorizationException
	{
		int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();

		if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
		{
			return _instance;
		}
		Role role = MetaDataCache.getRole(NAME);
		if(null != role)
		{
			_instance = new ProfileUser(role);
			_cachedMetaDataVersion = currentMetaDataVersion;
			return _instance;
		}
		// With no role under NAME, null is returned and nothing is cached.
		return null;
	}
}
