/*
 * Runs the site's report building blocks from one manager object for the whole process. At startup
 * it reads rbb.xml under the configuration directory into a table that maps each block name to a
 * class name. The first request for a name instantiates and initializes that class as a prototype.
 * Each request then clones the prototype, gives the clone a new numeric key and stores it in a
 * shared cache, where later calls find it by that key. execute runs a cached block, restarts its
 * cache entry and saves the execution inputs under a separate string key, which lets getCSV
 * rebuild the block after it expires. newInstance must run once before getInstance returns
 * anything but null.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.RDLFilterHelper;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.util.CachManager;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.util.TimedoutHashtable;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TopazSiteReportBuildingBlocksManager 
{
	protected static Log CAT = LogFactory.getEasyLog(TopazSiteReportBuildingBlocksManager.class.getName());
    /**
     * Size of the thread pool built in the constructor. The static block at the end of the class
     * sets it from the site object maxMultiDataThreads.
     */
    private static final int MAX_NUMBER_OF_THREADS;
    /**
     * Source of block keys for every method that assigns one. It starts at 0 and only advances
     * inside synchronized (this), which serializes increments because the private constructor and
     * newInstance allow only one instance.
     */
    private static long m_bbKeyCounter;
    /**
     * Holds blocks under Long keys and their saved BBParams under String keys of the form key +
     * "_BBPARAMS", so the two kinds of entry never collide. Each entry is put with a start time
     * and an expiration value.
     */
    private CachManager cachManager;
    /**
     * Maps block name to class name. It is filled only in the constructor and read afterwards;
     * when a name repeats in rbb.xml, the later entry wins.
     */
    private HashMap name2ClassMap;
    /**
     * Maps block name to an initialized prototype that clones are made from. It is filled by
     * createTopazSiteReportBuildingBlock and initBBInstance, and wrapped so that each single get
     * or put is synchronized.
     */
    private Map name2InstanceMap;
    /**
     * Parsed rbb.xml, passed to every prototype's init and returned by getBBDefDoc.
     */
    private Document rbbDoc;
    private boolean debugOn;
    private String configurationFilesDirectory;
	private ThreadsPool m_threadsPool;

	/**
	 * Falls back to defaultTimeout when the setting is null or empty. A non-numeric value makes
	 * Long.parseLong throw NumberFormatException to the caller. No range is checked, so 0 or a
	 * negative value is returned as it is.
	 */
	private static final long getTimeoutFromConfig(String propertyName, long defaultTimeout)
	{
		String sTimeout = TopazSiteUtilLib.getTopazDiagnosticSetting(propertyName);
		long timeout;
		
		if (sTimeout != null && sTimeout.length() > 0) {
			timeout = Long.parseLong(sTimeout);
		} else {
			timeout = defaultTimeout;
		}
		return timeout;
	}
    
    /**
     * Lifetime given to the BBParams entries that execute saves. It defaults to 300000.
     */
    public static final long getCsvTimeout()
    {
        return getTimeoutFromConfig("com.melsaro.topaz.site.ReportBuildingBlock.timeout.csv",
                                    300000L);
    }
    
    /**
     * Defaults to 60000. Like the other timeout getters, it queries the setting on every call
     * instead of keeping the value.
     */
    public static final long getBBTimeout()
    {
        return getTimeoutFromConfig("com.melsaro.topaz.site.ReportBuildingBlock.timeout.buildingBlock",
                                    60000L);
    }
    
    public static final long getMBBTimeout()
    {
        return getTimeoutFromConfig("com.melsaro.topaz.site.ReportBuildingBlock.timeout.MultiDView.BuildingBlock",
                                    300000L);
    }

    /**
     * Expiration used for the temporary block that getCSV rebuilds from saved parameters. It
     * defaults to 1000.
     */
    public static final long getLocalTimeout()
    {
        return getTimeoutFromConfig("com.melsaro.topaz.site.ReportBuildingBlock.timeout.local",
                                    1000L);
    }

    /**
     * Result of getAggregationInfo. It starts as not aggregated with type RAW_DATA, and only its
     * setters change that.
     */
    public static class AggregationInfo
    {
        private String _aggType = RAW_DATA;
        private boolean _ifAggregated = false;
        public static final String DAY_AGGREGATION = "Day";
        public static final String HOUR_AGGREGATION = "Hour";
        public static final String RAW_DATA = "Raw Data";

        public void setIfDataAggregated(boolean ifAgg)
        {
            _ifAggregated = ifAgg;
        }

        public void setAggregationType(String type)
        {
            _aggType = type;
        }

        public boolean ifDataAggregated()
        {
            return _ifAggregated;
        }

        public String getAggregationType()
        {
            return _aggType;
        }

    }


    /**
     * Returns the getKeys result of the block cached under priorKey, or null when nothing is
     * cached under that key.
     */
    public long[] getBbKeys(long priorKey)
    {
		long[] bbKeys = null;
		TopazSiteReportBuildingBlock topazSiteReportBB = null;
		topazSiteReportBB = getTopazSiteReportBuildingBlock(priorKey);
		if (topazSiteReportBB != null) 
        {
			bbKeys = topazSiteReportBB.getKeys();
		}
        return bbKeys;
    }

	/**
	 * Returns the position of the first header whose text equals headerName exactly, or -1 when
	 * none matches or the list is empty. For headers A, B, A and the name A, the result is 0.
	 */
	public static int getHeaderIndex(String headerName, NodeList headearsList)
	{
		int numOfHeaders = headearsList.getLength();
		String curHeaderName;
		for (int i = 0; i < numOfHeaders; i++) 
        {
			curHeaderName = XMLUtil.getText(headearsList.item(i));
			if (curHeaderName.equals(headerName)) 
            {
				return i;
			}
		}
		return -1;
	}

    
    /**
     * Set once by newInstance; until then getInstance returns null.
     */
    private static TopazSiteReportBuildingBlocksManager m_instance;

    /**
     * A second call throws UnsupportedOperationException instead of replacing the instance. Being
     * static synchronized, two concurrent first calls cannot both build one.
     */
    public static synchronized TopazSiteReportBuildingBlocksManager newInstance(String configurationFilesDirectory, boolean debugOn)
                                            throws TopazSiteReportBuildingBlockException
    {
        if (m_instance != null)
        {
            throw new UnsupportedOperationException("This method can be called only once\n" +
                                                    "TopazSiteReportBuildingBlocksManager instance already been created");
        }
        m_instance = new TopazSiteReportBuildingBlocksManager(configurationFilesDirectory, debugOn);
        return m_instance;
    }

    public static TopazSiteReportBuildingBlocksManager getInstance()
    {
        return m_instance;
    }

    /**
     * Validates the directory, creates the pool, maps and cache, then loads the block table. Every
     * exception inside the try, the invalid-directory one included, is logged and replaced by a
     * TopazSiteReportBuildingBlockException with the generic message, so callers never receive the
     * specific cause.
     */
    private TopazSiteReportBuildingBlocksManager(String configurationFilesDirectory, boolean debugOn) throws TopazSiteReportBuildingBlockException
    {
        try {
            // Rejects null, empty and whitespace-only paths.
            if (configurationFilesDirectory == null || configurationFilesDirectory.compareTo("") == 0 || configurationFilesDirectory.trim().compareTo("") == 0)
            {
                throw new TopazSiteReportBuildingBlockException("Invalid configuation files directory");
            }
           this.configurationFilesDirectory = configurationFilesDirectory;
           this.debugOn = debugOn;

            // Reads the static thread count, which class initialization has already set through
            // the static block.
            m_threadsPool = new ThreadsPool(MAX_NUMBER_OF_THREADS);



            name2ClassMap = new HashMap();
            name2InstanceMap = Collections.synchronizedMap(new HashMap());
            // Blocks and their saved parameters share this one cache, which is created with
            // capacity argument CACH_MANAGER_SIZE.
            cachManager = new CachManager(TopazSiteReportBuildingBlockConstants.CACH_MANAGER_SIZE);

            // The path is joined with a forward slash. The file must exist and parse, or
            // construction fails.
            rbbDoc = XMLUtil.parseXMLFile(configurationFilesDirectory + "/site_xml/infra/rbb.xml");
            Element reportBuildingBlocks = null;
            // Only the first ReportBuildingBlocks element is used. If it is absent, item(0) is
            // null, the next call fails and construction aborts. getElementsByTagName searches all
            // descendants, so nested ReportBuildingBlock elements are registered too.
            reportBuildingBlocks = (Element)rbbDoc.getDocumentElement().getElementsByTagName("ReportBuildingBlocks").item(0);
            NodeList reportBuildingBlocksNodeList = null;
            reportBuildingBlocksNodeList = reportBuildingBlocks.getElementsByTagName("ReportBuildingBlock");
            for (int i = 0; i < reportBuildingBlocksNodeList.getLength(); i++)
            {
                String reportBuildingBlockName = null;
                reportBuildingBlockName = ((Element)reportBuildingBlocksNodeList.item(i)).getAttribute("name");
                String reportBuildingBlockClass = null;
                reportBuildingBlockClass = ((Element)reportBuildingBlocksNodeList.item(i)).getAttribute("class");
                name2ClassMap.put(reportBuildingBlockName, reportBuildingBlockClass);
	  			CAT.debug("Report building block " + reportBuildingBlockName + " was found. Report building class " + reportBuildingBlockClass);
            }
          } catch (Exception e)
         {
	 		CAT.error("Error in RBB manager.", e);
            throw new TopazSiteReportBuildingBlockException("Error in RBB manager.");
         }
    }

	/**
	 * Web path of a chart image: the online or offline context directory plus getImageName. For
	 * key 7, image 2 and creation time 1000, the name part is 7_2_1000.png.
	 */
	public static String getImageContextName(long bbKey, int imageIndex, long creationTime, boolean isOffline){
        return (WebInfraUtils.getImageContextDir(isOffline) + "/" + getImageName(bbKey, imageIndex, creationTime));
	}


	/**
	 * Gives the same file name as getImageContextName, but under the absolute directory and joined
	 * with the platform file separator instead of a slash.
	 */
	public static String getImageFullName(long bbKey, int imageIndex, long creationTime, boolean isOffline){
               String absolutePath = WebInfraUtils.getImageAbsoluteDir(isOffline);
               return ( absolutePath + File.separator + getImageName(bbKey, imageIndex, creationTime));
	}
    public static String getImageName(long bbKey, int imageIndex, long creationTime){
        return getMapName(bbKey, imageIndex) + "_" + creationTime + ".png";
    }

	/**
	 * Also serves as the image-map name. Key 7 and index 2 give 7_2, and getImageName extends that
	 * with the creation time.
	 */
	public static String getMapName(long bbKey, int imageIndex){
               return (String.valueOf(bbKey) + "_" + String.valueOf(imageIndex));
	}

    public ThreadsPool getThreadsPool()
    {
        return m_threadsPool;
    }
    /**
     * Instantiates the named class through its no-argument constructor on every call, so helpers
     * are never shared between calls. Class-not-found, access and instantiation failures become
     * TopazSiteReportBuildingBlockException. A class that is not a
     * ProcessDataReportBuldingBlockHelper fails the cast with ClassCastException instead.
     */
    public ProcessDataReportBuldingBlockHelper getDataHelper(String helperName) throws TopazSiteReportBuildingBlockException {

        ProcessDataReportBuldingBlockHelper helper = null;
        try
        {
           helper = (ProcessDataReportBuldingBlockHelper)Class.forName(helperName).newInstance();
        } catch (ClassNotFoundException e)
        {
            throw new TopazSiteReportBuildingBlockException("can't create data process helper " + helperName);
        } catch (IllegalAccessException e)
        {
            throw new TopazSiteReportBuildingBlockException("can't create data process helper " + helperName);
        } catch (InstantiationException e)
        {
            throw new TopazSiteReportBuildingBlockException("can't create data process helper " + helperName);
        }

        return helper;
    }
	/**
	 * Returns false when no block is cached under the key. Otherwise it stores the block again
	 * with the current time and the block's own expiration.
	 */
	public boolean refreshBB(long bbKey) {
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(bbKey);
		if (topazSiteReportBuildingBlock == null) {
			return false;
		}
		//put method does exactly what refresh should.
		cachManager.put(new Long(bbKey), topazSiteReportBuildingBlock, System.currentTimeMillis(), topazSiteReportBuildingBlock.getExpirationTime());
		return true;
	}
	 
	/**
	 * A block that is not in the cache counts as online.
	 */
	public boolean isOfflineBB(long bbKey) {
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(bbKey);
		if (topazSiteReportBuildingBlock == null) {
			return false;
		}
		return topazSiteReportBuildingBlock.isOffline();
	}
	
    /**
     * Builds a fresh prototype for bbName and stores it in name2InstanceMap, replacing any earlier
     * one, so clones made afterwards start from it. Unlike createTopazSiteReportBuildingBlock, it
     * sets no offline flag or title and never throws. An unknown name hands null to Class.forName,
     * and that failure, like any other, is logged and ends in a null return.
     */
    public Properties initBBInstance(String bbName, long expirationTime) throws TopazSiteReportBuildingBlockException
    {
         try
         {

   		    TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
            String className = null;
            className = (String)name2ClassMap.get(bbName);
            topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)Class.forName(className).newInstance();
		    topazSiteReportBuildingBlock.init(bbName, className, rbbDoc, configurationFilesDirectory, debugOn);
		    topazSiteReportBuildingBlock.setExpirationTime(expirationTime);
		    name2InstanceMap.put(bbName, topazSiteReportBuildingBlock);
            return topazSiteReportBuildingBlock.params;
         }
         catch (Exception e)
         {
	  			CAT.error("Error in initBBInstance.",e);
            return null;
         }    	
    }
    
    /**
     * Replaces an existing saved-keys table with an empty one. A session that has no table is left
     * without one.
     */
    public void clearSavedBBTable(TSSessionProxy session)
    {
    	TimedoutHashtable savedKeysTable = session.getSavedBBKeysTable();
    	if(savedKeysTable != null)
    	{
    		session.setSavedBBKeysTable(new TimedoutHashtable());
    	}
    }

	/**
	 * Returns the key of the named view block inside a multi-data block. When the cached block is
	 * not a TopazSiteMultiDataReportBuildingBlock, or is absent after the error is logged, the
	 * given key comes back unchanged, because null fails instanceof.
	 */
	public long getDataViewBBKey (String bbName, long multiDataBBKey){
		TopazSiteReportBuildingBlock bb = getTopazSiteReportBuildingBlock(multiDataBBKey);
		if (bb == null){
			CAT.error("MultiData BB is null can't get included bb's");
		}
		if (!(bb instanceof TopazSiteMultiDataReportBuildingBlock)){
			return multiDataBBKey;
		}
		TopazSiteMultiDataReportBuildingBlock multiBB = (TopazSiteMultiDataReportBuildingBlock)bb;
		return multiBB.getDataViewBBKey(bbName);  
	}
	/*
	* Create instance 
	*/
	public long createTopazSiteReportBuildingBlock(String name, long expTime, String bbTitle)
													throws TopazSiteReportBuildingBlockException
    {
        return createTopazSiteReportBuildingBlock(name, expTime, false, bbTitle);
    }
    
    public long createTopazSiteReportBuildingBlock(String name, long expirationTime, boolean offline)
                                throws TopazSiteReportBuildingBlockException
    {
        // Delegates with an empty title.
        return createTopazSiteReportBuildingBlock(name, expirationTime, offline, "");
    }
    
    /**
     * Works in two stages: lazily create and initialize the prototype for the name, then clone it
     * under a new key. The prototype keeps the settings of the call that created it, while each
     * clone gets this call's expiration, offline flag and title.
     */
    public long createTopazSiteReportBuildingBlock(String name, long expirationTime, boolean offline, String bbTitle)
                                throws TopazSiteReportBuildingBlockException
    {
    	if (!name2InstanceMap.containsKey(name))
    	{
    		// Names missing from rbb.xml are rejected here. Names that are defined but never
    		// requested have no prototype.
    		if (!name2ClassMap.containsKey(name))
    		{
    			throw new TopazSiteReportBuildingBlockException("Undefined building block " + name);
    		}
    		else
    		{
    			try
    			{
    				TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
    				String className = null;
    				className = (String)name2ClassMap.get(name);
    				topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)Class.forName(className).newInstance();
    				topazSiteReportBuildingBlock.init(name, className, rbbDoc, configurationFilesDirectory, debugOn);
    				topazSiteReportBuildingBlock.setExpirationTime(expirationTime);
    				topazSiteReportBuildingBlock.setIsOffline(offline);
                    topazSiteReportBuildingBlock.setTitle(bbTitle);
    				name2InstanceMap.put(name, topazSiteReportBuildingBlock);
    			}
    			catch (Exception e)
    			{
		  			CAT.error("Error in createTopazSiteReportBuildingBlock.",e);
    				throw new TopazSiteReportBuildingBlockException("Unexpected exception occured");
    			}
    		}
    	}
    	// The key is taken before cloning, so a failed clone leaves that number unused. The
    	// counter only moves forward, so keys are not handed out twice.
    	long bbIndex;
    	synchronized (this)
    	{
    		bbIndex = m_bbKeyCounter++;
    	}
    	try
    	{
    		TopazSiteReportBuildingBlock topazSiteReportBuildingBlockClone = null;
    		topazSiteReportBuildingBlockClone = (TopazSiteReportBuildingBlock)((TopazSiteReportBuildingBlock)name2InstanceMap.get(name)).clone();
			// These setters run on the clone, so this call's values override whatever the
			// prototype holds.
			topazSiteReportBuildingBlockClone.setExpirationTime(expirationTime);
    		topazSiteReportBuildingBlockClone.setKey(bbIndex);
    		topazSiteReportBuildingBlockClone.setIsOffline(offline);
            topazSiteReportBuildingBlockClone.setTitle(bbTitle);
    		storeTopazSiteReportBuildingBlock(bbIndex, topazSiteReportBuildingBlockClone, expirationTime);
    		return bbIndex;
    	}
    	catch (Exception e)
    	{
 		CAT.error("Error in createTopazSiteReportBuildingBlock.",e);
    		throw new TopazSiteReportBuildingBlockException("Unexpected exception occured");
    	}
    }

	/**
	 * Stores the block under a Long key, the same key type that getTopazSiteReportBuildingBlock
	 * looks up, with the current time as its start.
	 */
	public void storeTopazSiteReportBuildingBlock(long bbIndex, TopazSiteReportBuildingBlock topazSiteReportBuildingBlock, long expirationTime)
	{
		cachManager.put(new Long(bbIndex), topazSiteReportBuildingBlock, System.currentTimeMillis(), expirationTime);
	}

	/**
	 * Returns null when nothing is cached under the key. A BBParams entry is never returned here,
	 * because it is stored under a String key.
	 */
	public TopazSiteReportBuildingBlock getTopazSiteReportBuildingBlock(long bbIndex)
	{
		return ((TopazSiteReportBuildingBlock)cachManager.get(new Long(bbIndex)));
	}


	/**
	 * Registers a block that was built elsewhere. It takes the next key from the shared counter,
	 * writes the key and expiration into the block and caches it, without touching the prototype
	 * map.
	 */
	public long addNewTopazSiteReportBuildingBlock(TopazSiteReportBuildingBlock bb, long expirationTime)
	{
		long bbIndex;
		synchronized (this)
		{
			bbIndex = m_bbKeyCounter++;
		}
		bb.setKey(bbIndex);
		bb.setExpirationTime(expirationTime);

		cachManager.put(new Long(bbIndex), bb, System.currentTimeMillis(), expirationTime);

		return bbIndex;
	}

    /**
     * Removes only the block entry. The BBParams entry that execute saved under key + "_BBPARAMS"
     * is not removed here.
     */
    public void removeTopazSiteReportBuildingBlock(long key) throws TopazSiteReportBuildingBlockException
    {
      try
    	  {
    		  cachManager.remove(new Long(key));
    	  }
          catch (Exception e)
    	  {
 			CAT.error("Error in removeTopazSiteReportBuildingBlock.", e);
        	 throw new TopazSiteReportBuildingBlockException("Failed to remove report building block " + key +
             								                      " from the cach manager due to exception " + 
        							                          e.getMessage());
    	  }
    }
    
    /**
     * Data counts as empty when the document is null, has no FlatView element or has no Header
     * element. Both searches span the whole document, so a single Header anywhere is enough.
     */
    public static boolean isEmptyData (Document xmlDoc){
    	
    	if (xmlDoc == null)
    		return true;
        
        NodeList flatViews = xmlDoc.getElementsByTagName("FlatView");
        
        if (flatViews.getLength() == 0)
        	return true;
        
        NodeList header = xmlDoc.getElementsByTagName("Header");

        if (header.getLength() == 0)
        	return true;
            
        return false;
    }
    
    /**
     * Goes through getDOMData, so a block missing from the cache throws instead of counting as
     * empty.
     */
    public boolean isEmptyData (long bbKey, TSSessionProxy session) throws TopazSiteReportBuildingBlockException{
    	return isEmptyData(getDOMData(bbKey, session));
    }

    /**
     * Parses reportDefinition once and passes both the element and the string on; the executed
     * block is not returned from this overload.
     */
    public void execute(long key, int receivedFlags, TSSessionProxy sessionState, ManagementProxy managementProxy, String reportId, String reportDefinition,
    		String chartDefinition) throws TopazSiteReportBuildingBlockException{
    	Element repDefEl = XMLUtil.getXMLFromString(reportDefinition);
    	execute(key, receivedFlags, sessionState, managementProxy, reportId, repDefEl, reportDefinition, chartDefinition);
    }
    
    /**
     * Runs the cached block, then stores it again so its cache time restarts from now. A block
     * missing from the cache fails with a NullPointerException, which the generic catch wraps. A
     * TopazSiteReportBuildingBlockException thrown by the block passes through unchanged.
     */
    public TopazSiteReportBuildingBlock execute(long key, int receivedFlags, TSSessionProxy sessionState, ManagementProxy managementProxy, String reportId, Element reportDefinitionEl, String reportDefinition, String chartDefinition)
                                  throws TopazSiteReportBuildingBlockException
    {
      try
    	  {
    		  TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(key);
    		  topazSiteReportBuildingBlock.execute(receivedFlags, sessionState, managementProxy, reportId, reportDefinitionEl, reportDefinition, chartDefinition);
    		  Long currentTime = new Long(new Date().getTime());
    		  // Stores the block again under its own key with its own expiration.
    		  cachManager.put(new Long(topazSiteReportBuildingBlock.getKey()), topazSiteReportBuildingBlock, currentTime, topazSiteReportBuildingBlock.getExpirationTime());
    		  long bbKey = topazSiteReportBuildingBlock.getKey();
    		  // keep the execution parameters so the CSV can be rebuilt after the block expires
    		  BBParams bbParams  = new BBParams(topazSiteReportBuildingBlock.getName(), reportId, reportDefinition, chartDefinition, topazSiteReportBuildingBlock.getTitle());
    		  // Uses the CSV timeout, default 300000, instead of the block's expiration. For block
    		  // key 42, the entry key is 42_BBPARAMS.
    		  cachManager.put(String.valueOf(bbKey)+"_BBPARAMS", bbParams, currentTime, getCsvTimeout());
                      return topazSiteReportBuildingBlock;
    	  }
    	  catch (TopazSiteReportBuildingBlockException e)
		  {
    		  throw e;
		  }
          catch (Exception e)
    	  {
 			CAT.error("Failed to execute report building block " + key + " reportId:" + reportId + 
					  " reportDefinition:" + reportDefinition, e);
    		  throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
             								                      " from the cach manager due to exception " + 
        							                          e.getMessage(), false);
    	  }
    }


/**
 * Resolves the block and delegates to it. A lookup exception and an absent block both end in
 * TopazSiteReportBuildingBlockException; only the first appends the cause's message.
 */
public String getDataFragment(long key, int dataFragmentNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
{
    TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
    try
    {
        topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(key);
    }
    catch (Exception e)
    {
 			CAT.error("Error in getDataFragment.", e);
       throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
             " from the cach manager due to exception " +
           e.getMessage());
    }
    if (topazSiteReportBuildingBlock == null)
    {
        throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
             " from the cach manager");
    }
    return topazSiteReportBuildingBlock.getDataFragment(dataFragmentNumber, sessionState);
}
    /**
     * Uses the same lookup and failure handling as getDataFragment, then asks the block for the
     * image map of imageNumber.
     */
    public String getImageMap(long key, int imageNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
    {
           TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
           try
           {
              topazSiteReportBuildingBlock =  getTopazSiteReportBuildingBlock(key);
           }
           catch (Exception e)
           {
 			CAT.error("Error in getImageMap.", e);
              throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                    " from the cach manager due to exception " + 
                  e.getMessage());
           }
           if (topazSiteReportBuildingBlock == null)
           {
               throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                    " from the cach manager");
           }
           return topazSiteReportBuildingBlock.getImageMap(imageNumber, sessionState);
    }

    /**
     * Never throws. The defaults come back when the data, the first FlatView or aggregated="yes"
     * (compared ignoring case) is missing, and a getDOMData failure is only logged as a warning.
     * With aggregated="YES" and aggregation_type="Hour", the result is aggregated with type Hour.
     * An empty aggregation_type keeps RAW_DATA.
     */
    public AggregationInfo getAggregationInfo(long key, TSSessionProxy session)
  	{
         AggregationInfo info = new AggregationInfo();
         try
         {
  		  	Document doc = getDOMData(key, session);
  		  	if (doc==null)
            {
                  return info;
            }
  		  	// Only the first FlatView in the document is consulted.
  		  	Element flatView = (Element)doc.getElementsByTagName("FlatView").item(0);
            if(flatView == null)
            {
                return info;
            }

  	         if (flatView.getAttribute("aggregated").equalsIgnoreCase("yes"))
             {
  			    info.setIfDataAggregated(true);
                if (flatView.getAttribute("aggregation_type").length()>0)
                {
                    info.setAggregationType(flatView.getAttribute("aggregation_type"));
                }
                return info;
  	        }
         }
  	    catch (TopazSiteReportBuildingBlockException e)
         {
            CAT.warn(e.getMessage(), e);
         }
         return info;
  	}

	/**
	 * Applies the same test as getAggregationInfo but without the type. A block missing from the
	 * cache reaches this method as a getDOMData exception, which is logged and gives false.
	 */
	public boolean ifDataAggregated(long key, TSSessionProxy session)
	{
		try
        {
		  	Document doc = getDOMData(key, session);
		  	if (doc == null)
            {
				return false;
            }
           
		  	Element flatView = (Element)doc.getElementsByTagName("FlatView").item(0);
            if (flatView == null)
                return false;
           
		    String ifAggUsed = flatView.getAttribute("aggregated");
		  	if (!ifAggUsed.equalsIgnoreCase("yes"))
            {
				return false;
		    }
		    return true;
        }
		catch (TopazSiteReportBuildingBlockException e)
        {
 			CAT.warn(e.getMessage(), e);
           return false;
        }
	}

    /**
     * Unlike the neighbouring getters, this one does not wrap lookup exceptions; only an absent
     * block becomes TopazSiteReportBuildingBlockException.
     */
    public String getName(long key) throws TopazSiteReportBuildingBlockException
    {
        TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(key);
        if (topazSiteReportBuildingBlock == null)
        {
           throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                 " from the cach manager");
        }
        return topazSiteReportBuildingBlock.getName();
    }

    /**
     * Uses the same two failure paths as getDataFragment.
     */
    public String getClassName(long key, TSSessionProxy sessionState)
                                 throws TopazSiteReportBuildingBlockException
    {
 	   TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
       try
       {
           topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(key);
       }
       catch (Exception e)
       {
 			CAT.error("Error in getClassName.",e);
           throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
  	                 " from the cach manager due to exception " + 
                     e.getMessage());
       }
       if (topazSiteReportBuildingBlock == null)
       {
           throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                 " from the cach manager");
       }
       return topazSiteReportBuildingBlock.getClassName();
    }

    /**
     * Uses the same two failure paths as getDataFragment, then asks the block for its fragment
     * count.
     */
    public int getTotalNumberOfDataFragments(long key, TSSessionProxy sessionState)
                                               throws TopazSiteReportBuildingBlockException
    {
 	   TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
       try
       {
           topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(key);
       }
       catch (Exception e)
       {
 			CAT.error("Error in getTotalNumberOfDataFragments.",e);
           throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
  	                         " from the cach manager due to exception " + 
                             e.getMessage());
       }
       if (topazSiteReportBuildingBlock == null)
       {
           throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                 " from the cach manager");
       }
       return topazSiteReportBuildingBlock.getTotalNumberOfDataFragments(sessionState);
    }

    public int getTotalNumberOfImages(long key, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
    {
        TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
        try
        {
           topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(key);
        }
        catch (Exception e)
        {
 			CAT.error("Error in getTotalNumberOfDataFragments.",e);
            throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                                                            " from the cach manager due to exception " + 
                                                            e.getMessage());
        }
        if (topazSiteReportBuildingBlock == null)
        {
            throw new TopazSiteReportBuildingBlockException("Failed to get report building block " + key +
                                                            " from the cach manager");
        }
        return topazSiteReportBuildingBlock.getTotalNumberOfImages(sessionState);
     }
     
    /**
     * The key must be cached. This method and setError do not check the lookup result, so an
     * absent block makes them fail with NullPointerException.
     */
    public  int getError(long bbKey){
		TopazSiteReportBuildingBlock block = getTopazSiteReportBuildingBlock(bbKey);
		return block.getError();
    }
    public void setError(long bbKey, int errorCode){
    	TopazSiteReportBuildingBlock block = getTopazSiteReportBuildingBlock(bbKey);
    	block.setError(errorCode);
    	return ;
    }
    
    /**
     * Returns every name defined in rbb.xml in HashMap iteration order, which is unspecified. When
     * there are no definitions, it throws instead of returning an empty array.
     */
    public String[] getTopazSiteReportBuildingBlockNames() throws TopazSiteReportBuildingBlockException
    {
        if (name2ClassMap == null || name2ClassMap.keySet().size() == 0)
        {
           throw new TopazSiteReportBuildingBlockException("No building block defintions were found");
        }
        String[] bbNames = new String[name2ClassMap.keySet().toArray().length];
        for (int i = 0; i < name2ClassMap.keySet().toArray().length; i++)
        {
           bbNames[i] = (String)name2ClassMap.keySet().toArray()[i];
        }
        return bbNames;
    }

    /**
     * Returns the block's CSV, rebuilding the block first when it is no longer cached. The rebuild
     * needs the BBParams saved by execute. Without them, the localized expiry message is returned
     * in place of CSV text, or a fixed English message when the resource lookup fails.
     */
    protected String getCSV(long key, TSSessionProxy sessionState, ManagementProxy managementProxy) throws TopazSiteReportBuildingBlockException
    {
	    TopazSiteReportBuildingBlock bb = null;
    	bb = (TopazSiteReportBuildingBlock) cachManager.get(new Long(key));
    	if(bb == null){
    		Resource rs = null;
    		String error = null;
    		try{
    			// The message is prepared before it is known whether it is needed, so a resource
    			// failure is only logged.
    			rs = ResourceManager.getInstance().getResource("Strings", managementProxy.getUserSettings().getUserLocale());
    			error = rs.getString("reports.bb.manager.error.no_BB_params");
    		}catch (Exception e){
 				CAT.error("Unabled to find resource Strings",e);
    			error = "Time has expired please refresh the report and press the Excell link again";
    		}
    		BBParams bbParams = null;
    		bbParams = (BBParams)cachManager.get(String.valueOf(key)+"_BBPARAMS");
    		if(bbParams == null){
				CAT.debug("Failed to get BBParams for building block key: " + key);
				return error;
    		}
    		// The rebuilt block is created online with the saved title, a new key and the short
    		// local timeout. The caller's key stays absent from the cache.
    		long bbKey = createTopazSiteReportBuildingBlock(bbParams.bbName, getLocalTimeout(), bbParams.title);
    		bb = getTopazSiteReportBuildingBlock(bbKey);
    		if(bb == null){
               CAT.error("Failed to get building block for bbKey: " + key);
    			return error;
    		}

    		Element reportDef = null;
    		if (bbParams.reportDefinition != null)
    		{
    			reportDef = XMLUtil.getXMLFromString(bbParams.reportDefinition);
    		}
    		// Calls the block's own execute with flags 1, not the manager's execute, so no cache
    		// refresh happens and no BBParams entry is saved for the new key. A null saved
    		// definition is passed as a null element.
    		bb.execute(1,sessionState,managementProxy,bbParams.reportId,reportDef, bbParams.reportDefinition, bbParams.chartDefinition);
    	}
    	return bb.getCSV(sessionState,managementProxy);
    }
    
    /**
     * Joins the CSVs of the given keys, adding a newline after each one. Null results are skipped,
     * and a null array gives an empty string. For the results EMPTY RESULTS then x,y, the output
     * is x,y plus a newline. If every result is EMPTY RESULTS, only the last one is kept. An
     * exception from getCSV stops the loop and propagates.
     */
    public String getMultiCSVs(long[] bbKeys, TSSessionProxy sessionState, ManagementProxy managementProxy) throws TopazSiteReportBuildingBlockException
    {
        String singleCSV=null;
        StringBuffer multiCSVs= new StringBuffer("");
        if (bbKeys != null)
		{
            for (int i=0; i < bbKeys.length; i++)
            {
                singleCSV = getCSV(bbKeys[i], sessionState, managementProxy);
                // "EMPTY RESULTS" is only written when it is the last block and nothing else was collected
                if (singleCSV != null && !singleCSV.equals("EMPTY RESULTS") || 
                   (singleCSV != null && singleCSV.equals("EMPTY RESULTS")
                    && i == bbKeys.length-1 && multiCSVs.length()==0))
                     multiCSVs.append(singleCSV + "\n");
            }
        }
        return multiCSVs.toString();
    }
    
    /**
     * A missing key causes a NullPointerException on the lookup result, which is reported like any
     * other failure, as TopazSiteReportBuildingBlockException.
     */
    public String getXMLData(long key, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
    {
      try
         {
             TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
             return topazSiteReportBuildingBlock.getXMLData(sessionState);
         }
         catch (Exception e)
         {
 			CAT.error("Failed to get xml data ",e);
            throw new TopazSiteReportBuildingBlockException("Failed to get xml data from report building block " + key + " due to exception " + e.getMessage());
         }
    }
    

    /**
     * Handles failures the same way as getXMLData. isEmptyData, getAggregationInfo and
     * ifDataAggregated all read data through this method, so a missing block reaches them as this
     * exception.
     */
    public Document getDOMData(long key, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
    {
      try
      {
          TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
          return topazSiteReportBuildingBlock.getDOMData(sessionState);
       }
       catch (Exception e)
       {
 			CAT.error("Failed to get dom object data ",e);
          throw new TopazSiteReportBuildingBlockException("Failed to get xml data from report building block " + key + " due to exception " + e.getMessage());
       }
    }    
    
    /**
     * True only when the Long-keyed lookup finds a block; a BBParams entry on its own does not
     * count.
     */
    public boolean ifBBExist(long key)
    {
    	TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
    	if (topazSiteReportBuildingBlock != null)
    	{
    		return true;
    	}
    	return false;
    }
    
	/**
	 * The key must be cached; this accessor and those below it up to setViewByDimId do not check
	 * the lookup result.
	 */
	public Vector getProfilesInfo(long key)
	{
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
		return topazSiteReportBuildingBlock.getProfilesInfo();
	}
	
	
	
	public void setProfilesInfo(long key, Vector profiles)
	{
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
		topazSiteReportBuildingBlock.setProfilesInfo(profiles);		
	}

	public String getViewByDimId(long key)
	{
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
		return topazSiteReportBuildingBlock.getViewByDimId();	
	}
	
	public void setViewByDimId(long key, String viewByDimId)
	{
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)cachManager.get(new Long(key));
		topazSiteReportBuildingBlock.setViewByDimId(viewByDimId);
	}

	/**
	 * Does nothing when no block is cached under the key, in which case getIgnoreExtremeValues
	 * reports false.
	 */
	public void ignoreExtremeValues(long bbKey, boolean ifToIgnore)
	{
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
		topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(bbKey);
		if (topazSiteReportBuildingBlock != null)
		{
			topazSiteReportBuildingBlock.ignoreExtremeValues(ifToIgnore);
		}
	}
	
	public boolean getIgnoreExtremeValues(long bbKey)
	{
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;
		topazSiteReportBuildingBlock = getTopazSiteReportBuildingBlock(bbKey);
		if (topazSiteReportBuildingBlock != null)
		{
			return topazSiteReportBuildingBlock.getIgnoreExtremeValues();
		}
		return false;
	}
	
	/**
	 * Passes the block's data through the helper classes named in its params. Nothing happens
	 * unless data_processor_class is set, and that holds for empty data too. Non-empty data goes
	 * through each comma-separated class in order, each receiving the previous result. Empty data,
	 * as isEmptyData decides, goes only through empty_data_processor_class.
	 */
	public void processData(TopazSiteReportBuildingBlock rbb, TSSessionProxy session)  throws TopazSiteReportBuildingBlockException{
		try{
			String helpers = rbb.params.getProperty("data_processor_class");
			String emptyDatahelper = rbb.params.getProperty("empty_data_processor_class");
			if (helpers == null || helpers.length() == 0){
				return;
			}
			
			Document dataDoc = rbb.getDOMData(session);
			if (dataDoc == null){
				return;
			}
			
			if (isEmptyData(dataDoc)){
				if (emptyDatahelper == null || emptyDatahelper.length() == 0){
					return;					
				}
				
				ProcessDataReportBuldingBlockHelper emptyDatahelperProcessor = getDataHelper(emptyDatahelper);
				dataDoc = emptyDatahelperProcessor.doProcessData(dataDoc, session);
			} else{
				// Tokens are not trimmed, so a space after a comma becomes part of the next class
				// name that getDataHelper loads.
				StringTokenizer st = new StringTokenizer(helpers, ",");
				while (st.hasMoreElements()){
					String dataProcessorClass = st.nextToken();
					ProcessDataReportBuldingBlockHelper dataProcessor = getDataHelper(dataProcessorClass);
					if (CAT.isDebugEnabled()){
						CAT.debug("TopazSiteReportBuildingBlocksManager::processData class = " + dataProcessorClass + " dataProcessor = " + dataProcessor);
					}
					dataDoc = dataProcessor.doProcessData(dataDoc, session);
				}
			}
			
			// Both the DOM and its string form in data are replaced. A TopazSiteException from any
			// earlier step skips both assignments, so the block keeps its previous data.
			rbb.setDOMData(dataDoc);
			
			rbb.data = XMLUtil.getXMLString(dataDoc.getDocumentElement());
		}catch (TopazSiteException e){
				//ignore
		}
	}
	
	public Document getBBDefDoc(){
		return rbbDoc;
	}
	public void removeDOMDataFromBB(long bbKey){
		
	}
    /**
     * The key must be cached, as it must be in getFilterInfo. The filter info is kept on the
     * block, not in this manager.
     */
    public void setFilterInfo(long bbKey, RDLFilterHelper.PermissionFilterInfo filterInfo)
    {
        TopazSiteReportBuildingBlock bb = getTopazSiteReportBuildingBlock(bbKey);
        bb.setFilterInfo(filterInfo);
    }
    public RDLFilterHelper.PermissionFilterInfo getFilterInfo(long bbKey)
    {
        TopazSiteReportBuildingBlock bb = getTopazSiteReportBuildingBlock(bbKey);
        return bb.getFilterInfo();
    }

    /**
     * Inputs that execute saves so getCSV can rerun a block by name after it expires. Being an
     * inner class that is not static, each instance keeps a reference to the manager.
     */
    private class BBParams
	{
          public BBParams(String name, String repId, String repDef, String chartDef, String bbTitle) 
		  {
    	    bbName =  name; 
			reportId =  repId;
			reportDefinition  = repDef;
			chartDefinition = chartDef;
            title = bbTitle;
          }
          public String bbName;
		  public String reportId;
		  public String reportDefinition;
		  public String chartDefinition;
          public String title;
     }

    /**
     * Runs at class load, before any instance exists. The site object maxMultiDataThreads must be
     * an Integer for the cast to succeed; otherwise class initialization fails and the manager
     * cannot be used.
     */
    static 
	{
        MAX_NUMBER_OF_THREADS = ((Integer)TopazSite.getTopazSiteObject("maxMultiDataThreads")).intValue();
        m_bbKeyCounter = 0L;
    } 
    
}
