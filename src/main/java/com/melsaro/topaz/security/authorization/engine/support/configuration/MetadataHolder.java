package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A data structure for holding a number of MetadataContext objects.
 */
class MetadataHolder
{

    /**
     * The logger is keyed to TasMetadataLoaderManager, not to this class, so its output appears
     * under that manager's log category.
     */
    private static Log m_log = LogFactory.getEasyLog(TasMetadataLoaderManager.class);
    private TasMetadataLoaderManager m_metadataManagerManager = null;
    private Map/*<String name, MetadataContext object>*/ m_metadataContextMap = null;
    private List/*<String name>*/ m_contextsToLoadList = null;

    /** Use this constructor so the manager is also injected.
     * @param metadataManagerManager
     */
    public MetadataHolder(TasMetadataLoaderManager metadataManagerManager)
    {
        m_metadataManagerManager = metadataManagerManager;
        m_metadataContextMap = new HashMap();
        m_contextsToLoadList = new LinkedList();
    }

    /** This is the main function that loads ALL of the XML files
     * into the metadata context data structures by call the several
     * other load functions.
     * @param filePath
     * @throws TopazEngineException when the file path is null
     */
    public void load(String filePath, boolean isTMS) throws TopazEngineException
    {
        // Only a null path is rejected here; any failure while reading is logged below and
        // swallowed, so callers see no exception for a bad file.
        if (filePath == null)
        {
            m_log.error("Can not load the configuration file since that the file path and name is null");
            throw new TopazEngineException("Can not load the configuration file since that the file path and name is null");
        }
        try
        {
            // Both catch branches log the same message, so a failed context and its dependencies
            // simply end up absent from the map and the list.
            readConfigurationFile(filePath, isTMS);
        } catch (TopazEngineException ex)
        {
            m_log.error("Fail to load the AuthorizationContext " +
                    filePath + " . This means this context will not be loaded to the management database.", ex);
        } catch (Exception ex)
        {
            m_log.error("Fail to load the AuthorizationContext " +
                    filePath + " . This means this context will not be loaded to the management database.", ex);
        }
    }

    /**
     *
     * @param file
     * @return the reader holding the uploaded configuration
     * @throws TopazEngineException
     */
    private XMLReader loadFile(String file, boolean isTMS) throws TopazEngineException
    {
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e)
        {
            m_log.error("Could not find file " + file);
            throw new TopazEngineException("File " + file + " could not be found", e);
        }

        // The stream is closed only after uploadConfiguration returns normally; if that call
        // throws, the stream stays open.
        XMLReader reader = new XMLReader(fileInputStream, isTMS);
        reader.uploadConfiguration();
        try
        {
            fileInputStream.close();
        } catch (IOException ex)
        {
            m_log.debug("Failed to clode file " + file, ex);
        }
        return reader;
    }

    /**
     *
     * @param file full file path to the context file
     * @throws com.melsaro.topaz.security.authorization.engine.support.TopazEngineException
     * @throws com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException
     */
    private void readConfigurationFile(String file, boolean isTMS)
            throws TopazEngineException, MultiDbConnectionPool.MultiDbConnectionPoolException
    {

        // Notice that this metod is recursive, and its objective is to load all
        // XML files corresponding to contexts ajacent to file passed in, and the
        // adjacent ones of those as well, and so on by the dependencies
        // declared in the XML.
        m_log.debug("Enter readConfigurationFile " + file);

        // Dependency file paths are resolved against this file's directory, so dependent XML files
        // must sit beside, or below, the one that names them.
        File theFile = new File(file);
        String directory = theFile.getParent();

        // get the XMlReader
        XMLReader reader = loadFile(file, isTMS);
        AuthorizationContext ctx = reader.getAuthorizationContext();
        if (ctx == null)
        {
            m_log.warn("Fail to load the AuthorizationContext " +
                    file + " . This means this context will not be loaded to the management database.");
            return;
        }

        // Checks which operation is required (upgrade, fresh start, none ...)
        TasMetadataLoaderManager.MetadataLoadOperation metadataLoadOperation = m_metadataManagerManager.getOperationType(ctx);
        m_log.debug("The required operation for " +
                ctx.getAuthorizationContextName() + " is " + metadataLoadOperation);
        // A context that needs no operation is neither recorded nor followed, so its dependencies
        // are not read through it.
        if (metadataLoadOperation == TasMetadataLoaderManager.MetadataLoadOperation.NONE_OPERATION)
        {
            m_log.debug("No need to load/upgrade to " +
                    ctx.getAuthorizationContextName());
            return;
        }

        // Get the additional required data from the xml to prepare for the upgrade
        MetadataContext metadataContext = getMetadataContext(reader, ctx, metadataLoadOperation);
        // no importance to order of values
        boolean bAddToList = false;
        // The context is recorded before its dependencies are visited, which stops the recursion
        // on cyclic dependencies: a context already in the map is skipped.
        if (!m_metadataContextMap.containsKey(ctx.getAuthorizationContextName()))
        {
            m_metadataContextMap.put(ctx.getAuthorizationContextName(), metadataContext);
            bAddToList = true;
        }

        // check dependencies
        List dependencies = reader.getDependecies();
        Iterator iter = dependencies.iterator();
        while (iter.hasNext())
        {
            XMLReader.DependecyContext depened = (XMLReader.DependecyContext) iter.next();
            String name = depened.getName();
            // Only unseen names are followed; the check uses the dependency's declared name, so it
            // must match the name the dependency file reports for itself.
            if (!m_metadataContextMap.containsKey(name))
            {
                String filePath = depened.getFilePath();
                readConfigurationFile(directory + File.separator + filePath, isTMS);
            }
        }

        // The name is added after all dependencies return, so the list is in dependency order: for
        // A depending on B, B is listed before A. A context met twice is listed once.
        if (bAddToList)
        {
            // The constructor always creates the list, so this only matters if it is ever cleared
            // to null.
            if (m_contextsToLoadList == null)
            {
                m_contextsToLoadList = new LinkedList();
            }
            m_contextsToLoadList.add(ctx.getAuthorizationContextName());
            m_log.debug("Add the configuration data into the list for context " +
                    ctx.getAuthorizationContextName());
        }
    }

    /** Gets the data fromthe given parameters to populate the MetadataContext.
     * @param reader
     * @param ctx
     * @param metadataLoadOperation
     * @return the populated MetadataContext
     */
    private MetadataContext getMetadataContext(XMLReader reader, AuthorizationContext ctx, TasMetadataLoaderManager.MetadataLoadOperation metadataLoadOperation)
    {
        MetadataContext metadataContext = new MetadataContext(
                reader.getActions(), reader.getResources(),
                reader.getRoles(), reader.getGroups(),
                reader.getContextPath(), reader.getDependecies(), ctx,
                metadataLoadOperation);
        return metadataContext;
    }

    /**
     * Returns the live map, not a copy; changes made by the caller affect this holder.
     */
    public Map getMetadataContextMap()
    {
        return m_metadataContextMap;
    }

    /**
     * @return m_contextsToLoadList
     */
    public List getContextsToLoadList()
    {
        return m_contextsToLoadList;
    }
}
