/*
 * JSP tag that draws a hidden "please wait" clock (an hourglass image and a message in an
 * absolutely positioned DIV) before its body, then hides it or ends the page after the body.
 * doStartTag writes the stylesheet, the scripts, the clock markup and, when addFrame is "true", an
 * IFRAME that reloads the same request URI with clockFrame=false added. That inner request is
 * recognised by the parameter: doStartTag draws no clock there when addFrame is "true", and
 * doEndTag writes nothing. The string attributes are matched against the exact literals "true",
 * "false" and "yes", so they must not be null.
 */
package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A Wait-clock tag implementation.
 */
public class ClockWaitTag extends TagSupport {

    /**
     * Only the exact value "yes" picks the table with the filter_bg class; any other value gives a
     * plain table.
     */
    private String m_border = "yes";

    /**
     * Any value other than exactly "false" makes doEndTag emit HideWait(), but only when addFrame
     * is not "true".
     */
    private String m_hideClock = "true";

    /**
     * Any value other than exactly "false" makes doStartTag call ShowWait() right after the clock
     * markup.
     */
    private String m_showClock = "true";

    /**
     * Only "true" turns on frame mode, in which the real page content loads inside a full-size
     * IFRAME.
     */
    private String m_addFrame = "false";

    /**
     * Written unchanged into the CSS top property with no unit added, for example top:300.
     */
    private String m_top = "300";

    private String m_left = "300";

    /**
     * Printed into the script as a literal, for example "var bCenter = true;".
     */
    private boolean m_centerClock = true;

    /**
     * When this is null, doStartTag fills it from the please.wait key of the WebInfra bundle and
     * keeps that value in the field.
     */
    private String m_displayMessage = null;


    private static Log CAT = LogFactory.getEasyLog(ClockWaitTag.class);

    /**
     * Set this to &quot;true&quot; to request that the clock be centered on
     * users screen.
     * @param center &quot;true&quot; if true centers the clock
     * @topazattributetype String
     */
    public boolean getCenter()
    {
        return m_centerClock;
    }

    public void setCenter(boolean centerClock)
    {
        m_centerClock = centerClock;
    }

    /**
     * Set current message to be displayed.
     * @param displayMessage
     * @topazattributetype String
     */
    public String getDisplayMessage()
    {
        return m_displayMessage;
    }

    public void setDisplayMessage(String displayMessage)
    {
        m_displayMessage = displayMessage;
    }

    /**
     * Where should we place the clock (top, in pixels).
     * @param top in pixels (default 300)
     * @topazattributetype String
     */
    public String getTop() {
        return m_top;
    }

    public void setTop(String top) {
        m_top = top;
    }

    /**
     * Where should we place the clock (left, in pixels).
     * @param left in pixels (default 300)
     * @topazattributetype String
     */
    public String getLeft() {
        return m_left;
    }

    public void setLeft(String left) {
        m_left = left;
    }

    /**
     * Set border style to be applied to clock
     * @param border &quot;yes&quot; to add a border
     * @topazattributetype String
     */
    public void setBorder(String border) {
        m_border = border;
    }

    /**
     * Should the clock be hidden once content loads.
     * @param hideClock &quot;true&quot; to hide the clock
     * @topazattributetype String
     */
    public String getHideClock() {
        return m_hideClock;
    }

    public void setHideClock(String hideClock) {
        m_hideClock = hideClock;
    }

    /**
     * Should the clock be displayed immediately.
     * @param showClock &quot;true&quot; to show the clock.
     * @topazattributetype String
     */
    public String getShowClock() {
        return m_showClock;
    }


    public void setShowClock(String showClock) {
        m_showClock = showClock;
    }

    /**
     * Should we add an IFRAME on top of the wait till content load.
     * @param addFrame &quot;true&quot; to add an IFRAME
     * @topazattributetype String
     */
    public String getAddFrame() {
        return m_addFrame;
    }


    public void setAddFrame(String addFrame) {
        m_addFrame = addFrame;
    }

    public String getBorder() {
        return m_border;
    }


    public int doStartTag() throws JspTagException {
        StringBuffer buf = new StringBuffer();

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // clockFrame=false marks the request made by this tag's own IFRAME. In frame mode that
        // request returns at once, so the framed copy does not draw a second clock.
        String clockFrame = request.getParameter("clockFrame");
        if (clockFrame != null && clockFrame.equals("false")
            && m_addFrame.equals("true")) {
            return EVAL_BODY_INCLUDE;
        }
        String baseImgURL = WebSiteConfiguration.getInstance().getTopazStaticBase(request);
        // English fallback, kept if the bundle lookup below fails.
        String noFrames = "Your browser does not support inline frames or is currently configured not to display inline frames";
        try {
            // A missing bundle or key is logged and skips the remaining assignments, so each value
            // keeps whatever it held before the failing step.
            ResourceBundle rc = ResourceBundle.getBundle("WebInfra");
            if (m_displayMessage == null) {
                m_displayMessage = rc.getString("please.wait");
            }
            noFrames = rc.getString("iframe.noframes");
        }
        catch (Exception e) {
            CAT.error("failed to find resource for wait message", e);
        }

        buf.append("\n<link REL=STYLESHEET HREF='" + baseImgURL + "stylesheets/Properties.css'>");
        buf.append("\n<SCRIPT LANGUAGE=\"Javascript\"  SRC=\"" + baseImgURL + "Js/Is.js\"></SCRIPT>");
        // The message is placed unchanged inside a double-quoted JavaScript string and again,
        // further down, as table cell text.
        buf.append("\n<SCRIPT LANGUAGE=\"Javascript\"  SRC=\"" + baseImgURL + "Js/ClockWaitLib.js\"></SCRIPT>")
            .append("\n<SCRIPT LANGUAGE=\"Javascript\">")
            .append("\nsetWaitMessage(\"" + m_displayMessage + "\");")

            .append("var bCenter = " + m_centerClock + ";")
            .append("\n</SCRIPT>");

        // The DIV starts hidden. Whether it shows depends on the ShowWait and HideWait calls
        // emitted below.
        buf.append("\n<DIV ID=\"ClockDiv\" STYLE=\"position:absolute;visibility:hidden;top:" + m_top + ";left:" + m_left + ";z-index:100000\">");
        if (m_border.equals("yes")) {
            buf.append("\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"  width=\"150px\" height=\"140px\" class=\"filter_bg\"  >");
        }
        else {
            buf.append("\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"  width=\"150px\" height=\"140px\" >");
        }
        buf.append("\n<tr>").append("\n\t<td align=\"center\" valing=\"middle\">")
            .append("\n\t\t<img id=\"waitImage\" src=\"" + baseImgURL + "images/gui/hourglass_frames_smaller.gif\" border=\"0\">")
            .append("\n\t</td>").append("\n</tr>").append("\n<tr>")
            .append("\n\t<td height=\"20px\" class=\"header_group\" align=\"center\" valign=\"top\" id=\"WaitDiv\">")
            .append("\n\t\t" + m_displayMessage + "").append("\n\t</td>")
            .append("\n</tr>").append("\n</table>").append("\n</DIV>");

        buf.append("\n<SCRIPT LANGUAGE=\"Javascript\">");
        if (!m_showClock.equals("false")) {
            buf.append("\nShowWait();");
        }
        if (m_addFrame.equals("true")) {
            // In frame mode the outer body is set not to scroll and given a white background, so
            // the 100% IFRAME fills the page.
            buf.append("\n var bodyEl = document.getElementsByTagName(\"body\").item(0)");
            buf.append("\n bodyEl.scroll=\"no\"; bodyEl.bgColor =\"white\";");
        }

        buf.append("\n</SCRIPT>");
        if (m_addFrame.equals("true")) {
            String context = request.getRequestURI();
            // Rebuilds the current URL with its query and appends the marker, for example
            // /page.jsp?a=1 becomes /page.jsp?a=1&clockFrame=false.
            String frameSrc = context + "?" + WebInfraUtils.getQueryString(request) + "&clockFrame=false";
            // The frame's onload calls HideWait, so the clock disappears once the framed content
            // has loaded.
            buf.append("\n<IFRAME onload=\"HideWait()\" src=\"")
                .append(escapeAttribute(frameSrc))
                .append("\" ")
                .append(" height=\"100%\" width=\"100%\" marginwidth=\"0\" marginheight=\"0\" frameborder=\"no\">")
                .append("<br>" + noFrames)
                .append("</IFRAME>");
        }
        try {
            JspWriter out = pageContext.getOut();
            out.println(buf.toString());
            // The whole generated markup is logged at debug level.
            if (CAT.isDebugEnabled()) {
                CAT.debug(buf.toString());
            }
        }
        catch (Exception e) {
            CAT.error("failed init wait clock", e);
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Replaces the five HTML-special characters with entities so the URL stays inside a
     * double-quoted attribute. For example, a&b becomes a&amp;b.
     */
    private static String escapeAttribute(String value) {
        // The extra 16 characters leave room for a few entities before the buffer has to grow.
        StringBuffer out = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Reads the same please.wait key as doStartTag. Any failure is swallowed and the English text
     * is returned.
     */
    public static String getDefaultDisplayMessage() {
        String sPleaseWait = "Please Wait";
        try {
            ResourceBundle rc = ResourceBundle.getBundle("WebInfra");
            sPleaseWait = rc.getString("please.wait");
        }
        catch (Exception e) {}
        return sPleaseWait;
    }



    public int doEndTag() throws JspTagException {
        StringBuffer buf = new StringBuffer();
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        int returnVal = EVAL_PAGE;
        String clockFrame = request.getParameter("clockFrame");
        // The framed inner request gets no closing markup at all and renders the rest of its page
        // normally.
        if (clockFrame != null && clockFrame.equals("false")) {
            return returnVal;
        }
        if (m_addFrame.equals("true")) {
            // Closes the outer document. SKIP_PAGE stops the rest of the outer JSP, because that
            // content is rendered inside the IFRAME instead.
            buf.append("</body></html>");
            returnVal = SKIP_PAGE;
        }
        // In frame mode, hiding is left to the IFRAME onload handler, so no HideWait script is
        // written here.
        if (!m_hideClock.equals("false") && !m_addFrame.equals("true")) {
            buf.append("\n<SCRIPT LANGUAGE=\"Javascript\">")
                .append("\nHideWait();")
                .append("\n</SCRIPT>");
        }
        try {
            JspWriter out = pageContext.getOut();
            out.println(buf.toString());
        }
        catch (Exception e) {
            CAT.error("failed to hide wait clock", e);
        }
        return returnVal;
    }

}
