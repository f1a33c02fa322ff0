/*
 * Renders a pager bar as an HTML table with First, Prev, a page counter, Next and Last buttons,
 * plus the JavaScript those buttons call. doStartTag writes nothing when there is one page or
 * fewer; otherwise toHtml writes the shared script once per request and then this tag's table. The
 * table carries currentPage and totalPages attributes that the script reads and rewrites. Each
 * button and the counter get an element id made of the tag id plus a fixed suffix, and the script
 * finds them by that id.
 */
package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PagingTag extends TagSupport
{


	/**
	 * Both counts are 1-based and come from tag attributes; First/Prev are drawn disabled when
	 * m_currentPage equals 1, and Next/Last when it equals m_totalPages.
	 */
	private int m_totalPages;
	private int m_currentPage;
	/**
	 * Decides whether the emitted _pChangePage also updates the buttons and counter in the
	 * browser; only the tag that first writes the script in a request has its value used.
	 */
	private boolean m_supportClientSide = true;
	private static Log LOG = LogFactory.getEasyLog(PagingTag.class);
	/**
	 * Tooltip texts shared by all instances, loaded from the WebInfra bundle by the first
	 * constructor call and reused afterwards.
	 */
	private static String m_pageNextTip;
	private static String m_pagePrevTip;
	private static String m_pageFirstTip;
	private static String m_pageLastTip;

	public PagingTag()
	{
		// Only m_pageNextTip is checked, so the four tips are loaded together; a missing key makes
		// getString throw MissingResourceException and the tag cannot be created.
		if (m_pageNextTip == null)
		{
			ResourceBundle rc = ResourceBundle.getBundle("WebInfra");
			m_pageNextTip = rc.getString("paging.next.tip");
			m_pagePrevTip = rc.getString("paging.prev.tip");
			m_pageFirstTip = rc.getString("paging.first.tip");
			m_pageLastTip = rc.getString("paging.last.tip");
		}
		// An empty id yields element ids such as 'First' and 'Span', so two pagers on one page
		// need distinct id attributes to keep the script from mixing their buttons.
		this.id = "";
	}

	public int doStartTag() throws JspTagException
	{
		// A single page, or an unset or negative count, needs no pager, so nothing is written.
		if (m_totalPages <= 1)
			return SKIP_BODY;
		try
		{
			toHtml(pageContext.getOut());
		}
		catch (IOException e)
		{
			LOG.error("failed to write paging tag ", e);
			throw new JspTagException("failed to write paging tag " + e.getMessage());
		}
		return SKIP_BODY;
	}

	public void toHtml(JspWriter out) throws IOException
	{
		// The script is shared by all pagers of the request; after it is written, its name is
		// registered so later tags skip this block.
		if (!WebInfraUtils.isScriptRegistered(pageContext.getRequest(), "pagingTag" ))
		{
			out.write("<script>\n");
      out.write("  function _pCurrentPage(pagerId){\n");
			// This reads the currentPage attribute of the table, which the client-side part of
			// _pChangePage updates, so the Prev and Next buttons step from the page last shown.
			out.write("    return parseInt(document.getElementById(pagerId).getAttribute('currentPage'));\n");
			out.write("  }\n\n");  
			out.write("  function _pChangePage(pageIndex, pagerId){\n");
			// An optional page-level callbackSetPage function receives the new page and the pager
			// id before any client-side update.
			out.write("    if (typeof callbackSetPage != 'undefined')\n");
			out.write("      callbackSetPage(pageIndex, pagerId);\n");
			// Without client-side support the function only forwards to callbackSetPage and leaves
			// the table unchanged.
			if (m_supportClientSide)
			{
        out.write("    var pager = document.getElementById(pagerId);\n");
				out.write("    pager.setAttribute('currentPage', pageIndex);\n");
				out.write("    var total = parseInt(pager.getAttribute('totalPages'));\n");
        out.write("    var btn;\n");
				// Example: with totalPages 5, going to page 1 disables First and Prev, sets the
				// counter to '1/5', and enables Next and Last.
				out.write("    if (pageIndex==1) {\n");
        out.write("      btn = document.getElementById(pagerId + 'First');\n");
        out.write("      btn.className = 'bus_left_end_dis';\n");
        out.write("      btn.disabled = true;\n");
        out.write("      btn = document.getElementById(pagerId + 'Prev');\n");
        out.write("      btn.className = 'bus_left_dis';\n");
        out.write("      btn.disabled = true;\n");
				out.write("    } else {\n");
        out.write("      btn = document.getElementById(pagerId + 'First');\n");
        out.write("      btn.className = 'bus_left_end';\n");
        out.write("      btn.disabled = false;\n");
        out.write("      btn = document.getElementById(pagerId + 'Prev');\n");
        out.write("      btn.className = 'bus_left';\n");
        out.write("      btn.disabled = false;\n");
				out.write("    }\n");
        out.write("    document.getElementById(pagerId + 'Span').innerHTML = pageIndex + '/' + total;\n");
				out.write("    if (pageIndex==total) {\n");
        out.write("      btn = document.getElementById(pagerId + 'Next');\n");
        out.write("      btn.className = 'bus_right_dis';\n");
        out.write("      btn.disabled = true;\n");
        out.write("      btn = document.getElementById(pagerId + 'Last');\n");
        out.write("      btn.className = 'bus_right_end_dis';\n");
        out.write("      btn.disabled = true;\n");
				out.write("    } else {\n");
        out.write("      btn = document.getElementById(pagerId + 'Next');\n");
        out.write("      btn.className = 'bus_right';\n");
        out.write("      btn.disabled = false;\n");
        out.write("      btn = document.getElementById(pagerId + 'Last');\n");
        out.write("      btn.className = 'bus_right_end';\n");
        out.write("      btn.disabled = false;\n");
				out.write("    }\n");
			}
			out.write("  }\n");
			out.write("</script>\n");
			WebInfraUtils.registerScript(pageContext.getRequest(), "pagingTag");
		}

		// The initial page state is written on the table so that _pCurrentPage has a starting
		// value before any click.
		out.write("<table cellspacing='1' cellpadding='1' id='" + this.id + "' currentPage='" + m_currentPage + "' totalPages='" + m_totalPages + "'>\n");
		out.write("  <tr valign='middle'>\n");
		out.write("    <td><button id='" + this.id + "First' onclick=\"_pChangePage(1, '" + this.id + "')\" title='" + m_pageFirstTip + "' " + (m_currentPage == 1 ? "class='bus_left_end_dis' disabled" : "class='bus_left_end'") + ">&nbsp;</button></td>\n");	
		// Prev and Next compute their target from the table's currentPage attribute at click time,
		// not from the value rendered here; First and Last use the fixed targets 1 and
		// m_totalPages.
		out.write("    <td><button id='" + this.id + "Prev' onclick=\"_pChangePage(_pCurrentPage('" + this.id + "') -1, '" + this.id + "')\" title='" + m_pagePrevTip + "' " + (m_currentPage == 1 ? "class='bus_left_dis' disabled" : "class='bus_left'") + ">&nbsp;</button></td>\n");
		out.write("    <td><span id='" + this.id + "Span' class='textsmall'>" + m_currentPage + "/" + m_totalPages + "</span></td>\n");
		out.write("    <td><button id='" + this.id + "Next' onclick=\"_pChangePage(_pCurrentPage('" + this.id + "') +1,'" + this.id + "')\" title='" + m_pageNextTip + "' " + (m_currentPage == m_totalPages ? "class='bus_right_dis' disabled" :
				"class='bus_right'") +
				">&nbsp;</button></td>\n");
		out.write("    <td><button id='" + this.id + "Last' onclick=\"_pChangePage(" + m_totalPages + ", '" + this.id + "')\" title='" + m_pageLastTip + "' " + (m_currentPage == m_totalPages ? "class='bus_right_end_dis' disabled" :
				"class='bus_right_end'") +
				">&nbsp;</button></td>\n");
		out.write("  </tr>\n");
		out.write("</table>\n");
	}

	public int getTotalPages()
	{
		return m_totalPages;
	}

	/**
	 * No range check is done; the value is used as given by doStartTag and toHtml.
	 */
	public void setTotalPages(int totalPages)
	{
		m_totalPages = totalPages;
	}

	public int getCurrentPage()
	{
		return m_currentPage;
	}

	public void setCurrentPage(int currentPage)
	{
		m_currentPage = currentPage;
	}

	public boolean isSupportClientSide()
	{
		return m_supportClientSide;
	}

	public void setSupportClientSide(boolean supportClientSide)
	{
		m_supportClientSide = supportClientSide;
	}
}
