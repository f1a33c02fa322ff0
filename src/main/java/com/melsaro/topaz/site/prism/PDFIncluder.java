/*
 * Builds relative URLs for the Prism PDF pages. One method points the PDF includer page at an
 * application and form. The other wraps a switchboard callback for the PrinterFriendly view inside
 * a PDFForm.jsp request.
 */
package com.melsaro.topaz.site.prism;

import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;

/**
 * PDFIncluder
 */
public class PDFIncluder {

    /**
     * Creates the url of the PDF includer page for the given application and form
     */
    public static String createPDFIncluderURL(String strApplication, String strForm) {
        // For example, ("Prism", "Pages") yields
        // "/jsp/prism/PDFIncluder.jsp?__UIF_APPLICATION=Prism&__UIF_FORM=Pages".
        StringBuffer szPDFIncluderURL = new StringBuffer();

        szPDFIncluderURL.append("/jsp/prism/PDFIncluder.jsp?");
        szPDFIncluderURL.append("__UIF_APPLICATION");
        szPDFIncluderURL.append("=");
        szPDFIncluderURL.append(strApplication);
        szPDFIncluderURL.append("&");
        szPDFIncluderURL.append("__UIF_FORM");
        szPDFIncluderURL.append("=");
        szPDFIncluderURL.append(strForm);

        return szPDFIncluderURL.toString();
    }

    /**
     * Create the url for the printer friendly pdf form
     */
    public static String createPDFFormURL(String application, String form) throws ServletException {
        String callBackURL = TopazSwitchboard.TOPAZ_SWITCHBOARD_URL + "?" +
                "__UIF_APPLICATION" + "=" + application + "&" +
                "__UIF_FORM" + "=" + form + "&" +
                "__UIF_VIEW" + "=" + "PrinterFriendly";
        // The callback carries its own '?' and '&' separators, so it is encoded as a whole before
        // being embedded as the single webinfra_servletPath value.
        try {
            callBackURL = EmailIncluder.doUrlEncoding(callBackURL);
        } catch (UnsupportedEncodingException ex) {
            // The checked encoding exception is rethrown as a ServletException, which is the only
            // exception this method declares.
            throw new ServletException(ex);
        }

        String URL = "/uicomponents/pdf/PDFForm.jsp?method=url&webinfra_servletPath=" + callBackURL;

        return URL;
    }
}
