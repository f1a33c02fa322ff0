/*
 * Tag that looks up a Node in page scope and reads a map from it under value_key. It writes the
 * map's keys one per line, or a localized placeholder when the map is absent or empty. The
 * placeholder text comes from the Struts message resources in the servlet context, using the
 * locale stored in the session. The tag then skips its body.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import com.melsaro.topaz.j2ee.aggregator.Node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.PropertyMessageResources;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 *
 * Writes the keys of the node's submap node.getValue(value_key), one per line,
 * if it contains data, or a "no data" / "no errors" message chosen by the
 * node's value under default_value otherwise.
 */
public class WriteNodeSubMapTag
    extends TagSupport
{

    public WriteNodeSubMapTag()
    {
        node_name = null;
        value_key = null;
        default_value = null;
    }

    public String getNode_name()
    {
        return node_name;
    }

    public void setNode_name(String s)
    {
        node_name = s;
    }

    public String getValue_key()
    {
        return value_key;
    }

    public void setValue_key(String s)
    {
        value_key = s;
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
        // A node missing from page scope makes the next line fail with a NullPointerException.
        Node node = (Node)RequestUtils.lookup(super.pageContext, node_name, "page");
        // The value must be a HashMap or null, otherwise the cast fails.
        HashMap map = (HashMap)node.getValue(value_key);
        String s = "";
        if(map == null || map.size() <=0)
        {
            // default_value names a node key holding an Integer. Null or 0 selects the no_data
            // message, and any non-zero value selects no_errors.
            Integer i = (Integer)node.getValue(default_value);
            // Both objects are read from the attributes Struts uses for its message resources and
            // the user's locale.
            PropertyMessageResources resources = (PropertyMessageResources)super.pageContext.getServletContext().getAttribute("org.apache.struts.action.MESSAGE");
            Locale locale = (Locale)super.pageContext.getSession().getAttribute("org.apache.struts.action.LOCALE");
            if(i == null)
                s = resources.getMessage(locale, "j2ee.cockpit.titles.no_data");
            else
            {
                int ii = i.intValue();
                if(ii != 0)
                    s = resources.getMessage(locale, "j2ee.cockpit.titles.no_errors");
                else
                    s = resources.getMessage(locale, "j2ee.cockpit.titles.no_data");
            }
        } else
        {
            // Keys are joined by "\n" with none after the last. Keys a, b and c give "a\nb\nc", in
            // the map's iteration order.
            Iterator it = map.keySet().iterator();
            int i = 0;
            while(it.hasNext())
            {
                s = s + (String)it.next();
                if(i++ != map.size() - 1)
                    s = s + "\n";
            }
        }
        // Written without HTML filtering, so markup in keys or messages reaches the page as is.
        ResponseUtils.write(super.pageContext, s);
        return 0;
    }

    public void release()
    {
        super.release();
        node_name = null;
        value_key = null;
        default_value = null;
    }

    private String node_name;
    private String value_key;
    private String default_value;
}
