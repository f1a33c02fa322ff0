/*
 * Keeps a single CustomerSuperuser role built from the Role that MetaDataCache returns for NAME,
 * and replaces it when the cache reports a metadata version other than the one it was built from.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.io.Serializable;

public class CustomerSuperuser extends TopazRole implements Serializable
{
    public static final String NAME = "CustomerSuperuser";
    private static final long serialVersionUID = 7082450355954689591L;
    
    private CustomerSuperuser(Role r) {
        super(r);   
    }
    
    private static int _cachedMetaDataVersion = -1;
    private static CustomerSuperuser _instance = null;
    
    /**
     * Returns the cached role while its version matches the cache's, otherwise looks the role up
     * again. For example, if it was built at version 3 and is called at version 4, it fetches the
     * role anew and records 4. If that lookup yields null, it returns null and caches nothing.
     */
    public static CustomerSuperuser getInstance() throws AuthorizationException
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
                _instance = new CustomerSuperuser(role);
                _cachedMetaDataVersion = currentMetaDataVersion;
                return _instance;
            }
        }
        return null;
    }
}
