/*
 * Handles a mail form request by reading its parameters, locating a stored HTML file by its plain
 * name under EmailReportTag.WEBINFRA_NAME_HTML_FILE_DIR, and then either sending it through
 * EmailService or deleting it. doGet drives the flow, and doSendHTMLEmail and doCancelMail each
 * return a context-relative JSP path that doGet forwards to. Before sending, optional user
 * comments are HTML-escaped and inserted just after the body start tag. doPost delegates to doGet,
 * so both HTTP methods behave the same.
 */
package com.melsaro.topaz.webinfra.tags.mail;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * EmailServlet
 * The servlet is used for sending emails.
 * It works in follows:
 *  1.An html file is saved in the EmailReportTag file directory and its name is handed over to the current servlet.
 *  2.Fetch the file and send email.
 *  3.On cancel, delete the file.
 *
 */

public class EmailServlet extends HttpServlet {

    /**
     * The status values become the status query parameter of MailMsg.jsp, and the action values
     * are compared against the webinfra_mailAction parameter.
     */
    public static final String  MAIL_STATUS_OK = "ok";
    public static final String  MAIL_STATUS_FAIL = "fail";
    public static final String  MAIL_ACTION_SEND = "send";
    public static final String  MAIL_ACTION_CANCEL = "cancel";

    /** log category */
    private static Log          CAT = LogFactory.getEasyLog(EmailServlet.class);

    public void doGet
            (
            HttpServletRequest req,
            HttpServletResponse resp)
            throws
            ServletException,
            IOException
    {
        WebSiteConfiguration wconf = WebSiteConfiguration.getInstance();
        String encoding = wconf.getEncodingLanguage();

	    // The encoding must be set before the first getParameter call, or the parameters are
	    // decoded with the container default instead of the configured charset.
	    req.setCharacterEncoding(encoding);
        resp.setContentType(new StringBuffer().append("text/html;charset=").append(encoding).toString());

        // These three headers stop browsers and proxies from caching the result page, because each
        // request sends or cancels a different mail.
        resp.setHeader("Pragma", "no-cache");
        resp.setHeader("Cache-control", "no-cache");
        resp.setDateHeader("Expires", 0);

        File fEmail = null;

        try
        {
            String forward = null;

            if (CAT.isDebugEnabled())
            {
                CAT.debug("starting send email..servlet ");
            }

            //get request params
            String sComments = req.getParameter("webinfra_comments");
            String mailAction = req.getParameter("webinfra_mailAction");
            String mailHostName = req.getParameter("webinfra_mailServer");
            String mailType = req.getParameter("webinfra_mailType");
            String mailEmbeddedHTML = req.getParameter("webinfra_embeddedHTML");
            String mhtFormat = req.getParameter("webinfra_mhtFormat");
            String doMHTZip = req.getParameter("webinfra_doMHTzip");
            String doPDFZip = req.getParameter("webinfra_doPDFzip");
            String fileName = req.getParameter("webinfra_emailFileName");
            boolean bEmbedded = false;
            // Only the exact, case-sensitive text "true" sets a flag, so "TRUE" or "1" leaves it
            // false; either the embedded or the MHT parameter alone makes the mail embedded.
            if(( mailEmbeddedHTML != null && mailEmbeddedHTML.equals( "true" ) ) || 
            		( mhtFormat != null && mhtFormat.equals( "true" ) ) )
            {
            	bEmbedded = true;
            }
            
            boolean bDoMHTZip = false;
            boolean bDoPDFZip = false;
            if( doMHTZip != null && doMHTZip.equals( "true" ) )
              bDoMHTZip = true;
            if( doPDFZip != null && doPDFZip.equals( "true" ) ){
              bDoPDFZip = true;
            }
            
            String mailFrom = req.getParameter("webinfra_from");
            String mailTo = req.getParameter("webinfra_recipients");
            String mailSubject = req.getParameter("webinfra_subject");
            

            // Try to read the HTML file; only the plain file name is used so the
            // request can't point outside the mail file directory
            String fileAbsName = EmailReportTag.WEBINFRA_NAME_HTML_FILE_DIR
                    + (fileName == null ? null : new File(fileName).getName());
            // File.getName keeps only the last path segment, so a request value of
            // "../x/report.html" resolves to "report.html" inside the mail directory.
            fEmail = new File(fileAbsName);

            // The constant is the receiver, so a missing action parameter does not throw here.
            if (MAIL_ACTION_SEND.equals(mailAction))
            {
                if (fEmail.exists() == false)
                {
                    CAT.error(new StringBuffer().append("failed to send email no html stream found.Expected for:").append(fileAbsName).toString());
                    forward = getMessageResponse(MAIL_STATUS_FAIL);
                }
                else
                {
                    String sHTML = WebInfraUtils.readFromFile(fEmail);
                    forward = doSendHTMLEmail(sHTML, mailHostName, mailType, sComments,
                    		mailFrom, mailTo, mailSubject, bEmbedded, bDoPDFZip, bDoMHTZip, req);
                }               
            }
            else
            {
                if (mailAction.equals(MAIL_ACTION_CANCEL))
                {
                    // Cancelling removes the stored HTML file so it is not left in the mail
                    // directory.
                    forward = doCancelMail(fEmail);
                }        
            }
 
            // Forward to destination page
            RequestDispatcher requestDispatcher = getServletContext().getRequestDispatcher(forward);
 
            try {
                 // A failure to forward is logged and swallowed rather than reported to the
                 // container.
                 requestDispatcher.forward(req, resp);
            }
            catch(Exception e) {
                 CAT.error( "failed to forward",e );
            }
            return;
        } 
        catch (Exception e) 
        {
            // Any other failure, including one from reading the file, is wrapped so the container
            // sees a ServletException.
            throw new ServletException("Failed to handle mail request due to exception ", e);         
        }
    }

  /**
   * Always returns a MailMsg.jsp path; the status is fail when EmailService returns false or any
   * exception is thrown.
   */
  private String doSendHTMLEmail(String sHTML,
                                 String mailHostName,
                                 String mailType,
                                 String sComments,
                                 String mailFrom,
                                 String mailTo,
                                 String mailSubject,
                                 boolean bEmbeddedType,
                                 boolean doPDFZip,
                                 boolean doMHTZip,
                                 HttpServletRequest req)
  {
    // An empty or null HTML string is only logged; the send is still attempted.
    if(sHTML == null || sHTML.length() == 0)
    {
      CAT.warn("didn't send email:nothing to send html stream is null");
    }

    String status = MAIL_STATUS_OK;
    try
    {
      String sMailContent = sHTML;

      if (sComments != null && sComments.length() > 0)
      {
         sMailContent = insertComment(sHTML, sComments);
      }

      boolean rc;
      // mail type MAIL_TYPE_PDF is sent as PDF
      if( mailType.equals( String.valueOf( EmailService.MAIL_TYPE_PDF ) ) )
      {
        // The PDF path receives the request and the PDF zip flag, while the embedded and MHT zip
        // flags are used only by the other branch.
        rc = EmailService.sendPDFMessage( mailFrom, mailTo, mailSubject, sComments,
                                          sMailContent, mailHostName,
                                          req,
                                          doPDFZip ); //to do or not to do zip pdf
      }
      else
      {
        rc = EmailService.sendMessage(mailFrom, mailTo, mailSubject, mailType, 
      		  						sComments, sMailContent, mailHostName, bEmbeddedType, doMHTZip );
      }
      if(rc == false)
      {
        status = MAIL_STATUS_FAIL;
      }
    }
    catch(Exception e)
    {
      status = MAIL_STATUS_FAIL;
      CAT.error("Failed to send report by email", e);
    }
    return getMessageResponse(status);
  }

    /**
     * For "<html><body bgcolor=x>Hi" the split falls just after the body tag's '>', so the comment
     * table lands before "Hi"; when findBodyStart returns 0 the HTML is returned unchanged.
     */
    private static String insertComment(String sHTML, String sComments)
    {

        int i = findBodyStart(sHTML);
        if (i > 0)
        {
            String head = sHTML.substring(0, i);
            String body = sHTML.substring(i);
            return new StringBuffer()
                    .append(head)
                    .append("<table><tr><td>&nbsp;&nbsp;")
                    .append(escapeHtml(sComments))
                    .append("</td></tr></table><br>")
                    .append(body)
                    .toString();
        }
        else
        {
            return sHTML;
        }
    }

    /**
     * Escapes the five HTML-significant characters so user comments display as text, e.g. a<b&c
     * becomes a&lt;b&amp;c.
     */
    private static String escapeHtml(String text)
    {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The search runs on a lowercased copy so "<BODY" also matches, and the indexes still apply to
     * the original string because only letter case changes; a "<body" at position 0 counts as not
     * found. For "<html><body>", "<body" is at 6 and its '>' is at 11, giving 12; with no closing
     * '>', indexOf yields -1 and the result is 0, meaning no insertion.
     */
    private static int findBodyStart(String sHTML)
    {
        String lower = sHTML.toLowerCase();
        int i = lower.indexOf("<body");
        if (i > 0)
        {
            return lower.indexOf(">", i + 1) + 1;
        }
        return 0;
    }

    private String getMessageResponse(String status)
    {
        // For status fail this yields "/uicomponents/email/MailMsg.jsp?status=fail".
        StringBuffer sbForward = new StringBuffer("/uicomponents/email/MailMsg.jsp?");
        sbForward.append(new StringBuffer().append("status=").append(status).toString());
        return sbForward.toString();
    }
    
    /**
     * The result of delete is ignored, and the MailForm close page is returned whether or not the
     * file existed.
     */
    private String doCancelMail(File file)
    {
        if (file.exists() == false)
        {
            CAT.warn(new StringBuffer().append("failed to cancel email request no file found:")
                    .append(file.getAbsoluteFile()).toString());
        }
        else
        {
            file.delete();
        }
        return "/uicomponents/email/MailForm.jsp?close=yes";
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
       doGet(req,resp);
    }

    /**
     * Mirrors some of the request parameter names doGet reads, so other code can build matching
     * requests without repeating the literals.
     */
    public static final class KEYS
    {
    	public static final String MAIL_TYPE = "webinfra_mailType";
    	
    	public static final String DO_MHT_ZIP   = "webinfra_doMHTzip";
    	
    	public static final String DO_PDF_ZIP   = "webinfra_doPDFzip";
    	
    	public static final String MHT_FORMAT = "webinfra_mhtFormat";
    }
    
}
