/*
 * Extends the Struts equal tag so its value attribute may name a bean. A found Integer is compared
 * as its decimal text and a found String as itself. Any other bean, or no bean, leaves the literal
 * value.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import org.apache.struts.util.RequestUtils;

public class EqualTag extends org.apache.struts.taglib.logic.EqualTag
{

    public EqualTag()
    {
    }

    public void setValue(String value)
    {
        Object bean = null;
        try
        {
            // A null scope searches every scope. If nothing is found, the request scope is tried
            // explicitly. A lookup exception is printed and the literal is used.
            bean = RequestUtils.lookup(pageContext, value, null);
            if(bean == null)
                bean = RequestUtils.lookup(pageContext, value, "request");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        if(bean != null)
            if(bean instanceof Integer)
                super.setValue(String.valueOf(((Integer)bean).intValue()));
            else
            if(bean instanceof String)
                super.setValue((String)bean);
            else
                super.setValue(value);
        else
            super.setValue(value);
    }
}
