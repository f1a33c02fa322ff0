/*
 * Process-wide registry of severity resolvers keyed by name, created lazily under a lock and
 * seeded with a TivoliSeverity under the key "1".
 */
package com.melsaro.sitescope.ems.core.probe.expression.mapping;

import java.util.HashMap;

/**
 * Singletone
 *
 */
public class SeverityMapper {

    private static SeverityMapper instance = null;
    private static Object lock = new Object();

    private HashMap mappers = new HashMap();

    private SeverityResolver defaultResolver = new DefaultResolver();

    public static SeverityMapper getInstance() {

        synchronized (lock) {
            if (instance == null) {
                instance = new SeverityMapper();
            }
        }
        return instance;
    }

    private SeverityMapper() {

        // Add Tivoli severity mapper
        mappers.put("1", new TivoliSeverity());
    }
    
    /**
     * A null or unregistered name gives the shared DefaultResolver, so callers never receive null.
     */
    public SeverityResolver getResolver(String resolverName) {

    	SeverityResolver r = null;
    	
    	if (resolverName != null) {
    		r = (SeverityResolver)mappers.get(resolverName);
    	}
    	if (r == null) {
    		r = defaultResolver;
    	}
    	return r;
    }
    
    /**
     * A null name or resolver is ignored; registering an existing name replaces the earlier
     * resolver, including the one under "1".
     */
    public void setResolver(String resolverName, SeverityResolver resolver) {
    	if ((resolverName != null) && (resolver != null)) {
    		mappers.put(resolverName, resolver);
    	}
    }
}
