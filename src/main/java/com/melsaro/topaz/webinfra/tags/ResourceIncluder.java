package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.utils.UResource;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Webinfra component for resource inclusion
 */
public class ResourceIncluder extends TagSupport
{
	/**
	 * Tag that asks UResource for a resource inclusion string and writes it out; only the "css"
	 * type produces output.
	 */
	private String m_resourceURI = null;
	private String m_resourceType = null;
	private String m_resourceFileName = null;
	private static Log LOG = LogFactory.getEasyLog(ResourceIncluder.class);
	public static String CSS_RESOURCE_TYPE = "css";

	/**
	 * Accessor getter for resource URI
	 * @return	URI of resource
	 */
	public String getResourceURI()
	{
		return m_resourceURI;
	}

	/**
	 * Accessor setter for resource URI
	 * @param resourceURI		URI of resource
	 */
	public void setResourceURI(String resourceURI)
	{
		m_resourceURI = resourceURI;
	}

	/**
	 * Accessor getter for resource type
	 * @return	Type of resource
	 */
	public String getResourceType()
	{
		return m_resourceType;
	}

	/**
	 * Accessor setter for resource type
	 * @param resourceType	Type of resource
	 */
	public void setResourceType(String resourceType)
	{
		m_resourceType = resourceType;
	}

	/**
	 * Accessor getter for resource file name
	 * @return			File name of resource
	 */
	public String getResourceFileName()
	{
		return m_resourceFileName;
	}

	/**
	 * Accessor setter for resource file name
	 * @param resourceFileName	File name of resource
	 */
	public void setResourceFileName(String resourceFileName)
	{
		m_resourceFileName = resourceFileName;
	}

	/**
	 * Include resource
	 * @return int	Constant indicating not to look for body
	 * @throws JspException	Declared by the tag contract
	 * @see TagSupport#doStartTag()
	 */
	public int doStartTag () throws JspException
	{
		// Without both a URI and a type, the tag writes nothing and the body is always skipped.
		if (m_resourceURI == null || m_resourceType == null)
			return SKIP_BODY;

		UResource ures = UResource.getInstance((HttpServletRequest)pageContext.getRequest());
		// Any type other than CSS_RESOURCE_TYPE is ignored silently.
		if (m_resourceType.equals(CSS_RESOURCE_TYPE))
		{
			// A null or empty result from UResource writes nothing.
			String resStr = ures.addCSSResource(m_resourceURI, m_resourceFileName);
			JspWriter out = pageContext.getOut();
			if (resStr != null && resStr.length() > 0)
			{
				try
				{
					out.write(resStr);
				}
				catch (IOException e)
				{
					// A write failure is only logged and not rethrown, so the page keeps rendering
					// without the stylesheet.
					LOG.error("failed to write include css string for :" + resStr, e);
				}
			}
		}
		return SKIP_BODY;
	}

	/**
	 * Return resource inclusion string
	 * @return	Resource inclusion string
	 */
	private String getCSSString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<link rel='stylesheet' type='text/css' href='").append(m_resourceURI).append("'>");
		return sb.toString();
	}

}
