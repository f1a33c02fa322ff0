/*
 * Caches page names and their page-time and server-time thresholds by page id in one shared
 * instance. A page is fetched through RUMHelperBean only on a cache miss. Every method that
 * touches the map is synchronized, so concurrent callers see one map.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMRemoteException;
import com.melsaro.topaz.tmc.bizprocess.rum.beans.RUMHelperBean;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;

import org.apache.commons.collections.LRUMap;

public class RUMPagesCache
{

	private static final int MAX_NUM_OF_PAGES = 1000;
	private static RUMPagesCache instance; 
	
	public static synchronized RUMPagesCache getInstance()
	{
		if (instance == null)
		{
			instance = new RUMPagesCache();
		}
		return instance;
	}
	private static final int INVALID_ID=-1;
	
	/**
	 * Holds at most MAX_NUM_OF_PAGES entries; adding past that evicts the least recently used
	 * page.
	 */
	private LRUMap pages = new LRUMap(MAX_NUM_OF_PAGES);
	
	
	public synchronized RUMPage getPage(int pageID) throws RUMRemoteException
	{
		Integer pageKey = new Integer(pageID);
		 RUMPage rumPage = (RUMPage) pages.get(pageKey);
		if (rumPage == null)
		{
			RUMHelperBean rumHelperBean = new RUMHelperBean();
			// If this fetch throws, the put below is never reached, so nothing is cached for that
			// id.
			Page page = rumHelperBean.getPage(INVALID_ID,INVALID_ID,pageID);
			rumPage = new RUMPage(page);
			pages.put(pageKey,rumPage);
		}	

		return rumPage;
	}

	public static class RUMPage
	{
		private String name;
		private int pageTimeThreshold;
		private int serverTimeThreshold;
		
		public RUMPage(Page page)
		{
			this.name = page.getName();
			this.pageTimeThreshold = page.getPageTime();
			this.serverTimeThreshold = page.getServerTime();
		}
		
		public String getName() {
			return name;
		}
		public int getPageTimeThreshold() {
			return pageTimeThreshold;
		}
		public int getServerTimeThreshold() {
			return serverTimeThreshold;
		}
	}
	
	public synchronized void reset()
	{
		// Swaps in an empty map, so every page is fetched again on its next request.
		this.pages = new LRUMap(MAX_NUM_OF_PAGES);
	}
	
}
