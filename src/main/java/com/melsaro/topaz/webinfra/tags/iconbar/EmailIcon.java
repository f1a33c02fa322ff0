/*
 * Builds the client-side click script for the email icon of the icons bar. getOnMouseClickJS takes
 * the request from the tag's page context and derives the mail form path from the site
 * configuration base. It then passes the icon id, subject, SMTP server name, form path and servlet
 * path into an OpenEmailPopUp call, each escaped as a JS string. The static isEmailMode lets
 * request handling tell whether a request came back from the email or PDF icon.
 */
package com.melsaro.topaz.webinfra.tags.iconbar;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of the Email icon. 
 */
public class EmailIcon extends IconBase 
{
    /**
     * Defaults to an empty string, so the script gets an empty subject literal when no subject is
     * set; the SMTP server name has no default.
     */
    private String m_subject = ""; //email subject
    private String m_smtpServerName;

    ///////////////////////Constants and Static Methods////////////////////////////
    public static final String EMAIL_ICON_ID = "emailIcon";

    //Error messages
    private static final String EXCEPTION_MSG = "Request object is null";
    
    public EmailIcon()
    {
        // IconBase.getIconTitle builds its resource key from this field rather than from
        // getIconId, so this gives the key emailIcon.title.
        setIconId(EMAIL_ICON_ID);
    }

    public  String getSubject() {
        return m_subject;
    }

    public void setSubject(String m_subject) {
        this.m_subject = m_subject;
    }
    
    public String getSmtpServerName() {
        return m_smtpServerName;
    }

    public void setSmtpServerName(String smtpServerName) {
        m_smtpServerName = smtpServerName;
    }

    public String getOnMouseClickJS()
    {
    	// Needs the page context the container sets on the tag, so this works only while the
    	// handler is attached to a page.
    	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    	WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
    	String base = conf.getBase(request, "/", conf.getWebinfraContext()); 
    	String mailFormPath = base + "uicomponents/email/MailForm.jsp";
        return "OpenEmailPopUp(\"" + EMAIL_ICON_ID + "\",\"" 
        		+ escapeJsString(m_subject) + "\",\""
        		+ escapeJsString(m_smtpServerName) + "\",\""
        		+ escapeJsString(mailFormPath) + "\",\""
        		+ escapeJsString(getServletPath()) + "\")"; 
    }

    private static String escapeJsString(String value) {
        if (value == null) return null;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    public String getOnMouseClickHandlerName()
    {
        return "OpenEmailPopUp";
    }
    
    public String getDisabledClass() {
    	return "bu_tomail_dis";
    }
    
    public String getEnabledClass() {
    	return "bu_tomail";
    }

    public String getIconId()
    {
        return EMAIL_ICON_ID;
    }
    
    //Email icon always enabled
    public boolean enabled() {
        return true;
    }

    /**
     * Indicates whether the request is in Email Mode (that is, the request originated from the Email icon 
     * or the PDF icon).
     *
     * @param request The HttpServletRequest object.
     * @return boolean True if the request is in Email Mode; otherwise false.
     * @throws IllegalArgumentException if request is null
     */
    public static final boolean isEmailMode(HttpServletRequest request) throws IllegalArgumentException 
    {
         if (request == null) throw new IllegalArgumentException(EXCEPTION_MSG);

         String iconCallBackId = request.getParameter(IconBase.ICON_CALL_BACK_ID);

         // The null check comes first because requests not sent from an icon lack the parameter;
         // any id other than the email or PDF one gives false.
         return  (iconCallBackId != null && 
                 (iconCallBackId.equals(EmailIcon.EMAIL_ICON_ID) || iconCallBackId.equals(PDFIcon.PDF_ICON_ID)));
    }
}
