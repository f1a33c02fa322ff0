/*
 * Writes a hidden POST form and a script that defines excelLink(), which submits that form to a
 * CSV address built from the page's excel keys. The form carries the request's reportName plus one
 * hidden input for each name=value pair in the urlParams attribute. The keys are fetched once per
 * tag call and embedded in the script as variables.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ExcelLinkJSTag extends TagSupport {
    public static String EXCEL_JS_FUNCTION = "excelLink";
    public static String EXCEL_JS_FUNCTION_CALL = EXCEL_JS_FUNCTION + "()";
    public static String EMPTY_CSV = "empty";

    private String m_urlParams = null;

    public void setUrlParams(String urlParams) {
        m_urlParams = urlParams;
    }

    public String getUrlParams() {
        return m_urlParams;
    }


    // Override the tag function
    public int doStartTag() throws JspTagException {
        try {
            String sExcelKeys = TopazSiteUtilLib.getExcelKeys(pageContext);

            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            String sContextPath = request.getContextPath();

            JspWriter out = pageContext.getOut();
            out.println("<form id='excelFrm' name='excelFrm' method='POST' action=''>");
            // reportName is escaped for the single-quoted attribute; a missing parameter prints as
            // 'null'.
            out.println("<input type='hidden' name='reportName' value='" + escapeHtmlAttribute(request.getParameter("reportName")) + "'>");
            if (null != m_urlParams && m_urlParams.length() > 0) {

                // 'a=1&b=2' gives two hidden inputs; a segment whose split on '=' does not give
                // exactly two parts is skipped.
                String[] attributesArr = StringUtils.split(m_urlParams, "&");
                for (int i = 0; i < attributesArr.length; i++) {


                    String[] nameAndValArray = StringUtils.split(attributesArr[i], "=");
                    if (nameAndValArray.length == 2) {
                        out.println("<input type='hidden' name='" + nameAndValArray[0] + "' value='" + nameAndValArray[1] + "'>");
                    }
                }
            }
            out.println("</form>");
            out.println("<script LANGUAGE='Javascript'>");
            out.println("var excelKeys = '" + sExcelKeys + "';");
            out.println("var origExcelKeys = '" + sExcelKeys + "';");
            out.println("function " + EXCEL_JS_FUNCTION_CALL + " {");
            out.println("var newLink='';");
            // With keys 'abc' and context path '/app' the target is '/app/abc.csv'; empty keys
            // fall back to '/app/empty.csv'.
            out.println("if (excelKeys != null && excelKeys != ''){newLink = '" + sContextPath + "/' + excelKeys + '.csv';}");
            out.println("else {newLink='" + sContextPath + "/empty.csv';}");
            // When is.ie is true, the form result opens in a new window.
            out.println("if (is.ie)");
            out.println("	document.excelFrm.target='_blank';");
            out.println("document.excelFrm.action=newLink;");
            out.println("document.excelFrm.submit();");
            out.println("};");
            out.println("</script>");

        }
        catch (Exception e) {
        }

        // Errors while writing are caught without logging, and the body is skipped either way.
        return SKIP_BODY;
    }

    // Escapes characters that could break out of a quoted HTML attribute value
    private static String escapeHtmlAttribute(String value) {
        // String.valueOf turns a null input into the text 'null' rather than failing.
        String text = String.valueOf(value);
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each of the five characters that can end or alter a quoted attribute is replaced by
            // its entity, so O'Brien becomes O&#39;Brien; all other characters pass through
            // unchanged.
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
