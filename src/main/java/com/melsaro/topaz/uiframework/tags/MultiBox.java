package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.MultiSelector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * MultiBox tag implements &lt;uif:multiBox /&gt;
 * this tag evaluates its body once for each entry of the bound multi selector.
 *
 * @jsp:tag name="multiBox"
 * display-name="paints a vertical multibox"
 * body-content="JSP"
 */
public class MultiBox extends ComponentTag
{
  private MultiSelector selector;
  private JspWriter out;
  /**
   * Counts completed body evaluations.
   */
  private int count;

  public int paint() throws JspException
  {
    out = pageContext.getOut();
    selector = (MultiSelector) getComponent();
    count = 0;
    // An empty selector skips the body entirely.
    if (selector.size() == 0)
    {
      return SKIP_BODY;
    }
    return EVAL_BODY_INCLUDE;
  }

  public int doAfterBody() throws JspException
  {
    // The body already ran once before the first call. With size 3, counts 1 and 2 repeat the body
    // and count 3 stops, so the body runs 3 times.
    count++;
    if (count >= selector.size())
    {
      return SKIP_BODY;
    }
    return EVAL_BODY_AGAIN;
  }

}
