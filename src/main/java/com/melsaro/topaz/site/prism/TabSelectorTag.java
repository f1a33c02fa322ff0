/*
 * Renders a selector as a row of tabs backed by a hidden form field: the selected index is shown
 * as plain text, every other tab as a link. Clicking a link calls a generated script function that
 * stores the tab's index in the hidden field and then calls the configured submit function with
 * "click", so the index goes back with the form.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.uiframework.tags.ComponentTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TabSelectorTag extends ComponentTag
{


/**
 * Script path to the form holding the hidden field; the generated setter reaches the field through
 * it by this tag's name.
 */
private static final String form = "document.__UIF_form";

/* (non-JavaDoc)
* @see com.melsaro.topaz.uiframework.tags.ComponentTag#paint()
*/
public int paint() throws JspException
{
    try
    {
        JspWriter out = pageContext.getOut();
        // Qualified because this package has its own SingleSelector class; this tag uses the one
        // from the UI framework.
        com.melsaro.topaz.uiframework.components.SingleSelector selector = (com.melsaro.topaz.uiframework.components.SingleSelector) getComponent();

        // The function name is derived from the component name, e.g. a component named tabs gets
        // tabs_select, so several tab bars on one page get distinct functions when their names
        // differ.
        String setterFunction = selector.getName() + "_select";

        out.println("<script>");
        out.println("   function " + setterFunction + "(value)");
        out.println("   {");
        out.println("       " + form + "." + getName() + ".value=value;");
        out.println("       " + submitFunction + "('click');");
        out.println("   }");

        out.println("</script>");

        out.print("<input name='" + getName() + "' ");
        out.print("type='hidden' ");

        out.println("value='" + selector.getSelection() + "'>");
        out.println("<table width='100%' border='0' cellspacing='0' cellpadding='0'>");
        out.println("  <tr>");
        out.println("    <td class='tab_contain_left'>");
        out.println("      <p><span class='tab_contain_left'></span></p>");
        out.println("    </td>");
        out.println("    <td class='tab_contain_right'>");
        out.println("      <table border='0' cellspacing='0' cellpadding='0'>");
        out.println("        <tr>");


        for (int i = 0; i < selector.size(); i++)
        {
            if (i == selector.getSelection())
            {
                out.println("          <td class='tab_selected'>");
                out.println("            <p>" + selector.get(i) + "</p>");
                out.println("          </td>");
            }
            else
            {
                out.println("          <td class='tab_disel'>");
                out.println("            <p><a class='tab_dis' href='javascript:" + setterFunction + "(" + i + ")" + "'>" + selector.get(i) + "</a></p>");
                out.println("          </td>");
            }
        }

        out.println("        </tr>");
        out.println("      </table>");
        out.println("    </td>");
        out.println("  </tr>");
        out.println("</table>");

    }
    catch (IOException e)
    {
        throw new JspException(e);
    }

    return EVAL_BODY_INCLUDE;
}

private String submitFunction;

public String getSubmitFunction()
{
    return submitFunction;
}

public void setSubmitFunction(String submitFunction)
{
    this.submitFunction = submitFunction;
}
}
