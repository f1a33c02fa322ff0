package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.net.URLEncoder;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for title area
 */
public class TitleTag extends TagSupport
{
	private static Log CAT = LogFactory.getEasyLog(TitleTag.class);
	private String m_title;
	private String m_subtitle = "";

	/**
	 * Include title component
	 * @return 	Constant indicating to include the body
	 * @throws JspTagException	in case of error
	 * @see TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspTagException
	{
		try
		{
			// Both the title and the subtitle are URL-encoded with the configured encoding so they
			// pass safely as query parameters to Title.jsp.
			String enc = WebSiteConfiguration.getInstance().getEncodingLanguage();

			// A null title makes URLEncoder.encode throw; the catch below turns that into a
			// JspTagException.
			WebInfraUtils.includeWebinfraUri(pageContext, "/uicomponents/title/Title.jsp?title="
															+ URLEncoder.encode(m_title,enc)
															+ "&subtitle=" +
															URLEncoder.encode(m_subtitle,enc));
		}
		catch (Exception e)
		{
			CAT.error("failed in Title tag", e);
			throw new JspTagException("failed in Title tag:" + e.getMessage());
		}
		// Unlike the other tags, the body is rendered after the included title.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Accessor getter for title text
	 * @return	Title text
	 */
	public String getTitle()
	{
		return m_title;
	}

	/**
	 * Accessor setter for title text
	 * @param title	Title text
	 */
	public void setTitle(String title)
	{
		m_title = title;
	}

	/**
	 * Accessor getter for sub-title text
	 * @return	Sub-title text
	 */
	public String getSubtitle()
	{
		return m_subtitle;
	}

	/**
	 * Accessor setter for sub-title text
	 * @param subtitle	Sub-title text
	 */
	public void setSubtitle(String subtitle)
	{
		m_subtitle = subtitle;
	}
}
