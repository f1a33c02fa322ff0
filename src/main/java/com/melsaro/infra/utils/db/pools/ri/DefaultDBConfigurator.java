package com.melsaro.infra.utils.db.pools.ri;

import com.melsaro.infra.utils.db.pools.DBConfigurator;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.infra.utils.exceptions.MIllegalArgumentException;

import java.util.Hashtable;
import java.util.Map;

public class DefaultDBConfigurator implements DBConfigurator {

    /**
     * Hashtable gives synchronized single operations, but the get-then-put in get() is not atomic
     * as a pair.
     */
    protected Map _dbConfigMap = new Hashtable();
    
    /**
     * Returns the configuration map held by this configurator.
     * 
     * @throws MConfigurationException
     */
    public Map load() throws MConfigurationException {
        return _dbConfigMap;
        } // End method load

    
    
    /**
     * Returns the DbContext used to create a new connection with
     * the given key. A clone of the key is stored on first lookup.
     * 
     * @param key - The key dbconfig lookup
     * @retrun a DbContext object
     * @throws MConfigurationException
     */
    public DbContext get(Object pKey) throws MConfigurationException {
        Object config = null;
        // Keys must be DbContext instances; the map is keyed by the caller's object, so lookups
        // rely on DbContext equality.
        if(pKey != null && pKey instanceof DbContext){
            config = _dbConfigMap.get(pKey);
            if(config == null){
                // A clone is stored so later changes to the caller's key object do not alter the
                // cached configuration.
                config = ((DbContext)pKey).clone();
                _dbConfigMap.put(pKey, config);}
            return (DbContext)config;
        }else 
            throw new MIllegalArgumentException("Can't return a valid configuration for key: " + pKey);
        }
    }
