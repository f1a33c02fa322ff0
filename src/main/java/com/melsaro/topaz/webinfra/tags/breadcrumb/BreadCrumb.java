/*
 * Keeps an ordered trail of Crumb objects under an id and stores it in the HTTP session under a
 * prefixed key. A map from crumb id to crumb and a list in display order are kept in step, so each
 * id appears at most once and the list gives its position. The mutating methods synchronize on the
 * trail. appendCrumbToCrumb cuts the trail back to a given crumb and then appends; clearFromCrumb
 * only cuts it back.
 */
package com.melsaro.topaz.webinfra.tags.breadcrumb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class BreadCrumb {
	/**
	 * Holds the same crumbs as m_crumbs, keyed by id; every add and remove updates both.
	 */
	private Map m_id2Crumb = new Hashtable();
	private ArrayList m_crumbs = new ArrayList();
	private String m_Id;
	private BreadCrumbCommander m_commander = null;
	private static Log LOG = LogFactory.getEasyLog(BreadCrumb.class);
	public static final String BREAD_CRUMB_SESSION_ATTR = "bread_crumb_attr";
	/**
	 * Defaults used unless the site configuration supplies a value in the constructor.
	 */
	private int m_crumbMaxLength = 25;
	private int m_maxDisplayedCrumbs = 8;
	public BreadCrumb(String id){

		// Integer.parseInt throws NumberFormatException on a non-numeric setting, so the
		// constructor fails instead of keeping the default.
		String mLn = WebSiteConfiguration.getInstance().get("bread.crumb.max.crumb.name");
		if(mLn != null && mLn.length() > 0)
			m_crumbMaxLength = Integer.parseInt(mLn);
		String mDc = WebSiteConfiguration.getInstance().get("bread.crumb.max.displayed.crumbs");
		if(mDc != null && mDc.length() > 0)
			m_maxDisplayedCrumbs = Integer.parseInt(mDc);
		
		m_Id = id;
		
		
	}
	
	public BreadCrumbCommander getCommander(){
		return m_commander;
	}
	
	public void setCommander(BreadCrumbCommander commander){
		this.m_commander = commander;
		
	}
	
	public String getId(){
		return m_Id;
	}
	public int getCrumbMaxLength() {
		return m_crumbMaxLength;
	}


	public void setCrumbMaxLength(int crumbMaxLength) {
		this.m_crumbMaxLength = crumbMaxLength;
	}


	public int getMaxDisplayedCrumbs() {
		return m_maxDisplayedCrumbs;
	}


	public void setMaxDisplayedCrumbs(int maxDisplayedCrumbs) {
		this.m_maxDisplayedCrumbs = maxDisplayedCrumbs;
	}


	/**
	 * A crumb whose id is already present is ignored, leaving the first one in place.
	 */
	public synchronized void appendCrumb(Crumb c){
		if(m_id2Crumb.get(c.getId()) == null){
			m_id2Crumb.put(c.getId(), c);
			m_crumbs.add(c);
		}
	}
	
	/**
	 * Replaces the crumb with the same id at its current index, so order is kept; an unknown id is
	 * appended.
	 */
	public synchronized void updateCrumb(Crumb c){
		Crumb old = (Crumb)m_id2Crumb.get(c.getId());
		if(old == null){
			appendCrumb(c);
		}else{
			int index = m_crumbs.indexOf(old);
			m_id2Crumb.put(c.getId(), c);
			m_crumbs.remove(index);
			m_crumbs.add(index, c);
		}
	}
	
	public synchronized void clear(){
		m_id2Crumb = new Hashtable();
		m_crumbs = new ArrayList();
	}
	public synchronized void removeCrumb(String id){
		if(m_id2Crumb.get(id) != null){
			Crumb c = (Crumb)m_id2Crumb.get(id);
			m_crumbs.remove(c);
			m_id2Crumb.remove(id);
		}
	}
	
	/**
	 * Drops every crumb after the parent, then appends c. With trail A, B, C, appending D to A
	 * leaves A, D. An unknown parent just appends.
	 */
	public synchronized void appendCrumbToCrumb(Crumb c, String parentId){
		Crumb parent = (Crumb)m_id2Crumb.get(parentId);
		if(parent == null){
			appendCrumb(c);
			return;
		}
		
		int parIndex = m_crumbs.indexOf(parent);
		// Walks from the end so each removal leaves the indexes still to visit unchanged.
		for(int i= m_crumbs.size()-1;i>parIndex;i--)
			removeCrumb(((Crumb)m_crumbs.get(i)).getId());
			
		appendCrumb(c);
	}
	
	/**
	 * Uses the same backward truncation, keeping the named crumb as the last one and clearing its
	 * onclick.
	 */
	public synchronized void clearFromCrumb(String id){
		Crumb c = (Crumb)m_id2Crumb.get(id);
		if(c == null)
			return;
		int index = m_crumbs.indexOf(c);
		for(int i= m_crumbs.size()-1;i>index;i--){
			removeCrumb(((Crumb)m_crumbs.get(i)).getId());
		}
		c.setOnclick(null);
	}

    /**
     * Returns the live list, so callers see later changes until clear swaps in a new list.
     */
    public synchronized ArrayList getCrumbs() {
      return m_crumbs;
    }
    
    /**
     * The session key is the prefix plus the trail id, so several trails can share one session.
     */
    public static BreadCrumb getBreadCrumb(HttpSession session, String id){
    	return (BreadCrumb)session.getAttribute(BREAD_CRUMB_SESSION_ATTR+id);
    }
    
    public static void setBreadCrumb(HttpSession session, BreadCrumb bc){
    	session.setAttribute(BREAD_CRUMB_SESSION_ATTR+bc.getId(), bc);
    }
    
    public static String getBreadCrumbIdByAppId(String appId){
    	return appId+"AppBC";
    }
    
    /**
     * Returns null for an empty trail.
     */
    public Crumb getLastCrumb(){
    	int size = m_crumbs.size();
    	if(size == 0)
    		return null;
    	
    	return (Crumb)m_crumbs.get(size-1);
    }
}
