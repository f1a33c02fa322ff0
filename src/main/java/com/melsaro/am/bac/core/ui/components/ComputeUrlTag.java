/*
 * Turns the tag's URL attributes and parameters into a finished URL through Struts
 * TagUtils.computeURL and stores it in a page attribute named by var. getUrl is also the hook that
 * subclasses use to emit the same URL in other ways. The setters for the four URL attributes turn
 * empty strings into null, so a blank attribute counts as absent when the URL is built.
 */
package com.melsaro.am.bac.core.ui.components;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.util.ModuleUtils;

public class ComputeUrlTag extends SimpleTagSupport
{
	// Variable wherein result will be stored
	private String var;

	// URL attributes
	private String action;
	private String page;
	private String href;
	private String forward;

	// Parameters
	private Map paramMap;
	private String paramKey;
	private Object paramValue;


	/**
	 * Unlike ComputeParametesTag, an empty paramKey counts as no key, so paramMap alone is
	 * returned unchanged, or null when neither is set.
	 */
	protected Map computeParameters () {
		Map resultMap;
		if(paramMap == null && (paramKey == null || paramKey.length() == 0))
			resultMap = null;
		else if(paramMap == null) {
		    resultMap = new HashMap();
		    resultMap.put(paramKey,paramValue);
		}
		else if(paramKey != null && paramKey.length() > 0) {
			//construct new map, don't change the user passed map
		    resultMap = new HashMap(paramMap);
			// Copying leaves the caller's map untouched while the key wins over a same-named
			// entry.
			resultMap.put(paramKey,paramValue);
		}
		else
			resultMap = paramMap;
		return resultMap;
	}

	protected String getUrl () throws JspException, IOException {
		PageContext context = (PageContext) getJspContext();

		// The module name is taken from the current request so the URL resolves against the active
		// Struts module; the trailing null and false arguments give no anchor and leave the
		// redirect and separator-encoding options off.
		String url = TagUtils.getInstance().computeURL(
				context,
				forward,
				href,
				page,
				action,
				ModuleUtils.getInstance().getModuleName((HttpServletRequest)context.getRequest(),
						context.getServletContext()),
				computeParameters(),
				null,
				false,
				false);
		return url;
	}

	public void doTag() throws JspException, IOException
	{
		// The URL is recomputed on each invocation from whatever attributes are currently set on
		// this instance.
		getJspContext().setAttribute(var,getUrl());
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		// An empty string becomes null here and in the other URL setters, so action="" behaves as
		// if the attribute were omitted.
		if(action != null && action.length() > 0)
			this.action = action;
		else
			this.action = null;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		if(forward != null && forward.length() > 0)
			this.forward = forward;
		else
			this.forward = null;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		if(href != null && href.length() > 0)
			this.href = href;
		else
			this.href = null;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		if(page != null && page.length() > 0)
			this.page = page;
		else
			this.page = null;
	}

	public Map getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map paramMap) {
		this.paramMap = paramMap;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public Object getParamValue() {
		return paramValue;
	}

	public void setParamValue(Object paramValue) {
		this.paramValue = paramValue;
	}

}
