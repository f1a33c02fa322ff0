package com.melsaro.topaz.webinfra.tags.LazyTree;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpSession;

/**
 * Keeps lazy tree models associated with user's session.
 */
public class TreeContextHolder
{
    private static Log CAT = LogFactory.getEasyLog(com.melsaro.topaz.webinfra.tags.LazyTree.TreeContextHolder.class);

    private Map m_trees;
    /**
     * Static but set by every constructor call, so the most recently created holder decides the
     * timeout for all of them.
     */
    private static long CLEAN_DELAY;
    /**
     * One timer thread per holder; it is passed to ContextSessionListener when the holder is
     * created.
     */
    private Timer m_timer = new Timer();

    private static class Context
    {
        /**
         * Set once when the tree is added; only the timestamp changes later.
         */
        public LazyTreeModel model;
        /**
         * Refreshed on every getTree call, so a tree expires only after CLEAN_DELAY with no
         * access.
         */
        public long timestamp;

        public Context(LazyTreeModel model, long timestamp)
        {
            this.model = model;
            this.timestamp = timestamp;
        }
    }

    private TreeContextHolder()
    {
        m_trees = Collections.synchronizedMap(new HashMap());

        String timeDelay = WebSiteConfiguration.getInstance().get("user.session.timeout");
        // The setting is read as seconds; when it is missing or empty, 420 seconds gives 420000
        // ms. A value that is not a number throws NumberFormatException from the constructor.
        if (timeDelay != null && timeDelay.length() > 0)
            CLEAN_DELAY = Long.parseLong(timeDelay) * 1000;
        else
            CLEAN_DELAY = Long.parseLong("420") * 1000;

        TimerTask task = new TimerTask()
                         {
                             public void run()
                             {
                                 clearTrees();
                             }
                         };

        // Timer is supposed to call clear every CLEAN_DELAY when it's scheduled
        m_timer.schedule(task, CLEAN_DELAY, CLEAN_DELAY);
    }

    public static synchronized TreeContextHolder getContextInstance(HttpSession session)
    {
        // The lookup and creation must stay inside the synchronized method,
        // otherwise two holders could be created for the same session.
        TreeContextHolder ctx = (TreeContextHolder)session.getAttribute(new StringBuffer().append(WebInfraUtils.WEBINFRA_ATTR_PREFIX).append("TreeContextHolder").toString());
        if(ctx == null)
        {
            ctx = new TreeContextHolder();
            session.setAttribute(new StringBuffer().append(WebInfraUtils.WEBINFRA_ATTR_PREFIX).append("TreeContextHolder").toString(), ctx);
            // The attribute name is spelled differently from the holder's key; both strings must
            // stay as they are to reach the same session entries.
            session.setAttribute(new StringBuffer().append(WebInfraUtils.WEBINFRA_ATTR_PREFIX).append("TReeContextHolderListener").toString(), new ContextSessionListener(ctx.m_timer));
        }
        return ctx;
    }

    public void addTree(String treeId, LazyTreeModel tree)
    {
        // Adding a tree under an existing id replaces the old one and resets its timestamp.
        m_trees.put(treeId, new Context(tree, System.currentTimeMillis()));
    }

    public LazyTreeModel getTree(String treeId)
    {
        Context ctx = (Context)m_trees.get(treeId);
        if(ctx == null)
        {
            return null;
        }

        ctx.timestamp = System.currentTimeMillis();
        return ctx.model;
    }

    /*
    Expired keys are collected first and removed afterwards, so the map is not
    modified while its keys are being enumerated.
     */
    final void clearTrees()
    {
        CAT.debug("Start cleaning tree models");
        long c = System.currentTimeMillis();
        ArrayList l = new ArrayList();

        // The synchronized map does not lock iteration by itself, so the loop holds the map's
        // lock to keep getTree or addTree calls from interfering with it.
        synchronized(m_trees)
        {
            for(Iterator models = m_trees.keySet().iterator(); models.hasNext();)
            {
                Object key = models.next();
                Context ctx = (Context)m_trees.get(key);

                if((c - ctx.timestamp) >= CLEAN_DELAY)
                {
                    l.add(key);
                }
            }
        }

        for(int i=0; i < l.size(); i++)
        {
            Object o = l.get(i);
            CAT.info(new StringBuffer().append("Cleaning tree model: ").append(o).toString());
            m_trees.remove(o);
        }
    }
}
