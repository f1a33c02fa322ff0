/*
 * Supplies the PDF icon: a fixed id, handler name and CSS classes, and a click script calling
 * OpenPDFPopUp with the icon id, the PDF form path under the webinfra base and the escaped servlet
 * path. It can serve as a tag or be built directly from a request, which is how IconsBarTag adds
 * one after a printer friendly icon. isPdfEnabled reads the PDF enabled setting and decides both
 * that automatic addition and enabled().
 */
package com.melsaro.topaz.webinfra.tags.iconbar;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import javax.servlet.http.HttpServletRequest;

public class PDFIcon extends IconBase {
    private HttpServletRequest m_request;

    ///////////////////////Constants and Static Methods////////////////////////////
    public static final String PDF_ICON_ID = "PDFIcon";
    public static final String HTML_FILE_NAME_KEY = "webinfra_htmlPDFFileName";
    
    public PDFIcon() {
        setIconId(PDF_ICON_ID);
    }

    /**
     * Used when no page context exists; the stored request is then the one getOnMouseClickJS
     * resolves the base from.
     */
    public PDFIcon(HttpServletRequest request) {
        this();
        m_request = request;
    }

    public String getDisabledClass() {
        return "bu_pdf_dis";
    }

    public String getEnabledClass() {
        return "bu_pdf";
    }

    public String getOnMouseClickJS() {
        // A page context, when present, takes precedence over the request given to the
        // constructor.
        if (pageContext != null) m_request = (HttpServletRequest)pageContext.getRequest();

        WebSiteConfiguration conf = WebSiteConfiguration.getInstance();

        String pdfFormPath = conf.getBase(m_request, "/", conf.getWebinfraContext()) + "uicomponents/pdf/PDFForm.jsp";
        return "OpenPDFPopUp(\"" + PDF_ICON_ID + "\",\"" + escapeJsString(pdfFormPath) + "\",\"" + escapeJsString(getServletPath()) + "\")";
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

    public String getOnMouseClickHandlerName() {
        return "OpenPDFPopUp";
    }

    public String getIconId() {
        return PDF_ICON_ID;
    }

    public boolean enabled() {
        return isPdfEnabled();
    }
    /**
     * Only the value true, in any letter case, enables PDF; a missing or different value gives
     * false.
     */
    public static boolean isPdfEnabled() {
        WebSiteConfiguration wc = WebSiteConfiguration.getInstance();
    	String sEnabled = wc.get("corda.pdf.enabled");

        if ((sEnabled != null) && (sEnabled.equalsIgnoreCase("true"))) {
            return true;
        }
        return false;
    }
}
