/*
 * Provides one shared SystemModifier role wrapping the Role that MetaDataCache keeps under NAME.
 * The object is reused while the cache's metadata version stays the same and is rebuilt once the
 * version changes.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.io.Serializable;

public class SystemModifier extends TopazRole implements Serializable
{
    public static final String NAME = "SystemModifier";
    static final long serialVersionUID = 9130877498357125835L;
    private SystemModifier(Role r)
    {
        super(r);
    }
    
    private static int _cachedMetaDataVersion = -1;
    private static SystemModifier _instance = null;
    
    /**
     * Returns the shared instance while the metadata version is unchanged. Otherwise it fetches
     * the role under NAME, wraps it and records the version read on entry. It returns null when no
     * such role exists, leaving the previous instance and version stored.
     */
    public static SystemModifier getInstance()throws AuthorizationException
    {
        int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
        if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
        {
        	
            return _instance;
        }
        else
        {
        	Role role = MetaDataCache.getRole(NAME);
        	if(null != role)
        	{
	            _instance = new SystemModifier(role);
		        _cachedMetaDataVersion = currentMetaDataVersion;
	            return _instance;
        	}
        }
        return null;
        
    }
}
