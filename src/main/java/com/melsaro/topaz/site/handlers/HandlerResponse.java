/*
 * Carries a request handler's outcome: the forward target, audit text, cookies to add, and success
 * and redirect flags. A new response starts as success, with no redirect and no cookies.
 * MailHandler builds an empty one and fills the forward target through setForwardTo.
 */
package com.melsaro.topaz.site.handlers;

import java.util.ArrayList;

import javax.servlet.http.Cookie;

/**
 * HandlerResponse - object that represents the response of HttpRequestHandler
 * 
 */
public class HandlerResponse {

	private String m_forwardTo;
	private String m_auditInfo;
	private ArrayList m_cookiesToSet;
	private boolean m_ifSuccess;
	private boolean m_ifRedirect;

	/**
	 * The fields are cleared first and then overwritten by the arguments. The two shorter
	 * constructors delegate here, passing null for whatever they omit.
	 */
	public HandlerResponse(String forwardTo, String auditInfo) {
		m_cookiesToSet = null;
		m_ifSuccess = true;
		m_ifRedirect = false;
		m_forwardTo = null;
		m_auditInfo = null;
		m_forwardTo = forwardTo;
		m_auditInfo = auditInfo;
	}

	/**
	 * Returns null rather than an empty array until a cookie has been added. After that it returns
	 * a new array in insertion order.
	 */
	public Cookie[] getCookiesToSet() {
		if (m_cookiesToSet != null)
			return (Cookie[]) m_cookiesToSet.toArray(new Cookie[m_cookiesToSet.size()]);
		else
			return null;

	}

	/**
	 * Null cookies are ignored, and the list is created only on the first real cookie, which is
	 * why getCookiesToSet can return null.
	 */
	public void addCookyToSet(Cookie cooky) {
		if (cooky != null) {
			if (m_cookiesToSet == null)
				m_cookiesToSet = new ArrayList();
			m_cookiesToSet.add(cooky);
		}
	}

	public HandlerResponse(String forwardTo) {
		this(forwardTo, null);
	}

	public HandlerResponse() {
		this(null, null);
	}

	public void setForwardTo(String forwardTo) {
		this.m_forwardTo = forwardTo;
	}

	public void setIfSuccess(boolean ifSuccess) {
		this.m_ifSuccess = ifSuccess;
	}

	public boolean getIfSuccess() {
		return this.m_ifSuccess;
	}

	public void setIfRedirect(boolean ifRedirect) {
		this.m_ifRedirect = ifRedirect;
	}

	public boolean getIfRedirect() {
		return this.m_ifRedirect;
	}

	public String getForwardTo() {
		return this.m_forwardTo;
	}

	public void setAuditInfo(String auditInfo) {
		m_auditInfo = auditInfo;
	}

	public String getAuditInfo() {
		return m_auditInfo;
	}
}
