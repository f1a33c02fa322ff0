package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.MailService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A body tag that saves the html representation of it's content in the session.
 */
public class MailReportTag extends BodyTagSupport
{
	private boolean m_saveHtml = false;
	private boolean m_saveSubReportHtml = false;

	/**
	 * sets whether the rendered report HTML code is saved in the session
	 * @param bSaveHtml - whether the report should be saved
	 */
	public void setSaveHtml(boolean bSaveHtml)
	{
		m_saveHtml = bSaveHtml;
	}

	/**
	 * gets saving report setting 
	 */
	public boolean getSaveHtml()
	{
		return m_saveHtml;
	}

	/**
	 * sets whether the rendered subreport HTML code is saved in the session
	 * @param bSaveSubReportHtml - whether the report should be saved
	 */
	public void setSaveSubReportHtml(boolean bSaveSubReportHtml)
	{
		m_saveSubReportHtml = bSaveSubReportHtml;
	}
	
	/**
	 * gets saving subreport setting 
	 */

	public boolean getSaveSubReportHtml()
	{
		return m_saveSubReportHtml;
	}

	/**
	 * Buffer the body only when it must be saved; otherwise it is written straight to the page.
	 */
	public int doStartTag()
		throws JspTagException
	{
		if (m_saveHtml || m_saveSubReportHtml)
		{
			return EVAL_BODY_BUFFERED;
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterBody()
		throws JspTagException
	{
		// Only a buffered body arrives here as bodyContent, so saving and the offline mail below
		// need one of the save flags.
		if (bodyContent != null)
		{
			try
			{
				JspWriter out = getPreviousOut();

				// Buffered content must be copied to the enclosing writer, or it never reaches the
				// page.
				out.print(bodyContent.getString());

				HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
				if (m_saveHtml || m_saveSubReportHtml)
				{
					//save report html in session
					TSSessionProxy session = new TSSessionProxy(request);
					String htmlCode = bodyContent.getString();
					// When both flags are set, only the subreport HTML is saved.
					if(m_saveSubReportHtml)
					{
						session.setSavedSubReportHtml(htmlCode);	  
					} 
					else if (m_saveHtml) 
					{
					    session.setSavedReportHtml(htmlCode);	      
			    	}
				}

				String recipients = request.getParameter("ibmReportRecipients");
				String sendOfflineIBM = request.getParameter("ibmSendOffline");
				// Mail is sent only when ibmSendOffline is "true" in any case and
				// ibmReportRecipients is non-empty.
				if (sendOfflineIBM != null && sendOfflineIBM.equalsIgnoreCase("true") && recipients != null && recipients.length()>0)
				{
					String htmlCode = bodyContent.getString();
					TopazSiteSystemOut.info("sending IBM report to " + recipients);
					MailService.sendMessage("IBMReportGenerator", recipients ,"IBM raw data report",String.valueOf(MailService.MAIL_TYPE_HTML),"",htmlCode);
				}
			}
			catch (Exception e)
			{
				// A failure here is logged; HTML already copied to the page stays there.
				TopazSiteSystemOut.error("Failed save report HTML (mail tag content) in the session.", e);
			}
		}

		// SKIP_BODY means the body is evaluated only once.
		return SKIP_BODY;
	}
}
