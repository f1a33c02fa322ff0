/*
 * Serves the OPERATOR role as one shared Operator object, rebuilt from MetaDataCache each time the
 * metadata version changes.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.io.Serializable;

public class Operator extends TopazRole implements Serializable
{
	private static final long serialVersionUID = -1156064297555724371L;

	private Operator(Role r)
	{
		super(r);
	}

	private static int _cachedMetaDataVersion = -1;

	public static final String NAME = "OPERATOR";
	private static Operator _instance = null;

	public static Operator getInstance()throws AuthorizationException
	{
		// The first call always looks the role up, because _instance starts null whatever the
		// version.
		int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
		
		if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
		{
			return _instance;
		}
		Role role = MetaDataCache.getRole(NAME);
		if(null != role)
		{
			_instance = new Operator(role);
			_cachedMetaDataVersion = currentMetaDataVersion;
			return _instance;
		}
		// Returned when MetaDataCache has no role under NAME, so callers must handle null.
		return null;
	}
}
