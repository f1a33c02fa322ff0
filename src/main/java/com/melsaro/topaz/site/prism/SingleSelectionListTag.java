/*
 * Renders the SingleSelector component bound to this tag as an HTML select element, one option per
 * item, marking the option whose id equals the selector's selected id. The type, size and
 * onChangeFunction tag attributes shape the select: a combo type forces one visible row, and a
 * non-empty function name becomes an onchange handler called with the argument "click".
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.uiframework.tags.ComponentTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class SingleSelectionListTag extends ComponentTag

{


/* (non-JavaDoc)
* @see com.melsaro.topaz.uiframework.tags.ComponentTag#paint()
*/
public int paint() throws JspException
{
    try
    {
        JspWriter out = pageContext.getOut();

        SingleSelector selector = (SingleSelector) getComponent();


        if (type.equals("combo"))
        {
            // Overwrites the size property on this tag instance, so a value set through setSize is
            // ignored for combos.
            size = 1;

        }

        String onChange = "";
        if (onChangeFunction != null && !onChangeFunction.equals(""))
        {
            onChange = "onchange='javascript:" + onChangeFunction + "(\"click\")'";
        }
        String disabled = selector.isEnabled() ? "" : "DISABLED ";

        out.println("<select " + disabled + getCssClassAttribute() + " name='" + escapeHtml(selector.getName()) + "' " +
                "size='" + size + "' " + onChange + ">");

        // With SELECT_NONE (-1) no option is marked unless an item carries id -1.
        int selectedItemId = selector.getSelectedItemId();

        PrismItem[] items = selector.getItems();

        for (int i = 0; i < items.length; i++)
        {
            PrismItem item = items[i];
            out.print("<option value='" + item.getId() + "'");
            if (item.getId() == selectedItemId)
            {
                out.print(" selected");
            }
            out.println(">" + escapeHtml(item.getName()));
        }


        out.println("</select>");

    }
    catch (IOException e)
    {
        throw new JspException(e);
    }

    return EVAL_BODY_INCLUDE;
}

/**
 * Replaces the five HTML-special characters with entities so item and selector names cannot break
 * the markup; for example a<b becomes a&lt;b, and null is returned unchanged.
 */
private static String escapeHtml(String text)
{
    if (text == null)
    {
        return null;
    }
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
        char c = text.charAt(i);
        switch (c)
        {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
        }
    }
    return sb.toString();
}


/**
 * Defaults to empty rather than null so the combo check in paint can call equals without a null
 * test.
 */
private String type = "";

public String getType()
{
    return type;
}

public void setType(String type)
{
    this.type = type;
}

//---------------------------------------------------------------------------
private int size = 5;

public int getSize()
{
    return size;
}

public void setSize(int size)
{
    this.size = size;
}

//-------------------------------------------------------------
private String onChangeFunction = null;

public String getOnChangeFunction()
{
    return onChangeFunction;
}

public void setOnChangeFunction(String onChangeFunction)
{
    this.onChangeFunction = onChangeFunction;
}
}
