package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import java.util.Iterator;
import java.util.List;

/**
 * This class is responseible for loading the unique contextual data for each
 * of the operations of the context to TAS persistent storage.
 */
public class OperationMetadataLoader
{
    /** Reference to the DAO objects for the metadata engine implementation. */
    protected MetadataEngineRDBMS m_metadataEngineRDBMS = null;
    private static final Log m_log = LogFactory.getEasyLog(OperationMetadataLoader.class);

    public OperationMetadataLoader(MetadataEngineRDBMS metadataEngineRDBMS)
    {
        m_metadataEngineRDBMS = metadataEngineRDBMS;
    }

    /**
     * Loads all the operations that are specified in the metadata context being passed.
     * @param metadataContext
     * @throws TopazEngineException
     */
    public void load(MetadataContext metadataContext) throws TopazEngineException
    {
        m_log.info("configuring operations for " + metadataContext.getCtxPath());

        // Each action is added in list order; a failure in addOperation stops the loop and leaves
        // earlier operations already added.
        List actions = metadataContext.getActions();
        Iterator iter = actions.iterator();
        while (iter.hasNext())
        {
            XMLReader.Action action = (XMLReader.Action) iter.next();
            // Arguments are passed as name, applies and resource, in that order.
            m_metadataEngineRDBMS.addOperation(action.getName(), action.getApplies(),
                    action.getResource());
            m_log.debug("Operation " + action.getName() + " for resource " +
                    action.getResource() + " added successfully");
        }
        m_log.info("operations configured for " + metadataContext.getCtxPath());
    }
}
