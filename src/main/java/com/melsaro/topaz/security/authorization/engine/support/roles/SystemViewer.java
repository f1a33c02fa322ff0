/*
 * Provides one shared SystemViewer role wrapping the Role that MetaDataCache keeps under NAME,
 * reused while the metadata version is unchanged and rebuilt once it changes.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.io.Serializable;

public class SystemViewer extends TopazRole implements Serializable
{
    private static final long serialVersionUID = 6382314343379418008L;

    private SystemViewer(Role r)
    {
        super(r);
    }
    
    /**
     * Version read at the last successful build; with _instance it decides whether the cached
     * object can be returned.
     */
    private static int _cachedMetaDataVersion = -1;
    
    public static final String NAME = "SystemViewer";
    private static SystemViewer _instance = null;
    
    public static SystemViewer getInstance() throws AuthorizationException
    {
    	int currentMetaDataVersion = MetaDataCache.getMetaDataVersion();
    	
        if((null != _instance) && (_cachedMetaDataVersion == currentMetaDataVersion) )
        {
        	
            return _instance;
        }
        else
        {
        	// Reached on the first call or after a version change; when getRole finds nothing, the
        	// method falls through to return null.
        	Role role = MetaDataCache.getRole(NAME);
        	if(null != role)
        	{
	        	_instance = new SystemViewer(role);
	        	_cachedMetaDataVersion = currentMetaDataVersion;
	            return _instance;
        	}
        }
        return null;
        
    }
}
