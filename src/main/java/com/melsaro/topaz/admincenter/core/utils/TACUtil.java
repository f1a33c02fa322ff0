package com.melsaro.topaz.admincenter.core.utils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.TagUtils;

/**
 * Admin center helpers for JSP pages.
 */
public class TACUtil {

    private TACUtil() {
    }

    /**
     * The message of the key in the page's default Struts message resources, for the user's
     * locale; the default value when the resources have no message for it.
     */
    public static String getStrutsResourceMessage(PageContext pageContext, String key, String defaultValue) {
        try {
            // A JspException from the lookup, such as missing resources, also yields the default
            // value, so the page still renders.
            String message = TagUtils.getInstance().message(pageContext, null, null, key);
            return message != null ? message : defaultValue;
        } catch (JspException e) {
            return defaultValue;
        }
    }
}
