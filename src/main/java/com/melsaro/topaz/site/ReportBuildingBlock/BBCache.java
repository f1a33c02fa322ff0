package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.utils.ReportCache;

import java.util.ArrayList;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/*******************************************************************************
 * 
 * Caching mechanism designed for caching BBs or RBBs using a cache name. A cache
 * is kept in the user session and is valid from one use within a certain
 * jsp request to another use within the same request. The cache can be used
 * only with BBs and RBBs that implement the TopazSiteReportBuildingBlock 
 * interface.
 * 
 ******************************************************************************/

public class BBCache extends ReportCache
{
    private static final String    BB_CACHE_NONE    = "None";
    private static final String    BB_INDEX         = "CachedBBIndex";
    private static Log             LOG              = LogFactory.getEasyLog(BBCache.class);
    
    /**
     * The cache named "None" disables caching. Calls share one per-request counter, so entries are
     * matched to callers by call order within the request.
     */
    public static void addToCache(PageContext pageContext, String cache,
                                  BBItem bbItem)
    {
        if (cache.equals(BB_CACHE_NONE))
        {
            return;
        }
        // The first call in a request gets index 0, which replaces the session list with a new
        // empty one.
        int bbIndex      = getIndex(pageContext.getRequest());
        ArrayList items  = getItems(pageContext.getSession(), cache, bbIndex==0);
        items.add(bbItem);
        
        LOG.info("Adding BB (key=" + bbItem.key + ") to cache (" + cache + ").");
    }

    public static BBItem getFromCache(PageContext pageContext, String cache)
    {
        if (cache.equals(BB_CACHE_NONE))
        {
            return null;
        }
        // Returns null when nothing is stored; items.get throws when the request makes more calls
        // than were cached.
        ArrayList items = getItems(pageContext.getSession(), cache, false);
        int bbIndex     = getIndex(pageContext.getRequest());
        if (items == null)
        {
            return null;
        }
        BBItem bbItem   = (BBItem)items.get(bbIndex);
        
        LOG.info("Getting BB (key=" + bbItem.key + ") from cache (" + cache + ").");
        
        return bbItem;
    }
    
    // Get the next index from the relevant request.
    private static int getIndex(ServletRequest request) 
    {
        Integer bbIndexInt = (Integer)request.getAttribute(BB_INDEX);
        // The counter starts at 0 and increases by one on each call of either method in the same
        // request.
        int bbIndex        = ((bbIndexInt == null) ? 0 : (bbIndexInt.intValue() + 1)); 
        request.setAttribute(BB_INDEX, new Integer(bbIndex));
        return bbIndex;
    }
    
    private static ArrayList getItems(HttpSession session, String cache, boolean create)
    {
        ArrayList items;
        
        if (create)
        {
            items = new ArrayList();
            store(session, cache, items);
        }
        else
        {
            items = (ArrayList)retrieve(session, cache);
        }
        
        return items;
    }
    
    public static class BBItem
    {
        public long key;
        public TopazSiteReportBuildingBlock object;
        
        public BBItem(long key, TopazSiteReportBuildingBlock object)
        {
            super();
            this.key = key;
            this.object = object;
        }
    }
    
}
