/*
 * Builds one report from the several DataView elements of a report definition. For each view,
 * execute reuses a building block key saved in the session when its offline mode matches the
 * request and it refreshes; otherwise it hands the view to BuildingBlockRunner, which runs
 * doDataView on a pool thread or inline. Every runner writes into the shared BBKeys held in
 * m_bbKeysVec, and execute polls that object until each slot has a key, is marked failed, or the
 * wait limit passes. collectData then copies each view's FlatView, tagged with the DataView's
 * attributes, under one Root element for processData and the optional chart engine.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.ActiveProfileHelper;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.tags.DataViewTag;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.TimedoutHashtable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TopazSiteMultiDataReportBuildingBlock extends TopazSiteSimpleReportBuildingBlock
{
    /**
     * Upper bound in milliseconds (300000, five minutes) on the polling loop in execute, measured
     * from when the loop starts rather than from when the first view was launched.
     */
    private static final long MAX_TIME_TO_WAIT = 300000;
    private static final int  TIME_TO_SLEEP = 300; // msec

    /**
     * Replaced by a new BBKeys on every execute call; getKeys, getDataViewBBKey and collectData
     * read it and so rely on execute having run first.
     */
    private BBKeys m_bbKeysVec;
    
    /**
     * Holds one key slot per data view plus a name-to-key map; a slot of -1 means that data view
     * has not produced a key yet, and execute polls for that value unless the view is marked failed.
     */
    static class BBKeys extends Vector
    {
        /**
         * Indexed by the DataView's position in the report definition; written by runner threads
         * and read by the polling loop, which is why the accessors below are synchronized.
         */
        private long[] m_bbKeys;
        private boolean[] m_failed;
        /**
         * Maps a DataView's bbName to its key; if two views share a bbName, the one stored last
         * wins.
         */
        private Hashtable m_nameToKey;
        private final TopazSiteMultiDataReportBuildingBlock owner;
        
        public BBKeys(final TopazSiteMultiDataReportBuildingBlock owner, int numberOfBBKeys)
        {
            this.owner = owner;
            m_bbKeys = new long[numberOfBBKeys];
            m_failed = new boolean[numberOfBBKeys];
            m_nameToKey = new Hashtable();
            // mark unknown keys with -1
            for (int i = 0 ; i < m_bbKeys.length ; i++)
            {
                m_bbKeys[i] = -1;
            }
        }

        /**
         * @return Returns the length.
         */
        public int getLength()
        {
            return m_bbKeys.length;
        }
        
        /**
         * @param key The key to set.
         * @param bbIndex The index of the data view
         */
        public synchronized void setKey(long key, int bbIndex)
        {
            m_bbKeys[bbIndex] = (key);
        }
        
        /**
         * @return Returns the key.
         */
        public synchronized long getKey(int bbIndex)
        {
            return m_bbKeys[bbIndex];
        }

        /**
         * Private, but reachable from BuildingBlockRunner and execute because they are nested in
         * the same outer class.
         */
        private synchronized void markFailed(int bbIndex)
        {
            m_failed[bbIndex] = true;
        }

        private synchronized boolean isFailed(int bbIndex)
        {
            return m_failed[bbIndex];
        }
        
        /**
         * 
         * @param bbName
         * @return -1 in case the key was not yet set or the BB KEY
         */
        public synchronized long getDataViewKeyByName(final String bbName)
        {
            final long key;
            
            // A name that was never registered, or whose view is still running or failed, yields
            // -1.
            Long longKey = (Long)m_nameToKey.get(bbName);
            if (longKey == null)
            {
                key = -1;
            }
            else
            {
                key = longKey.longValue();
            }
            
            return key;
        }
        
        public synchronized void setBBName(String bbName, long bbKey)
        {
            m_nameToKey.put(bbName, new Long(bbKey));
        }
    }
    
    /**
     * Returns a snapshot copy of every slot in data-view order; unfinished, timed-out or failed
     * views appear as -1.
     */
    public long[] getKeys()
    {
        long[] keys;
        keys = new long[m_bbKeysVec.getLength()];
        for (int i = 0; i < m_bbKeysVec.getLength(); i++)
        {
            keys[i] = m_bbKeysVec.getKey(i);
        }
        return keys;
    }

    /**
     * A name equal to this block's own name returns its own key; any other name is looked up among
     * the data views, giving -1 when it is unknown or not yet finished.
     */
    public long getDataViewBBKey(final String bbName)
    {
        final long bbKey;
        
        if (bbName.equals(this.name))
        {
            bbKey = this.key;
        }
        else
        {
            bbKey = m_bbKeysVec.getDataViewKeyByName(bbName);
        }
        return bbKey;
    }
    
   
    
    /**
     * Runs one data view on a pool thread, or inline when the pool refuses it, and writes the
     * resulting key into its slot. On failure the slot stays -1 and is marked failed, so execute
     * does not wait for it.
     */
    class BuildingBlockRunner implements Runnable
    {
      private Element                           m_dataView;
      private String                            m_reportId;
      private TSSessionProxy                    m_sessionState;
      private ManagementProxy                   m_manProxy;
      private TopazSiteReportBuildingBlocksManager m_bbMng;
      private BBKeys                               m_threadBBKeyVec;
      private int                               m_threadIndex;

        public BuildingBlockRunner(Element dataView, String reportId,
                TSSessionProxy sessionState, ManagementProxy manProxy,
                TopazSiteReportBuildingBlocksManager bbMng, BBKeys bbKeyVec, int threadIndex)
        {
            m_dataView = dataView;
            m_reportId = reportId;
            m_sessionState = sessionState;
            m_manProxy = manProxy;
            m_threadBBKeyVec = bbKeyVec;
            m_threadIndex = threadIndex;
            m_bbMng = bbMng;
        }

        public void run()
        {
            try
            {
                // doDataView can return a key whose error was already set, for a missing
                // ProfileFilter or bad extreme-value settings; such a key still fills the slot and
                // counts as finished.
                long bbKey = doDataView(m_dataView, m_reportId, m_sessionState, m_manProxy, m_bbMng);
                String bbName = m_dataView.getAttribute("bbName");
                // The slot is written before the name map, so for a short time the polling loop
                // can see the view as done while getDataViewBBKey still returns -1 for its name.
                m_threadBBKeyVec.setKey(bbKey, m_threadIndex);
                m_threadBBKeyVec.setBBName(bbName, bbKey);
            }
            catch (Exception e)
            {
                CAT.error("failed to execute  buliding block thread at index:" + m_threadIndex, e);
                // Any exception, such as a NumberFormatException from a non-numeric bbFlags or the
                // missing-bbName exception, leaves the slot at -1; marking it failed stops the
                // polling loop from waiting on it.
                m_threadBBKeyVec.markFailed(m_threadIndex);
            }
        }
    }
    
    public void execute(int receivedFlags, TSSessionProxy tsSessionProxy, ManagementProxy managementProxy, String reportId,
            Element reportDefinitionsEl, String reportDefinition, String chartDefinition) throws TopazSiteReportBuildingBlockException
    {
        Vector attribs = new Vector();
        int i;
        TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager) TopazSite
                .getTopazSiteObject("TopazSiteReportBuildingBlocksManager");

        // Finds DataView elements at any depth in document order; that order fixes each view's
        // slot index, its attribs entry and its position under Root.
        NodeList dataViews = reportDefinitionsEl.getElementsByTagName("DataView");
        final int numOfDataViews = dataViews.getLength();
        attribs = new Vector(numOfDataViews);
        final ThreadsPool threadsMan = bbMng.getThreadsPool();
        // Sized to the number of views; with zero views the loop is skipped, the poll ends at
        // once, and collectData returns a document holding only an empty Root.
        m_bbKeysVec = new BBKeys(this,numOfDataViews);
        
        boolean ifRequestIsOffline = TopazSiteUtilLib.isOfflineReport(tsSessionProxy.getRequest());
        
        for (i = 0; i < numOfDataViews; i++)
        {
            Element nextDataView = (Element) dataViews.item(i);
            final String DVbbName = nextDataView.getAttribute("bbName");
            // Kept at index i so collectData can copy these attributes onto the matching view's
            // FlatView.
            attribs.add(nextDataView.getAttributes());
            
            Element inputData = (Element) (nextDataView.getElementsByTagName("InputData").item(0));
            // The lookup key is the input-data XML followed by bbName, the same string doDataView
            // hashes when it saves a new key, so two views with identical input data but different
            // names get separate entries.
            String sInputData = XMLUtil.getXMLString(inputData) + DVbbName;
            
            long savedBBKey = getSavedBBKey(sInputData, tsSessionProxy);
            
            // a saved building block is reused only when its offline mode matches the request's
            if (savedBBKey != -1
                    && (!ifRequestIsOffline || bbMng.isOfflineBB(savedBBKey))
                    && (ifRequestIsOffline || !bbMng.isOfflineBB(savedBBKey)))
            {
                TimedoutHashtable savedKeysTable = tsSessionProxy.getSavedBBKeysTable();
                
                // The slot is filled before the refresh check; if refreshBB fails or the session
                // has no saved table, the view falls through and a new run overwrites this slot.
                m_bbKeysVec.setKey(savedBBKey, i);
                m_bbKeysVec.setBBName(DVbbName, savedBBKey);

                if (bbMng.refreshBB(savedBBKey))
                {
                    if (savedKeysTable != null)
                    {
                        // Renews the entry's lifetime, converting the timeout from milliseconds to
                        // seconds, so a timeout of 600000 gives 600.
                        savedKeysTable.put(new Integer(getInputDataCode(sInputData)), new Long(savedBBKey),
                                (int)TopazSiteReportBuildingBlocksManager.getMBBTimeout()/1000);
                        CAT.debug("MultiDataReportBuildingBlock::Saved Building Block found and saved again with new live time."
                                        + "BB key: " + savedBBKey);
                        continue; // Move to next data view
                    }
                }
            }
            
            BuildingBlockRunner bbRunner = new BuildingBlockRunner(nextDataView, reportId, tsSessionProxy,
                    managementProxy, bbMng,m_bbKeysVec, i);
            // When the pool refuses the runner, it runs on this thread, so execute blocks until
            // that view has finished before launching the next one.
            boolean threadActivated = threadsMan.activateThread(bbRunner);
            if (!threadActivated)
            {
                bbRunner.run();
            }
        }
        
        // we need to make shure that we have valid key for all the building blocks
        // or timeout occurred
        boolean ifAllStopped = true;
        
        // Polls every TIME_TO_SLEEP ms (300) until no unfailed slot is -1 or the wait limit passes; after a
        // timeout, collectData simply skips the unfinished views.
        long timeStamp = System.currentTimeMillis();
        // Ends at once when every view was reused from the session or ran inline, because all
        // slots are then set or marked failed.
        while (true)
        {
            long currentTime = System.currentTimeMillis();
            if (currentTime - timeStamp >= MAX_TIME_TO_WAIT)
            {
                CAT.debug("not all threads returned timed out");
                break;
            }
            
            ifAllStopped = true;
            for (i = 0; i < m_bbKeysVec.getLength(); i++)
            {
                if (m_bbKeysVec.getKey(i) == -1 && !m_bbKeysVec.isFailed(i))
                {
                    ifAllStopped = false;
                    break;
                }
            }
            
            if (ifAllStopped)
                break;
            
            try
            {
                // An interrupt is swallowed and polling simply continues until all views finish or
                // the limit passes.
                Thread.currentThread().sleep(TIME_TO_SLEEP);
            }
            catch (InterruptedException ie)
            {
            }
            
        }
        
        // Reads the slots as they are at this moment; a runner finishing after a timeout is left
        // out of the collected data.
        this.dataDOM = collectData(tsSessionProxy, bbMng, attribs);
        if (this.dataDOM != null)
        {
            this.data = XMLUtil.getXMLString(this.dataDOM.getDocumentElement());
        }
        // Empty collected data still goes to processData, but with error 1 set and without running
        // the chart engine.
        if (TopazSiteReportBuildingBlocksManager.isEmptyData(this.dataDOM))
        {
            setError(1);
            bbMng.processData(this, tsSessionProxy);
            return;
        }
        bbMng.processData(this, tsSessionProxy);

        if (!ifToRunChartEngine(receivedFlags))
        {
            return;
        }

        TopazConfiguration topazConfiguration = TopazConfiguration.getInstance();
        if (topazConfiguration == null)
        {
            throw new TopazSiteReportBuildingBlockException("Failed to create topaz configuration instance");
        }

        // The chart engine gets the combined XML string built from all views, not any single
        // view's data.
        executeChartEngine(receivedFlags, topazConfiguration, tsSessionProxy, managementProxy, reportId,
                reportDefinition, this.data, chartDefinition);
    }

    
    /**
     * Skips slots holding -1 and documents that have no FlatView; the DataView's attributes
     * (bbName, bbTitle and so on) are set on the fetched FlatView before appendDataToRoot copies
     * it under Root.
     */
    protected Document collectData(TSSessionProxy tsSessionProxy, TopazSiteReportBuildingBlocksManager bbMng, Vector attribs)
    {
        Document collectedData = XMLUtil.newXMLDocument();
        Element rootElement = collectedData.createElement("Root");
        collectedData.appendChild(rootElement);
        
        try 
        {
            for (int i = 0; i < m_bbKeysVec.getLength(); i++)
            {
                long nextBBKey = m_bbKeysVec.getKey(i);
                
                if (nextBBKey != -1)
                {
                    Document currentDoc = bbMng.getDOMData(nextBBKey,
                            tsSessionProxy);
                    Element flatView = XMLUtil.getFirstChildElementByTagName(currentDoc, "FlatView");
    
                    if (flatView != null)
                    {
                        NamedNodeMap dataViewAttrbs = (NamedNodeMap) (attribs.get(i));
                        for (int j = 0; j < dataViewAttrbs.getLength(); j++)
                        {
                            Node attr = dataViewAttrbs.item(j);
                            flatView.setAttribute(attr.getNodeName(), attr.getNodeValue());
                        }
    
                        appendDataToRoot(flatView, i, rootElement);
                    }
                }
            }
        } 
        catch (TopazSiteReportBuildingBlockException e) 
        {
            // Stops the loop at the first failing fetch; the views already appended stay in the
            // returned document.
            CAT.debug("failed to collect data");
        }
        return collectedData;
    }

    /**
     * Returns a saved key only when the session table has an entry under the input's hash code and
     * the manager still reports that building block as existing; otherwise returns -1.
     */
    private long getSavedBBKey(String sInputData, TSSessionProxy tsSessionProxy)
    {
        TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager) TopazSite
        .getTopazSiteObject("TopazSiteReportBuildingBlocksManager");

        Hashtable savedKeysTable = tsSessionProxy.getSavedBBKeysTable();

        if (savedKeysTable != null)
        {
            int inputDataCode = getInputDataCode(sInputData);

            Long oBBKey = (Long)savedKeysTable.get(new Integer(inputDataCode));

            if( oBBKey != null ) 
            {
                if( bbMng.ifBBExist(oBBKey) == true )
                {	
                    return oBBKey;
                }
            }
         }
        
        return -1;
    }
    
    private int getInputDataCode(String sInputData)
    {
        // Strings with equal hash codes map to the same saved-table entry.
        return sInputData.hashCode(); 
    }

    protected void appendDataToRoot(Element flatView, int flatViewIndex, Element rootElement)
            throws TopazSiteReportBuildingBlockException
    {
        // The FlatView belongs to another document, so it is cloned into Root's owner document
        // before appending.
        rootElement.appendChild(XMLUtil.cloneNode(flatView, rootElement.getOwnerDocument()));
    }

    /**
     * Creates a building block for one DataView, configures it, runs it through bbMng.execute and
     * saves its key in the session. The early returns for error 2 and error 4 happen before the
     * key is saved, so those blocks are never reused from the session table.
     */
    protected long doDataView(Element dataView, String reportId, TSSessionProxy sessionState, ManagementProxy manProxy,
            TopazSiteReportBuildingBlocksManager bbMng) throws TopazSiteReportBuildingBlockException, TopazSiteException
    {
        CAT.debug("starting doDataView for report: " + reportId);

        String bbName = dataView.getAttribute("bbName");
        ResourceManager resourceManager = ResourceManager.getInstance();
    	Resource resource = resourceManager.getResource("Strings");
    	String bbTitle = dataView.getAttribute("bbTitle");
    	// A non-empty bbTitle is treated as a resource key and translated only for reports that
    	// are not custom; a missing key leaves the raw title and is only logged.
    	if(bbTitle!=null && bbTitle.length()>0){
    		try {
    			ReportsManager repMgr = ReportsManager.getInstance();
    			if (!repMgr.isCustomReport(reportId)){
    				bbTitle = resource.getString(bbTitle);
    			}
    		} catch(MissingResourceException e){
    			CAT.error("TopazSiteMultiDataReportBB: Missing resource error.", e);
    		}
    	}
    	boolean ifToHideAction = TopazSiteUtilLib.shouldHideActions(sessionState.getRequest());
        
        if (bbTitle == null)
        {
        	bbTitle = "";
        }
        String bbFlagsStr = dataView.getAttribute("bbFlags");
        String sIfToCheckForExtremeValues = dataView.getAttribute("checkIfToIgnoreExtremeValues"); 
        
        // Defaults to 1 when bbFlags is absent; a non-numeric value throws, which the runner
        // catches and marks the view failed.
        int bbFlags = 1;
        long bbKey;
        if (bbName.equalsIgnoreCase(""))
            throw new TopazSiteReportBuildingBlockException("can't find bbName");
        if (!bbFlagsStr.equalsIgnoreCase(""))
        {
            bbFlags = Integer.parseInt(bbFlagsStr);
        }
        Element inputData = (Element) (dataView.getElementsByTagName("InputData").item(0));
        // Holds the input XML without bbName; bbName is appended only when the key is saved below,
        // matching the string execute builds for its lookup.
        String sInputData = XMLUtil.getXMLString(inputData);
        
        Element sChartDefinitionEl = null;
        
        String sChartDefinition = null;

        // Created before the profile-filter and extreme-value checks, so even a view that fails
        // those checks yields a key that execute treats as finished.
        bbKey = bbMng.createTopazSiteReportBuildingBlock(bbName, TopazSiteReportBuildingBlocksManager.getMBBTimeout(),
                m_isOffline, bbTitle);

        NodeList profileFilters = inputData.getElementsByTagName("ProfileFilter");

        if (profileFilters.getLength() == 0)
        {
            // The data view cannot run without a profile filter in its input data
            bbMng.setError(bbKey, 2);
            return bbKey;
        }
        
        sChartDefinitionEl = (Element) (dataView.getElementsByTagName("ChartDefinition").item(0)); 
        // Starts at 1, so without checkIfToIgnoreExtremeValues="true" the block's extreme-value
        // setting is left alone; with it, 0 turns ignoring on, 2 sets error 4 and stops, and any
        // other value turns ignoring off.
        int ifIgnoreExtremeResults=1;
        if(sIfToCheckForExtremeValues.equals("true")) 
        {
        	ArrayList profileIDs = getProfileIdsFromProfileFilter(profileFilters);
        	ifIgnoreExtremeResults = ActiveProfileHelper.getIfIgnoreExtremeResults(profileIDs,manProxy);
        	if( ifIgnoreExtremeResults == 0)
        	{
        		bbMng.ignoreExtremeValues(bbKey,true);
        	}
        	else if(ifIgnoreExtremeResults == 2)
        	{
        		bbMng.ignoreExtremeValues(bbKey,false);
            	bbMng.setError(bbKey, 4);
            	CAT.error("error extreme results definition report :" + reportId);
            	return bbKey;
        	}
        	else
        	{
        		bbMng.ignoreExtremeValues(bbKey,false);
        	}
        }
        if( ifToHideAction )
        	sChartDefinitionEl = DataViewTag.removeActions(sChartDefinitionEl); 
        
        CAT.debug("Created new Report Building Block with key:" + bbKey + " expiration time:"
                + TopazSiteReportBuildingBlocksManager.getMBBTimeout());

        sChartDefinition = XMLUtil.getXMLString(sChartDefinitionEl); 
        bbMng.execute(bbKey, bbFlags, sessionState, manProxy, reportId, inputData, sInputData, sChartDefinition);

        // save bbKey in session state, to know it in next time
        TimedoutHashtable savedKeysTable = sessionState.getSavedBBKeysTable();
        if (savedKeysTable == null)
        {
            // Creates the session table on first use so later reports can find this key.
            savedKeysTable = new TimedoutHashtable();
            sessionState.setSavedBBKeysTable(savedKeysTable);
        }
        CAT.debug("new Building Block key (" + bbKey + ") putted to saved key table");
        savedKeysTable.put(new Integer(getInputDataCode(sInputData+bbName)), new Long(bbKey),
                (int)TopazSiteReportBuildingBlocksManager.getMBBTimeout()/1000);

        return bbKey;
    }

    /**
     * 
     * @param profileFllters
     * @return ArrayList of the ProfileId values of the given profile filters
     */
    private ArrayList getProfileIdsFromProfileFilter(NodeList profileFllters)
    {
    	final int numOfProfiles = profileFllters.getLength();
    	ArrayList profileIds = new ArrayList(numOfProfiles);
    	for(int i=0;i<numOfProfiles;i++)
    	{
    		Element profile = (Element) profileFllters.item(i);
    		// An empty or non-numeric ProfileId throws NumberFormatException, which propagates out
    		// of doDataView to the runner.
    		profileIds.add(new Integer(profile.getAttribute("ProfileId")));
    	}
    	
    	return profileIds;
    }
    
    /**
     * Copies the shared fields and rebuilds dataDOM by parsing the data string instead of sharing
     * the DOM; m_bbKeysVec is not copied, so the clone needs its own execute before its keys can
     * be read.
     */
    public Object clone()
    {
        TopazSiteMultiDataReportBuildingBlock bBlock = new TopazSiteMultiDataReportBuildingBlock();
        bBlock.name = name;
        bBlock.data = data;
        bBlock.imageMap = imageMap;
        bBlock.imageBytes = imageBytes;
        bBlock.dataFragmentationSize = dataFragmentationSize;
        bBlock.params.putAll(params);
        bBlock.debugOn = debugOn;
        bBlock.configurationFilesDirectory = configurationFilesDirectory;
        bBlock.m_expirationTime = m_expirationTime;
        if (dataDOM == null)
        {
            bBlock.dataDOM = null;
        }
        else
        {
            bBlock.dataDOM = XMLUtil.parseXMLString(data);
        }
        return bBlock;
    }

}
