/*
 * Renders a MultiSelector as a scrollable list of checkboxes with select-all, invert and clear
 * buttons, plus two page scripts. One script changes every checkbox of this component; the other
 * is a validation function that requires at least one box to be checked. All inputs share the
 * component's name. A hidden __UIF_IGNORE input with that name is written last, so the form posts
 * the parameter even when no box is checked, which MultiSelector.updateData expects.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.uiframework.tags.ComponentTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class MultiSelectorTag extends ComponentTag {

  public int paint() throws JspException
  {
    try {
      // The component name prefixes the function, so selectors with different names each get their
      // own function.
      String funcName = this.getName()+"_alterCheckBoxes";
      writeAlterCheckBoxesScript(funcName);
      writeValidateScript();
      paintComponent(funcName);
    }
    catch (java.io.IOException ex) {
      throw new JspException(ex);
    }
    // SKIP_BODY, so the tag body is not evaluated after painting.
    return SKIP_BODY;
  }

  protected void writeAlterCheckBoxesScript(String funcName) throws java.io.IOException
  {
    JspWriter out = pageContext.getOut();
    out.println("<script>");
    out.println("  function " + funcName + "(actionType)");
    out.println("  {");
    out.println("    var viewForm = document.__UIF_form;");
    out.println("    var theControl;");
    out.println("    var bChecked;");
    out.println();
    out.println("    switch (actionType) {");
    // 'all' checks every box and 'none' clears them; 'invert' uses null so that every box is
    // clicked whatever its state.
    out.println("      case 'all':");
    out.println("        bChecked=true;");
    out.println("        break;");
    out.println("      case 'invert':");
    out.println("        bChecked=null; // indicates invert operation");
    out.println("        break;");
    out.println("      case 'none':");
    out.println("        bChecked=false;");
    out.println("        break;");
    out.println("      default:");
    out.println("        alert('default selected');");
    out.println("    }");
    out.println();
    out.println("    for (i=0;i<viewForm.length;i++) {");
    out.println("      theControl = viewForm[i];");
    out.println("      if (theControl.type=='checkbox' && theControl.name=='" + this.getName() + "') {");
    // Clicking, rather than setting checked, runs each box's onclick, which keeps the box's value
    // in step with its state.
    out.println("        if (bChecked==null || bChecked!=theControl.checked)");
    out.println("          theControl.click();");
    out.println("      }");
    out.println("    }");
    out.println("  }");
    out.println("</script>");
  }

  protected void writeValidateScript() throws java.io.IOException
  {
    JspWriter out = pageContext.getOut();
    out.println("<script>");
    // The function takes the name set through setValidateFunction. It returns true as soon as it
    // finds one checked box of this component.
    out.println("  function " + validateFunction + "()");
    out.println("  {");
    out.println("    var viewForm = document.__UIF_form;");
    out.println("    var theControl;");
    out.println();
    out.println("    for (i=0;i<viewForm.length;i++) {");
    out.println("      theControl = viewForm[i];");
    out.println("      if (theControl.type=='checkbox' && theControl.name=='" + this.getName() + "' && theControl.checked)");
    out.println("          return true;");
    out.println("    }");
    out.println("    alert('Please select at least one item.');");
    out.println("    return false;");
    out.println("  }");
    out.println("</script>");
  }

  protected void paintComponent(String funcName) throws java.io.IOException
  {
    JspWriter out = pageContext.getOut();
    MultiSelector selector = (MultiSelector)getComponent();

    // Set before the items and buttons are painted, because paintItem and paintButtons insert this
    // string into their markup.
    this.disabled = selector.isEnabled()?"":"DISABLED";

    out.println("<table width='100%' height='" + height + "' border='0' cellspacing='0' cellpadding='0'>");

// list
    out.println("  <tr>");
    out.println("    <td valign='top'>");
    out.println("      <div class='table_scroll' style='height:100%'>");
    out.println("        <table cellspacing='0' cellpadding='0' height='99%'>");

    paintItems(out, selector);

    // place the extra row to make sure that the whole scroller is dashed if list is shorter than scroller's height
    out.println("          <tr>");
    out.println("            <td height='100%'>");
    out.println("            </td>");
    out.println("          </tr>");

    out.println("        </table>");
    out.println("      </div>");
    out.println("    </td>");
    out.println("  </tr>");

// buttons
    paintButtons(out, selector, funcName);

    out.println("</table>");

    // Written after the table, so its value comes last among the posted values for this name,
    // which is the entry updateData drops.
    paintHiddenIgnore();
  }

  private void paintHiddenIgnore() throws java.io.IOException
  {
    JspWriter out = pageContext.getOut();
    out.println("<input type='hidden' name='" + this.getName() + "' value='" + "__UIF_IGNORE" + "'>");
  }

  protected void paintItems(JspWriter out, MultiSelector selector) throws java.io.IOException
  {
    MultiSelector.MultiSelectorEntry[] items = selector.getItems();

    // getItems must not be null here, so loadItems has to run on the selector before painting.
    for (int i=0; i<items.length; i++) {
      paintItem(out, items[i]);
    }
  }

  protected void paintItem(JspWriter out, final MultiSelector.MultiSelectorEntry anEntry) throws java.io.IOException
  {
    String label = anEntry.item.getName();
    // A component named hosts with item 42 gets the id hosts_id42, which the onclick handler uses
    // to reach the box.
    String id = this.getName()+"_id"+anEntry.item.getId();
    // Selected boxes start with the item ID as their value and unselected ones with an empty
    // value. The onclick sets the ID when the box is checked and clears it when unchecked.
    String value = (anEntry.isSelected?""+anEntry.item.getId():"");
    out.println("          <tr>");
    out.println("            <td valign='top'>");

    out.println("              <input id='" + id
            + "' " + disabled + " type='checkbox' name='" + this.getName() + "' value='" + value + "' onclick=\""
            + id + ".value=" + id + ".checked ? '" + anEntry.item.getId() + "' : ''\" "
            + (anEntry.isSelected?" checked>":">"));

    out.println("              <span "+this.getCssClassAttribute()+" "+ disabled + " >" + escapeHtml(label) + "</span>");

    out.println("            </td>");
    out.println("          </tr>");
  }

  private static String escapeHtml(String text)
  {
    // Null becomes an empty string, and each of < > & " ' becomes its entity, so A<B shows as
    // A&lt;B.
    if (text == null)
      return "";
    StringBuffer buf = new StringBuffer(text.length());
    for (int i=0; i<text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  protected void paintButtons(JspWriter out, MultiSelector selector, String funcName) throws java.io.IOException
  {
    out.println("  <tr height='25px'>");
    out.println("    <td valign='bottom' height='25px'>");
    out.println("      <table border='0' cellspacing='0' cellpadding='0'' height='100%'>");
    out.println("        <tr>");
    out.println("          <td align='right' width='24'>");
    // Each button calls the alter function with all, invert or none, and its tooltip is the
    // selector's matching text.
    out.println("            <button " + disabled + " title='" + selector.getSelectAll() + "' class='bu_selall'"
            + " type='button' onclick='" + funcName + "(\"all\");'></button>");
    out.println("          </td>");
    out.println("          <td align='right' width='24'>");
    out.println("            <button " + disabled + " title='" + selector.getInvertSelection() + "' class='bu_selinv'"
            + " type='button' onclick='" + funcName + "(\"invert\");'></button>");
    out.println("          </td>");
    out.println("          <td align='right' width='24'>");
    out.println("            <button " + disabled + " title='" + selector.getClearSelection() + "' class='bu_selnone'"
            + " type='button' onclick='" + funcName + "(\"none\");'></button>");
    out.println("          </td>");
    out.println("        </tr>");
    out.println("      </table>");
    out.println("    </td>");
    out.println("  </tr>");
  }

  public String getValidateFunction()
  {
    return validateFunction;
  }
  public void setValidateFunction(String validateFunction)
  {
    this.validateFunction = validateFunction;
  }

  public String getHeight()
  {
    return height;
  }
  public void setHeight(String height)
  {
    this.height = height;
  }

  private String validateFunction;
  /**
   * Used as the outer table's height attribute; the scroll area fills it.
   */
  private String height = "100%";
  /**
   * Either empty or DISABLED, inserted into every checkbox, label and button.
   */
  private String disabled = "";
}
