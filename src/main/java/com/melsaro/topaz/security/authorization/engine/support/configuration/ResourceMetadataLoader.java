/*
 * Registers each resource listed in a metadata context as a resource type in the RDBMS metadata
 * engine, passing its parent name, the context's authorization context and its last-node flag.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import java.util.Iterator;
import java.util.List;

/**
 * reads the resources of a context and add resources to the database.
 */
public class ResourceMetadataLoader {
    protected MetadataEngineRDBMS m_metadataEngineRDBMS = null;
    private static final Log m_log = LogFactory.getEasyLog( ResourceMetadataLoader.class );

    public ResourceMetadataLoader( MetadataEngineRDBMS metadataEngineRDBMS ) {
        m_metadataEngineRDBMS = metadataEngineRDBMS;
    }

    /**
     * Resources are added in list order; a TopazEngineException from the engine stops the loop and
     * propagates, and resources added before it stay.
     */
    public void load( MetadataContext metadataContext ) throws TopazEngineException {
        m_log.info( "configuring resource tree for " + metadataContext.getCtxPath() );
        List resources = metadataContext.getResources();
        Iterator iter = resources.iterator();
        while ( iter.hasNext() ) {
            // Every entry must be an XMLReader.Resource, or the cast throws ClassCastException.
            XMLReader.Resource resource = (XMLReader.Resource)iter.next();
            m_metadataEngineRDBMS.addResourceType( resource.getName(),
                                                   resource.getParent(),
                                                   metadataContext.getAuthorizationContext(),
                                                   resource.isLastNode() );
            m_log.debug( resource.getName() + " added successfully" );
        }
        m_log.info( "resource tree configured for " + metadataContext.getCtxPath() );
    }

}
