/*
 * Extends the Struts not-equal tag so its value attribute may name a bean. Integer beans compare
 * as decimal text and String beans as themselves. Otherwise the literal is used.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import org.apache.struts.util.RequestUtils;

public class NotEqualTag extends org.apache.struts.taglib.logic.NotEqualTag
{

    public NotEqualTag()
    {
    }

    public void setValue(String value)
    {
        Object bean = null;
        try
        {
            // Searches all scopes once, with no separate request-scope retry. A lookup exception
            // is printed and the literal value is kept.
            bean = RequestUtils.lookup(pageContext, value, null);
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
