package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Button;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Action stub that defines functionality required to trigger action associated with
 * component. Extending tags should paint button/link and call buildJSSetActionValueCall.
 */
public class ActionTag extends ComponentTag
{
  /**
   * The shouldValidate attribute can be used to cause the client-side code to validate the input on the page before
   * submitting the form.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private boolean shouldValidate = false;

  /**
   * convenience method implementing paint for all action tags
   * paints script then calls paintComponent which tag should override
   *
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    // The script defines <name>_click(), which the painted button or link calls from its onclick,
    // so the function name and the component's name must stay the same.
    try
    {
      Button button = (Button) getComponent();
      String buttonName = button.getName();
      JspWriter out = pageContext.getOut();
      out.println();
      out.println("<script>");
      out.println("  function " + buttonName + "_click()");
      out.println("  {");
      // The suffix call either brings its own semicolon or is empty, so none is added here. An
      // empty suffix leaves a blank line.
      out.println("      " + buildAddActionSuffixJSCall());
      // The action value must be set before the submit call so that __UIF_ACTION holds
      // "name:click" when the form posts.
      out.println("      " + buildJSSetActionValueCall() + ";");
      out.println("      " + getFormSubmitJSFunctionCall() + ";");
      out.println("  }");
      out.println("</script>");

      // Painted after the script, so the markup's onclick refers to a function that is already
      // written out.
      paintComponent(button);
      return SKIP_BODY;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }


  /**
   * Paints the html of the action component. Does nothing by default.
   *
   * @param button The component to paint
   * @throws java.io.IOException
   */
  protected void paintComponent(Button button) throws IOException
  {
  }

  /**
   * Returns JS call to submit form
   *
   * @return JS call.
   */
  protected String getFormSubmitJSFunctionCall()
  {
    // The boolean is printed as a JavaScript literal, giving "__UIF_form_submit(true)" or
    // "__UIF_form_submit(false)".
    return "__UIF_form_submit(" + shouldValidate + ")";
  }

  /**
   * Returns JS call to set the action value of this component with the given parameter expression.
   *
   * @param param JS expression passed as action parameter
   * @return action value call
   */
  protected String buildJSSetActionValueCall(String param)
  {
    // param is inserted as a raw JavaScript expression, so string literals must arrive already
    // quoted. For example, name "save" with param "\"click\"" gives
    // setActionValue("save","click").
    return "setActionValue(\"" + getComponent().getName() + "\"," + param + ")";
  }

  /**
   * Calls buildJSSetActionValueCall(String) with "click" action type
   *
   * @return action value call
   */
  protected String buildJSSetActionValueCall()
  {
    return buildJSSetActionValueCall("\"click\"");
  }

  /**
   * Returns JS call to reset action value:<br/>
   * resetActionValue()
   *
   * @return JS call.
   */
  protected String buildJSResetActionValueCall()
  {
    return "resetActionValue()";
  }

  /**
   * Returns JS call to add action alias:<br/>
   * addActionSuffix(\"alias\");
   *
   * @return JS call or "" if alias if not set for the action.
   */
  protected String buildAddActionSuffixJSCall()
  {
    Button button = (Button) getComponent();
    String actionSuffix = button.getFormActionSuffix();
    // A null suffix yields "" so no call is emitted. Otherwise the trailing semicolon is part of
    // the result.
    return actionSuffix != null
           ? "addActionSuffix(\"" + actionSuffix + "\");"
           : "";
  }

  /**
   * Returns JS call to reset action alias:<br/>
   * removeActionSuffix();
   *
   * @return JS call.
   */
  protected String buildRemoveActionSuffixJSCall()
  {
    return "removeActionSuffix();";
  }

  /**
   * The shouldValidate attribute is used to determine the state of the validate-on-submit flag
   *
   * @return The state of the validate-on-submit flag
   */
  public boolean isShouldValidate()
  {
    return shouldValidate;
  }

  /**
   * The shouldValidate attribute is used to set the validate-on-submit flag
   *
   * @param shouldValidate The state to set
   */
  public void setShouldValidate(boolean shouldValidate)
  {
    this.shouldValidate = shouldValidate;
  }
}
