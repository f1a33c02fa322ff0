/*
 * Writes a script and a hidden form that let the page reopen its report in a separate
 * printer-friendly window. doStartTag emits, in one write, a JavaScript function named by
 * PRINTER_FRIENDLY_JS_FUNCTION and a POST form. The form's hidden fields hold the current request
 * parameters merged with the printerFriendly and hideActions flags and any extra parameters given
 * in the priorUrlParams attribute. Calling the function opens a sized blank window and submits the
 * form into it, so the parameters travel in the request body rather than the URL. When the
 * reportSrc attribute is set, it replaces the current page address as the form's target URL.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.webinfra.tags.iconbar.PrinterFriendlyIcon;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PrinterFriendlyLinkJSTag extends TagSupport {

	/**
	 * Logger
	 */
	static Class printerFriendlyLinkJSTagClass;
	
	static Log CAT = LogFactory.getEasyLog(printerFriendlyLinkJSTagClass == null ? (printerFriendlyLinkJSTagClass = classForName("com.melsaro.topaz.site.tags.PrinterFriendlyLinkJSTag")) : printerFriendlyLinkJSTagClass);

    public static String PRINTER_FRIENDLY_JS_FUNCTION = "OpenPrinterFriendlyReport";
    
    /**
     * Includes the empty parentheses, so the same string also declares the function with its
     * parameter list in the generated script.
     */
    public static String PRINTER_FRIENDLY_JS_FUNCTION_CALL = PRINTER_FRIENDLY_JS_FUNCTION + "()";
	
	/**
	 * Link source.
	 */
	private String m_reportSrc = null;

	/**
	 * URL Parameters for Prior Filters
	 */
	private String m_priorUrlParams = null;

	/**
	 * Sets the inner source.
	 * 
	 * @param reportSrc
	 *            the inner href to set
	 */
	public void setReportSrc(String reportSrc) {
		m_reportSrc = reportSrc;
	}

	/**
	 * Gets the inner href.
	 * 
	 * @return the inner href
	 */
	public String getReportSrc() {
		return m_reportSrc;
	}

    /**
     * getPriorUrlParams
     * @return priorUrlparams
     */
    public String getPriorUrlParams() {
        return m_priorUrlParams;
    }

    /**
     * setPriorUrlParams
     * @param priorUrlParams priorUrlParams
     */
    public void setPriorUrlParams(String priorUrlParams) {
        this.m_priorUrlParams = priorUrlParams;
    }
    
    
    /*
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspTagException {
        try {
            JspWriter out = pageContext.getOut();
            out.write(addJavaScript());
        }
        catch (Exception e) {
            CAT.error(e);
        }
                
        // The body is skipped because the tag writes everything it needs here. A failure is only
        // logged, which leaves the page without the function or the form.
        return SKIP_BODY;
    }
    
    /**
     * @return the built js string.
     */
    private String addJavaScript() {
        
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        
        try {
            // This is set before any parameter is read below, because the servlet API ignores a
            // character encoding set after the request body has been parsed.
            request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            CAT.error(e1);
        }
        
        String baseURI = TopazSite.getBase(request);
        
        StringBuffer res = new StringBuffer();
                
        HashMap priorParamsMap = new HashMap();
        priorParamsMap.put("printerFriendly", "true");
        priorParamsMap.put("hideActions", "true");
                
        // Entries parsed from priorUrlParams are added after the two flags, so a key given there
        // with a different value replaces the flag's value.
        if(m_priorUrlParams != null) {
            priorParamsMap.putAll(StringUtils.buildHashMapFromRequestParams(m_priorUrlParams));
        }
        
        Map params = StringUtils.mergeRequestParamsWithPriorParams(request, priorParamsMap);
        
        res.append("\n<script language='javascript'>");
        res.append("\n function " + PRINTER_FRIENDLY_JS_FUNCTION_CALL + " { \n");

        if (m_reportSrc == null) {
            res.append("\n\t   var url = window.location.href;");
        } else {
            res.append("\n\tvar url='"+baseURI+m_reportSrc+"';");
        }
        
        res.append("\n\tdocument.printerFriendlyFrm.action = url;");
    
        // The blank window is opened under the name pf_window first, and the form's target is then
        // set to that name. The submit therefore loads into the sized window instead of the form's
        // default _blank target.
        res.append("\n\twindow.open('about:blank','pf_window','height="+ PrinterFriendlyIcon.WIN_HEIGHT + ",width="+ PrinterFriendlyIcon.WIN_WIDTH + ",status=no,toolbar=yes,menubar=yes,location=no,resizable=yes,scrollbars=yes');");
        res.append("\n\tdocument.printerFriendlyFrm.target = 'pf_window';");
        
        res.append("\n\tdocument.printerFriendlyFrm.submit();");

        res.append("\n }");
        res.append("\n </script>\n");

        res.append("\n<form id='printerFriendlyFrm' name='printerFriendlyFrm' method='POST' action='' target='_blank'>");
          
        Iterator it = params.keySet().iterator();
        while(it.hasNext())
        {
            String nextParamName = (String)it.next();
            String nextParamValue = (String)params.get(nextParamName);
            
            // Parameters with empty values get no hidden field. Names and values are escaped
            // because they come from the request and sit inside single-quoted attributes.
            if (nextParamValue.length() > 0) {
                res.append("\n<input type='hidden' name='" + escapeHtml(nextParamName) + "' value='" + escapeHtml(nextParamValue) + "'>");
            }
        }
        
        res.append("\n</form>");
        
        return res.toString();
    }

    /**
     * Escapes a value so it can be placed inside an HTML attribute.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each character is examined once in a single pass, so "a'b&c" becomes
                // "a&#39;b&amp;c" without escaping the entities the method itself adds.
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
        
    /**
     * Used by the static logger setup. A missing class is rethrown as NoClassDefFoundError, which
     * makes class initialization fail.
     */
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
}
