/*
 * Produces the delegation script by including jsdelegator_client.jsp under the "/topaz" context
 * and returning its output as a String. The base path and remote flag reach that JSP only as the
 * request attributes delegatorBase and remoteJS, which are set just before the include. As a tag,
 * doStartTag takes the servlet context, request and response from the page. The other constructors
 * let code outside a tag call toHtml directly.
 */
package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <code>JsDelegator</code> displays the delegation javascript.
 *
 * <p>Attributes:
 *
 * <dl>
 * <dt>base</dt>
 * <dd><i>String</i>&nbsp;&nbsp;&nbsp;&nbsp;The context dir of the application.</dd>
 * </dl>
 */
public class JsDelegator extends TagSupport {

	private static Log LOG = LogFactory.getEasyLog(JsDelegator.jsDelegatorClass == null ? (jsDelegatorClass = loadClass("com.melsaro.topaz.webinfra.tags.JsDelegator")) : JsDelegator.jsDelegatorClass);
	/**
	 * Prefix for delegatorBase; with the empty default the attribute becomes "/topaz/".
	 */
	private String m_base = "";
	private boolean m_remote = false;
	private ServletContext m_servletContext;
	private HttpServletRequest m_request;
	private HttpServletResponse m_response;

	public String getBase()
	{
		return m_base;
	}

	/**
	 * For callers outside a JSP tag; toHtml reads all three of these fields.
	 */
	public JsDelegator(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response)
	{
		 m_servletContext = servletContext;
		 m_request = request;
		 m_response = response;
	}

	public JsDelegator(PageContext _pageContext)
	{
		 m_servletContext = _pageContext.getServletContext();
		 m_request = (HttpServletRequest)_pageContext.getRequest();
		 m_response = (HttpServletResponse)_pageContext.getResponse();
	}

	/**
	 * Leaves context, request and response null until doStartTag fills them from pageContext, so
	 * toHtml must not be called before that.
	 */
	public JsDelegator()
	{
	}

	public void setBase(String base)
	{
		m_base = base;
	}

	public boolean getRemote()
	{
		return m_remote;
	}

	public void setRemote(boolean remote)
	{
		m_remote = remote;
	}

	public int doStartTag() throws JspException
	{
		JspWriter out = pageContext.getOut();
		m_servletContext = pageContext.getServletContext();
		m_request = (HttpServletRequest)pageContext.getRequest();
		m_response = (HttpServletResponse)pageContext.getResponse();
		try {
			// Failures are logged and not rethrown, so the page goes on rendering without the
			// script.
			out.write(toHtml());
		}
		catch (Exception ex)
		{
			LOG.error("failed to write JSDelegator html", ex);
		}
		 // The tag body is written straight to the output after the script.
		 return EVAL_BODY_INCLUDE;
	}

	public String toHtml() throws Exception
	{
		// Example: base "/app" gives "/app/topaz/".
		m_request.setAttribute("delegatorBase", m_base + "/topaz" + "/");
		m_request.setAttribute("remoteJS", String.valueOf(m_remote));
		return WebInfraUtils.includeUriReturnString(m_servletContext, m_request, m_response, "/uicomponents/JsDelegator/jsdelegator_client.jsp", "/topaz");
	}

	static Class jsDelegatorClass;

	/**
	 * Resolves the class by name once; the result is cached in jsDelegatorClass and used for the
	 * logger. A missing class surfaces as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}

	}

}
