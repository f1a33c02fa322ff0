/*
 * Writes a clickable email link for a JSP page: a script block defining EmailReport(), followed by
 * an anchor with localized text and a mail icon. Clicking the anchor calls that function and
 * cancels navigation. The function opens a popup mail form whose query carries the current
 * request's parameters, save and hide flags, the offline request type, the report source and an
 * optional title. Attributes come in through the setters before doStartTag, and doEndTag lets the
 * rest of the page render.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class EmailLinkTag extends TagSupport {

    private String m_reportSrc = null;
    private String m_reportTitle = null;
    private String m_useViewCookie = null;
    private String m_ignoreReportSettings = null;
    /**
     * Empty rather than null so the length() check in addJavaScript works on an unset attribute.
     */
    private String m_appSpecificParams = "";

    static Class emailLinkTagClass;
    /**
     * Logger for this class, resolved by name through loadClass on first use.
     */
    private static Log CAT = LogFactory.getEasyLog(emailLinkTagClass == null ? (emailLinkTagClass = loadClass("com.melsaro.topaz.site.tags.EmailLinkTag")) : emailLinkTagClass);

    public void setReportSrc(String reportSrc) {
        m_reportSrc = reportSrc;
    }

    public String getReportSrc() {
        return m_reportSrc;
    }

    public void setReportTitle(String reportTitle) {
        m_reportTitle = reportTitle;
    }

    public String getReportTitle() {
        return m_reportTitle;
    }

    public void setUseViewCookie(String useViewCookie) {
        m_useViewCookie = useViewCookie;
    }

    public String getUseViewCookie() {
        return m_useViewCookie;
    }

    public void setAppSpecificParams(String appSpecificParams) {
        m_appSpecificParams = appSpecificParams;
    }

    public String getAppSpecificParams() {
        return m_appSpecificParams;
    }

    public void setIgnoreReportSettings(String ignoreReportSettings) {
        m_ignoreReportSettings = ignoreReportSettings;
    }

    public String getIgnoreReportSettings() {
        return m_ignoreReportSettings;
    }

    // Override the tag function
    public int doStartTag() throws JspTagException {
        try {

            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

            String baseImgURL = TopazSite.getImgBase(request);

            ResourceManager resourceMgr = ResourceManager.getInstance();
            Resource rc = resourceMgr.getResource("Strings");

            String sEmailLinkTxt = null;


            // The link text comes from the Strings resource bundle.
            sEmailLinkTxt = rc.getString("mail.report.link.text");
            StringBuffer sEmailLink = new StringBuffer();


            // Returning false from onClick keeps the '#' href from navigating or scrolling.
            sEmailLink.append("\n<a href='#' class='link' onClick='EmailReport();return false;'>");
            sEmailLink.append(sEmailLinkTxt);
            sEmailLink.append("<img src='" + baseImgURL + "Imgs/icons/ic_mail.gif' border='0' align='absmiddle'></a>\n");

            JspWriter out = pageContext.getOut();
            // The script is written ahead of the anchor, so the function the link calls comes
            // before the link in the output.
            out.write(addJavaScript());
            out.write(sEmailLink.toString());
        }
        catch (Exception e) {
            // Any failure is logged; anything already written stays in the page.
            CAT.error("", e);
        }

        return SKIP_BODY;
    }

    private String addJavaScript() {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        String baseURI = TopazSite.getBase(request);

        StringBuffer res = new StringBuffer();

        StringBuffer params = new StringBuffer();
        // Unlike the script-only email tag, no emailMode flag is added here.
        params.append(WebInfraUtils.getQueryString(request) + "&saveHtml=true&hideActions=true");
        String appSpecificParams = m_appSpecificParams;
        if (appSpecificParams.length() > 0) appSpecificParams += "&";
        // For appSpecificParams 'x=1' this yields 'x=1&requestType=offline'; for an empty value,
        // just 'requestType=offline'.
        appSpecificParams += "requestType=offline";

        if (m_ignoreReportSettings != null) {
            // Added only when the attribute was set, so an unset attribute leaves the parameter
            // out.
            params.append("&ignoreReportSettings=" + m_ignoreReportSettings);
        }

        if (null != appSpecificParams && appSpecificParams.length() > 0)
            params = StringUtils.mergeRequestParamsWithPriorParams(params, appSpecificParams);


        res.append("\n<script language='javascript'>");
        res.append("\n function EmailReport(){");

        // escape reserved javascript escape words from params
        String paramsString = HTMLUtil.doJSEncoding(params.toString());

        // The comparison ignores case, so 'TRUE' also turns on cookie-based view selection.
        if (m_useViewCookie != null && m_useViewCookie.equalsIgnoreCase("true")) {
            StringBuffer sHandleView = new StringBuffer();
            String reportSrcChart = HTMLUtil.doJSEncoding(String.valueOf(StringUtils.replaceSubStr(m_reportSrc, "$VIEW$", "Chart")));
            String reportSrcTable = HTMLUtil.doJSEncoding(String.valueOf(StringUtils.replaceSubStr(m_reportSrc, "$VIEW$", "Table")));

            sHandleView.append("\n\t   var params = '';");
            sHandleView.append("\n\t   var viewCookie = GetCookie('com_melsaro_topaz_view');");
            sHandleView.append("\n\t   if ( viewCookie == 'TableView' )");
            // The Table variant of reportSrc is used only when the cookie equals 'TableView'.
            sHandleView.append("\n\t      paramStr='" + paramsString + "&reportSrc=" + reportSrcTable + "';");
            sHandleView.append("\n\t   else");
            sHandleView.append("\n\t      paramStr='" + paramsString + "&reportSrc=" + reportSrcChart + "';");

            res.append(sHandleView.toString());
        }
        else {
            // Without the cookie option, reportSrc is used as is; a null value prints as 'null'.
            res.append("\n\t   var paramStr='" + paramsString + "&reportSrc=" + HTMLUtil.doJSEncoding(String.valueOf(m_reportSrc)) + "';");
        }


        if (m_reportTitle != null) {
            res.append("\n\t   paramStr = paramStr + '&reportTitle='+encodeURI('" + HTMLUtil.doJSEncoding(m_reportTitle) + "');");
        }


        res.append("\n\t   var winParams = 'height=600,width=850 ,scrollbars=0 ,resizable=1';");
        // The popup is named 'MailForm', so later clicks reuse it; the null check covers a blocked
        // popup.
        res.append("\n\t   mailFormWin = window.open('" + baseURI + "jsp/common/MailForm.jsp?'+paramStr,'MailForm',winParams);");
        res.append("\n\t   if (mailFormWin!=null)");
        res.append("\n\t      mailFormWin.focus();");
        res.append("\n }");
        res.append("\n </script>\n");

        return res.toString();
    }

    // Override the tag function
    public int doEndTag() throws JspTagException {
        // Continues evaluating the rest of the JSP page after the tag.
        return EVAL_PAGE;
    }

    /**
     * Class loader
     */
    static Class loadClass(String className) {
        // Wraps a missing class as NoClassDefFoundError so the static logger initializer needs no
        // checked exception handling.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
