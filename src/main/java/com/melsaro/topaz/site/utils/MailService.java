package com.melsaro.topaz.site.utils;

import com.melsaro.topaz.webinfra.tags.mail.EmailService;
import com.melsaro.topaz.webinfra.tags.mail.SelfContainedMailData;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

/**
 * The mail service wrapper, works embedded in TopazSite.
 * This wrapper delegates to the EmailService class.
 */
public class MailService {

    /** The static prefix for the attached reports folders. */
    public static final String ATTACHED_REPORTS_FOLDER      = "AttachedReports";
    /** The static name for the attachment files. */
    public static final String ATTACHED_FILE_NAME           = "Report_";
    /** The type of mail message in TopazSite class methods: mail as attachment type. */
    public static final int MAIL_TYPE_ATTACHMENT            = 0;
    /** The type of mail message in TopazSite class methods: mail as HTML type. */
    public static final int MAIL_TYPE_HTML                  = 1;
    /** The format of the mail message in TopazSite class methods: regular html page content. */
    public static final int FORMAT_NORMAL                   = 0;
    /** The format of the mail message in TopazSite class methods: no html page, only resource. */
    public static final int FORMAT_BODY_ONLY                = 1;
    /** The format of the mail message in TopazSite class methods: MHTML. */
    public static final int FORMAT_MHTML                    = 2;
    /** The format of the mail message in TopazSite class methods: MHT. */
    public static final int FORMAT_MHT                      = 3;
    /** The format of the mail message in TopazSite class methods: CSV. */
    public static final int FORMAT_CSV                      = 4;
    /** The format of the mail message in TopazSite class methods: PDF. */
    public static final int FORMAT_PDF                      = 5;


    /** The parameter name that denotes whether to embed the mail report resources as MHT*/
    public static final String EMBEDDED_RESOURCES_KEY_NAME = 
    	"chkEmbeddedResources";

    /** The parameter value that denotes embedded resources*/
    public static final int EMBEDDED_RESOURCES_SELECTED_VALUE = 1;

    /** The default parameter value that denotes NON embedded resources*/
    public static final int EMBEDDED_RESOURCES_DEF_VALUE = 0;
    
    /** 
     * Send a mail message without embedded resources.
     * The recipients are separated by commas ",".
     * @param sReportHTML The content of the message or the attachment.
     */
    public static boolean sendMessage( String from, String to, String subject, String mailType, String sComments, String sReportHTML ) throws Exception {
        // Same as the full overload with embedded resources turned off.
        return sendMessage(from, to, subject, mailType, sComments, sReportHTML, false);
    }
   
    /** 
     * Send a mail message through the configured SMTP server.
     * The recipients are separated by commas ",".
     * @param sReportHTML The content of the message or the attachment.
     */
	public static boolean sendMessage( String from, String to, String subject, String mailType, String sComments, String sReportHTML, boolean isEmbedResources ) throws Exception {
		String smtp = TopazSiteUtilLib.getSMTPServer();
		// The server is read on each call, so configuration changes apply without a restart. The
		// trailing false is passed as a fixed argument.
		return EmailService.sendMessage(from, to, subject, mailType, sComments, sReportHTML, smtp, isEmbedResources, false);
	}

    /** 
     * Send a mail message.
     * It gets the data from a request, most probably coming from the mail dialog form, 
     * with the actual setup data and send it.
     * The recipients separated by commas ",", the data is extracted from the HTML page:
     * - from: the "from" field content.
     * - recipients: the "recipients" field content.
     * - subject:  the "subject" field content.
     * - rdoEmailType: the "rdoEmailType" field content - for attachment or for HTML type.
     * - comments: the "comments" field content. 
     * @param sReportHTML The content of the message or the attachment.
     */
    public static boolean sendMessage( HttpServletRequest request, String sReportHTML) throws Exception {

        boolean isEmbedResources = false;

        // Only the value 1 enables embedding. An empty or missing value keeps false, and a
        // non-numeric value throws NumberFormatException.
        String isEmbedResoucesStr = request.getParameter(MailService.EMBEDDED_RESOURCES_KEY_NAME);
        if(null!=isEmbedResoucesStr && isEmbedResoucesStr.length()>0) {
        	int isEmbedAsInt = Integer.parseInt(isEmbedResoucesStr); 
        	isEmbedResources = isEmbedAsInt == MailService.EMBEDDED_RESOURCES_SELECTED_VALUE;
        }
        	
    	// Missing form fields are passed on as null; any validation is left to EmailService.
    	return sendMessage(
    			request.getParameter( "from" ), 
    			request.getParameter( "recipients" ), 
    			request.getParameter( "subject" ), 
    			request.getParameter( "rdoEmailType" ), 
    			request.getParameter( "comments" ), 
    			sReportHTML,
    			isEmbedResources);
    }

	public static MimeMessage buildMHTDataHandler(SelfContainedMailData mailData, Session session, String charsetEncoding, boolean includeHeader, boolean encodeInnerObjects) throws MessagingException{
		return EmailService.buildMHTDataHandler(mailData, session, charsetEncoding, includeHeader, encodeInnerObjects);	
	}

	/**
	 * By default the header is included and inner objects are encoded.
	 */
	public static MimeMessage buildMHTDataHandler(SelfContainedMailData mailData, Session session, String charsetEncoding) throws MessagingException{
		return MailService.buildMHTDataHandler(mailData, session, charsetEncoding, true, true);	
	}
}
