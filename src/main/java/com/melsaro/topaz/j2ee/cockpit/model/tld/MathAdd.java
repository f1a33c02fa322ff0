/*
 * Custom tag that reads an Integer bean named name from page scope and adds the parsed number to
 * it. The sum is stored as attribute id in the requested scope. It writes no output and skips its
 * body.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;

public class MathAdd extends TagSupport
{

    public MathAdd()
    {
        // Starts from null id, name and number. scope is left as set.
        release();
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public String getScope()
    {
        return scope;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setNumber(String num)
    {
        number = num;
    }

    public String getNumber()
    {
        return number;
    }

    public int doStartTag()
        throws JspException
    {
        int iNum;
        try
        {
            // A missing or non-numeric number, for example "abc", becomes a JspException before
            // any lookup.
            iNum = Integer.parseInt(number);
        }
        catch(Exception ex)
        {
            throw new JspException(ex.toString());
        }
        Object bean = null;
        bean = RequestUtils.lookup(super.pageContext, name, "page");
        // Without the bean the tag does nothing. 0 is SKIP_BODY.
        if(bean == null)
            return 0;
        Integer value;
        try
        {
            // A bean that is not an Integer fails the cast and is rethrown as a JspException.
            value = (Integer)bean;
        }
        catch(Exception ex)
        {
            throw new JspException(ex.toString());
        }
        value = new Integer(value.intValue() + iNum);
        // Values 1 to 4 are page, request, session and application scope. A null or unknown scope
        // falls back to page. Example: bean 3, number "2", scope "session" stores 5 in session
        // scope.
        int inScope = 1;
        if("request".equals(scope))
            inScope = 2;
        else
        if("session".equals(scope))
            inScope = 3;
        else
        if("application".equals(scope))
            inScope = 4;
        super.pageContext.setAttribute(id, value, inScope);

        return 0;
    }

    public void release()
    {
        id = null;
        name = null;
        number = null;
    }

    private String id;
    private String name;
    private String number;
    private String scope;
}
