/*
 * Tag that writes a looked-up value, or default_value when the lookup yields null. It escapes HTML
 * unless filter is false. When ignore is set and the named bean is absent, it writes nothing.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class WriteTag extends WriteDoubleAsIntTag
{

    public WriteTag()
    {
        filter = true;
        ignore = false;
        name = null;
        property = null;
        scope = null;
        parameter = null;
        default_value = null;
    }

    public String getDefault_value()
    {
        return default_value;
    }

    public void setDefault_value(String s)
    {
        default_value = s;
    }

    public int doStartTag()
        throws JspException
    {
        Object bean = null;
        // With ignore set, a missing bean ends the tag silently instead of failing later in
        // lookup.
        if(ignore && RequestUtils.lookup(pageContext, name, scope) == null)
            return 0;
        Object value = lookup(pageContext, name, property, scope, parameter);
        String output = null;
        // default_value covers only a null result; an existing empty string is still written as
        // is.
        if(value == null)
            output = default_value;
        else
            output = String.valueOf(value);
        // ResponseUtils.filter escapes characters such as < and &, so values display as text.
        if(filter)
            ResponseUtils.write(pageContext, ResponseUtils.filter(output));
        else
            ResponseUtils.write(pageContext, output);
        return 0;
    }

    protected String default_value;
}
