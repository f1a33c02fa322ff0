/*
 * Supplies the colour and text legend entries for the breakdown charts. setSession must be called
 * first, because it stores the session and loads the locale-specific string resource that
 * getLegends reads. getLegends selects one of two index lists depending on whether the session
 * reports time to first buffer, and builds one legend for each index from the parallel text and
 * colour arrays.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.tags.LegendsTag;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class BreakdownLegendsHelper implements LegendsTag.LegendsHelper {
    
	/**
	 * Resource keys, indexed in parallel with LEGENDS_COLOR; both arrays hold nine entries.
	 */
	private static final String [] LEGENDS_TEXT ={
	    "legends.breakdown.client",
	    "legends.breakdown.download",
	    "legends.breakdown.time2fb",
	    "legends.breakdown.srv2fb",
	    "legends.breakdown.network",
	    "legends.breakdown.ssl",
	    "legends.breakdown.connection",
	    "legends.breakdown.dns",
		"legends.breakdown.retry",
		
	};
    private static final String [] LEGENDS_COLOR  ={
	    "CCCCCC",
	    "6666CC",
	    "CC66CC",
	    "99CCCC",
	    "FF99FF",	    
	    "CCCCFF",
	    "FF9966",
		"339999",
		"FF6666"
    };
    private static final int [] LEGENDS_INDEXES_WITHOUT_TIME2FB = {0,1,3,4,5,6,7,8};
	/**
	 * With time to first buffer available, indexes 3 and 4 are left out; without it, only index 2
	 * is left out.
	 */
	private static final int [] LEGENDS_INDEXES_WITH_TIME2FB = {0,1,2,5,6,7,8};
    
	private TSSessionProxy session = null;   
	private Resource resource = null; 
    
	public BreakdownLegendsHelper() {
		super();
	}

	public void setBBKey(long bbKey) {
		//no bbkey in breakdown
	}

	/**
	 * If the user settings or resource lookup fails, the error is logged and resource stays null
	 * while the session is still kept.
	 */
	public void setSession(TSSessionProxy session) {
		this.session = session;
		try {
			HttpServletRequest request = session.getRequest();
			ManagementProxy mp = new ManagementProxy(request);
			UserSettings us = mp.getUserSettings();
			Locale locale = us.getUserLocale();
			ResourceManager rm = ResourceManager.getInstance();
			resource = rm.getResource("Strings",locale);
		
		} catch (TopazSiteException ex) {
			TopazSiteSystemOut.error("Failed to get resource for legends",ex);
		}
		
		
	}

	public Vector getLegends() {		
		Vector legends = new Vector();		
		
		int [] legendIndexes = null;
		if(session.isTime2FbAvail())
			legendIndexes = LEGENDS_INDEXES_WITH_TIME2FB;
		else
		    legendIndexes = LEGENDS_INDEXES_WITHOUT_TIME2FB;
		
		for(int i =0;i<legendIndexes.length;i++) {
			int currIndex = legendIndexes[i];
			// Each entry's text comes from the resource loaded in setSession, and its colour is
			// the hex value at the same index.
			String legendText = resource.getString(LEGENDS_TEXT[currIndex]);
			String legendColor = LEGENDS_COLOR[currIndex];
			LegendsTag.Legend legend = new LegendsTag.Legend(legendColor,legendText,null,null,null);
			legends.add(legend);
		}		

		return legends;
	}

}
