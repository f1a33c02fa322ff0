/*
 * Lets the tag body render, then pulls the filter page into the same output. The page gets three
 * query parameters: scope, bean name and callback URL. The include is handed the extra "/filters"
 * argument. Attributes must be set through the setters before the container calls doStartTag. Any
 * include failure is logged and rethrown as a JspException.
 */
package com.melsaro.topaz.appcore.expression.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>
 * This class serves as a wrapper for the Filter.jsp page. After the tag body
 * it includes /uicomponents/filters/Filter.jsp, passing the scope, the bean
 * that holds the filter settings and the encoded callback URL.
 *
 */
public class MeasurementFilterTag extends TagSupport
{
	private String m_callBackURL;
    private String m_scope;
    private String m_useBean;


    /**
     * Caches the Class object that names the logger; it is filled once while the class
     * initializes.
     */
    static Class measurementFilterTagClass;
    private static Log LOG = LogFactory.getEasyLog(measurementFilterTagClass == null ? (measurementFilterTagClass = loadClass("com.melsaro.topaz.appcore.expression.tags.MeasurementFilterTag")) : measurementFilterTagClass);  //NOI18N


    public int doStartTag() throws JspException
    {
        // EVAL_BODY_INCLUDE writes the body straight to the current output without buffering, so
        // the filter page follows it.
        return EVAL_BODY_INCLUDE;
    }

    public int doAfterBody() throws JspException
    {
        try
        {
           // Only the callback URL passes through URLEncoder; scope and useBean go into the query
           // string as given. A null callback URL makes encode throw NullPointerException, which
           // ends in the JspException below.
           WebInfraUtils.includeUri(pageContext, "/uicomponents/filters/Filter.jsp?scope=" + m_scope + "&useBean=" + m_useBean + "&callbackURL=" + URLEncoder.encode(m_callBackURL), "/filters"); //NOI18N

        }
        catch(Exception e)
        {
            LOG.error("failed to include filters",e);  //NOI18N
            throw new JspException(e);
        }
        // SKIP_BODY stops further body evaluation, so the include runs exactly once per tag.
        return SKIP_BODY;
    }

    public void setScope(String scope)
    {
        m_scope = scope;
    }

    public void setCallBackURL(String callBack)
    {
        this.m_callBackURL = callBack;
    }

    public String getScope()
    {
        return m_scope;
    }

    public String getCallBackURL()
    {
        return m_callBackURL;
    }

    public String getUseBean() {
        return m_useBean;
    }

    public void setUseBean(String m_useBean) {
        this.m_useBean = m_useBean;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
