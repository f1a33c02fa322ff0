package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.ActionComponent;
import com.melsaro.topaz.uiframework.components.Form;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Form tag implements &lt;uif:form /&gt;
 * <p/>
 * Form object is taken from the request attribute "__UIF_FORM".
 * <p/>
 * Tag paints form's header and footer html.
 * noScripts serves as a flag to indicate client support of javascript.
 *
 * @jsp:tag display-name="Paints HTML form &lt;form /&gt;"
 * body-content="JSP"
 */
public class FormTag extends TagSupport
{
  /**
   * Set in doStartTag and read by nested component tags through getForm.
   */
  private Form form;

  /**
   * The noScripts attribute determines whether client side support for JavaScript is enabled for the current page.
   * If true, all events are sent as request parameters. (Not implemented)
   * The default value is false.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private boolean noScripts = false;

  /**
   * The beforeSubmitFunction attribute specifies the name of a JavaScript function that will be called before the page is submitted.<br/>
   * If the function needs to return a boolean status this cannot be specified with this attribute, in which case
   * the validateFunction attribute can be used instead.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String beforeSubmitFunction;

  /**
   * The validateFunction attribute specifies the name of a JavaScript function that will be called before the page is submitted
   * when validation is requested.
   * The validateFunction will be called before the beforeSubmitFunction. A boolean can be returned for the return value.
   * If the return value is <b>true</b> the page will continue to be submitted. If <b>false</b> is returned the page will not
   * be submitted.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String validateFunction;

  /**
   * Specifies an inline style for the form.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String style;

  /**
   * Specifies the style of a cascading style sheet (CSS) for the form.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String cssClass;

  /**
   * Paints form header and notifies the form before painting.
   *
   * @see JspTag
   */

  public int doStartTag() throws JspException
  {
    try
    {
      // The request attribute __UIF_FORM must hold a Form before the page renders. beforePaint
      // runs before any output.
      form = (Form) pageContext.getRequest().getAttribute("__UIF_FORM");
      form.beforePaint();

      // With noScripts, the body is included without the form element, hidden fields or script.
      if (noScripts)
      {
        return EVAL_BODY_INCLUDE;
      }

      JspWriter out = pageContext.getOut();
      out.println();
      // onsubmit returns false to block native submission. Posting happens through
      // document.__UIF_form.submit(), which does not fire onsubmit.
      out.println("<form name='__UIF_form' onsubmit='return false'");
      out.println("   action='" + form.getApplication().getAction() + "' method='post' target='_self'" +
                  (style != null ? " style='" + style + "'" : "") + (cssClass != null ? " class='" + cssClass + "'" : "") +
                  ">");
      // The hidden fields identify the form, source and application. __UIF_ACTION stays empty
      // until setActionValue fills it.
      out.println("<input type='hidden' name='__UIF_FORM'");
      out.println("   value='" + form.getName() + "'>");
      out.println("<input type='hidden' name='__UIF_SOURCE'");
      out.println("   value='__UIF'>");
      out.println("<input type='hidden' name='__UIF_APPLICATION'");
      out.println("   value='" + form.getApplication().getName() + "'>");
      out.println("<input type='hidden' name='__UIF_ACTION' " +
                  "value=''>");

      out.println();
      out.println("<script>");
      out.println();
      out.println("  function __UIF_form_submit(validate)");
      out.println("  {");
      // With a validator, the generated function branches on its validate argument. Without one,
      // the argument is ignored.
      if (validateFunction != null && validateFunction.length() > 0)
      {
        out.println("    if (validate) {");
        // The validator's boolean gates the submit. When it returns false, neither
        // beforeSubmitFunction nor submit runs.
        out.println("      if (" + validateFunction + "()) {");
        // beforeSubmitFunction runs only after validation passes, right before the submit.
        if (beforeSubmitFunction != null && beforeSubmitFunction.length() > 0)
        {
          out.println("        " + beforeSubmitFunction + "();");
        }
        out.println("        document.__UIF_form.submit();");
        out.println("        return true;");
        out.println("      } else {");
        out.println("        return false;");
        out.println("      }");
        out.println("    } else {");
        // When validate is false, validation is skipped but beforeSubmitFunction still runs.
        if (beforeSubmitFunction != null && beforeSubmitFunction.length() > 0)
        {
          out.println("      " + beforeSubmitFunction + "();");
        }
        out.println("      document.__UIF_form.submit();");
        out.println("      return true;");
        out.println("    }");
      }
      else
      {
        if (beforeSubmitFunction != null && beforeSubmitFunction.length() > 0)
        {
          out.println("    " + beforeSubmitFunction + "();");
        }
        out.println("    document.__UIF_form.submit();");
        out.println("    return true;");
      }

      out.println("  }");
      out.println();

      // The Enter handler is written only when the form has a default action component. It calls
      // that component's <name>_click().
      ActionComponent actionComponent = form.getDefaultActionComponent();
      if (actionComponent != null)
      {
        out.println("  function __UIF_form_submitOnEnter(event)");
        out.println("  {");
        // Falls back to window.event when the browser passes no event argument. keyCode 13 is
        // Enter.
        out.println("    event = event ? event : window.event;");
        out.println("    if (event.keyCode == 13) {");
        out.println("      " + actionComponent.getName() + "_click()");
        out.println("    }");
        out.println("  }");
      }
      out.println();
      out.println("  function setActionValue(componentName,param)");
      out.println("  {");
      // The action value is "componentName:param". For example, setActionValue("save","click")
      // posts "save:click".
      out.println("    var actionValue = componentName + \":\" + param;");
      out.println("    document.__UIF_form.__UIF_ACTION.value=actionValue;");
      out.println("  }");
      out.println("  function resetActionValue()");
      out.println("  {");
      out.println("    document.__UIF_form.__UIF_ACTION.value='';");
      out.println("  }");
      out.println("  function addActionSuffix(suffix)");
      out.println("  {");
      // Appends to the current action, so two calls append the suffix twice. removeActionSuffix
      // restores the base.
      out.println("    document.__UIF_form.action = document.__UIF_form.action + suffix;");
      out.println("  }");
      out.println("  function removeActionSuffix()");
      out.println("  {");
      // The base action is fixed into the script at render time.
      out.println("    document.__UIF_form.action = \"" + form.getApplication().getAction() + "\";");
      out.println("  }");
      out.println();

      out.println("</script>");

      return EVAL_BODY_INCLUDE;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }

  /**
   * Paints form footer and notifies the form after painting.
   *
   * @return EVAL_PAGE
   * @throws JspException upon any error
   * @see JspTag
   */
  public int doEndTag() throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      // The form is closed before afterPaint is called.
      out.println("</form>");

      form.afterPaint();
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }

    return EVAL_PAGE;
  }

  public Form getForm()
  {
    return form;
  }

  /**
   * The beforeSubmitFunction attribute is used to determine the name of a JavaScript function that will be called before the page is submitted.<br/>
   *
   * @return The beforeSubmitFunction attribute
   */
  public String getBeforeSubmitFunction()
  {
    return beforeSubmitFunction;
  }

  /**
   * The beforeSubmitFunction attribute is used to set the name of a JavaScript function that will be called before the page is submitted.<br/>
   *
   * @param beforeSubmitFunction The beforeSubmitFunction value to set
   */
  public void setBeforeSubmitFunction(String beforeSubmitFunction)
  {
    this.beforeSubmitFunction = beforeSubmitFunction;
  }

  /**
   * The validateFunction attribute is used to determine the name of a JavaScript function that will be called before the page is submitted.<br/>
   *
   * @return The validateFunction attribute
   */
  public String getValidateFunction()
  {
    return validateFunction;
  }

  /**
   * The validateFunction attribute is used to set the name of a JavaScript function that will be called before the page is submitted.<br/>
   *
   * @param validateFunction The validateFunction value to set
   */
  public void setValidateFunction(String validateFunction)
  {
    this.validateFunction = validateFunction;
  }

  /**
   * The noScripts attribute is used to determine if client side support for JavaScript is enabled for the current page.
   *
   * @return The noScripts attribute
   */
  public boolean isNoScripts()
  {
    return noScripts;
  }

  /**
   * The noScripts attribute is used to set if client side support for JavaScript is enabled for the current page.
   *
   * @param noScripts The noScripts value to set
   */
  public void setNoScripts(boolean noScripts)
  {
    this.noScripts = noScripts;
  }

  /**
   * Returns form style attribute
   *
   * @return The style attribute
   */
  public String getStyle()
  {
    return style;
  }

  /**
   * Changes form's style
   *
   * @param style The style attribute to set
   */
  public void setStyle(String style)
  {
    this.style = style;
  }

  /**
   * The cssClass attribute is used to determine the style of a cascading style sheet (CSS) for the form.
   *
   * @return The cssClass attribute
   */
  public String getCssClass()
  {
    return cssClass;
  }

  /**
   * The cssClass attribute is used to set the style of a cascading style sheet (CSS) for the form.
   *
   * @param cssClass The cssClass value to set
   */
  public void setCssClass(String cssClass)
  {
    this.cssClass = cssClass;
  }
}
