package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.MailService;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Mails the report saved in the session, or only closes the dialog, and clears the saved report
 * either way.
 */
public class MailHandler implements RequestHandler
{
  // mail handler specific
  public static final String MAIL_STATUS_OK = "ok";
  public static final String MAIL_STATUS_FAIL = "fail";

  public static final String MAIL_ACTION_SEND = "send";
  public static final String MAIL_ACTION_CANCEL = "cancel";


  // initializes the handler according the section with its initialization
  // parameters
  public void init(Element httpRequestSection) throws TopazSiteException
  {
  }

  /*******************************************************************
   * Handles a mail request: when the "mailAction" parameter is "send", mails the report html saved in the session
   * (merged with the saved subreport html, prefixed by the user's comments), then clears the saved html.
   * @param request servlet request carrying the "mailAction" and "comments" parameters
   * @return HandlerResponse forwarding to the mail status message, or to the closed mail dialog
   * @throws TopazSiteException thrown if handling the request fails
   */
  public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException
  {
    try
    {
      HandlerResponse handlerResponse = new HandlerResponse();

      // default forward refers to closed dialog
      String forward = "/jsp/common/MailForm.jsp?close=yes";

      TSSessionProxy session = new TSSessionProxy(request);

      // Any action other than send, including cancel or none, just closes the dialog.
      if (MAIL_ACTION_SEND.equals(request.getParameter("mailAction"))) {

			// merge html with subreport content if we have one
			String sHTML = session.getSavedReportHtml();
			String sSubHTML = session.getSavedSubReportHtml();
			// Merges only when both parts are non-empty; otherwise the base report is mailed as it
			// is.
			if ((sSubHTML != null) && (sSubHTML.length() > 0) && (sHTML != null) && (sHTML.length() > 0)) {
				// we merge base report html with subreport, taking into
				// consideration that subreport html is not a valid html,
				// thus to merge both we insert the 'real' subreport into
				// the id="ReportHidden" section by hacking the html
				int index = sHTML.lastIndexOf("<td width='100%' id='ReportHidden'>");
				if (index != -1) {
					// Insert right after the opening tag, so the subreport becomes the cell's
					// content.
					index += "<td width='100%' id='ReportHidden'>".length();
					StringBuffer sMergedHtml = new StringBuffer(sHTML);
					sMergedHtml = sMergedHtml.insert(index, sSubHTML);
					sHTML = sMergedHtml.toString();
				}
			}

			String status = MAIL_STATUS_OK;
			try {
				String sComments = request.getParameter("comments");
				String sMailContent = "";
				if (sComments != null && sComments.length()>0) {
					// Comments are HTML-encoded because they come from the user and are placed
					// into mail HTML.
					sMailContent = "<table><tr><td>&nbsp;&nbsp;" + HTMLUtil.doHTMLEncoding(sComments) + "</td></tr></table>" + sHTML;
				} else {
					sMailContent = sHTML;
				}
				
				// A false result and an exception both end up as the fail status instead of an
				// error page.
				if(!MailService.sendMessage(request, sMailContent)){
					status = MAIL_STATUS_FAIL;
				}
			} catch (Exception e) {
				status = MAIL_STATUS_FAIL;
				Log CAT = LogFactory.getEasyLog(MailHandler.class);
				CAT.error("Failed to send report by email", e);
			}

        // this is the position for UserMsg forwarding
        StringBuffer sbForward = new StringBuffer("/jsp/common/UserMsg.jsp?");
        // The status picks the message resource, either mail.report.status.ok or
        // mail.report.status.fail.
        sbForward.append(new StringBuffer().append("msgTxtResourceId=mail.report.status.").append(status).toString());
        sbForward.append("&buttonSrcResourceId=buttons.dialogs.ok.blue");
        sbForward.append("&winTitleResourceId=").append("mail.report.status.title");
        sbForward.append("&winWidth=").append("250&winHeight=60");
        forward = sbForward.toString();
      }

      // Runs for send, cancel and any other action, so the saved html is sent at most once.
      session.removeSavedReportHtml();
      session.removeSavedSubReportHtml();

      handlerResponse.setForwardTo(forward);
      return handlerResponse;
    }
    catch (Exception e)
    {
      // Only the message is kept; the original stack trace is lost here.
      throw new TopazSiteException("Failed to handle mail request due to exception " + e.getMessage());
    }
  }

}
