/*
 * Writes a bean value into the JSP page like the Struts write tag, but prints a whole, finite
 * Double without a fraction. doStartTag looks the value up, takes the entry under the parameter
 * key from a Node or Map when one is set, formats it, and writes it, HTML-escaped when filter is
 * set.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import com.melsaro.topaz.j2ee.aggregator.Node;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Struts write tag that prints whole Double values without a fraction ("3" rather than "3.0").
 * With the parameter attribute set, the looked-up bean is an aggregator Node (or a Map) and the
 * value written is the one it holds under that key.
 */
public class WriteDoubleAsIntTag extends org.apache.struts.taglib.bean.WriteTag
{
    protected String parameter = null;

    public String getParameter()
    {
        return parameter;
    }

    public void setParameter(String s)
    {
        parameter = s;
    }

    protected Object lookup(PageContext pageContext, String name, String property, String scope, String parameter)
        throws JspException
    {
        Object value = RequestUtils.lookup(pageContext, name, property, scope);
        // Without a parameter the looked-up value is written as it stands; a bean that is neither
        // a Node nor a Map yields null, so nothing is written.
        if(parameter == null || value == null)
            return value;
        if(value instanceof Node)
            return ((Node)value).getValue(parameter);
        if(value instanceof Map)
            return ((Map)value).get(parameter);
        return null;
    }

    protected String formatValue(Object value)
    {
        if(value instanceof Double)
        {
            double d = ((Double)value).doubleValue();
            // rint keeps only whole numbers: 3.0 gives "3" and 3.5 gives "3.5"; NaN never equals
            // itself so gives "NaN", and infinity, which rint returns unchanged, is kept out here
            // so it prints as "Infinity".
            if(d == Math.rint(d) && !Double.isInfinite(d))
                return String.valueOf((long)d);
        }
        return String.valueOf(value);
    }

    public int doStartTag()
        throws JspException
    {
        if(ignore && RequestUtils.lookup(pageContext, name, scope) == null)
            return SKIP_BODY;
        Object value = lookup(pageContext, name, property, scope, parameter);
        if(value == null)
            return SKIP_BODY;
        String output = formatValue(value);
        if(filter)
            ResponseUtils.write(pageContext, ResponseUtils.filter(output));
        else
            ResponseUtils.write(pageContext, output);
        return SKIP_BODY;
    }

    public void release()
    {
        super.release();
        // Tag handlers can be pooled and reused, so the parameter is cleared along with the
        // inherited attributes.
        parameter = null;
    }
}
