package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.HtmlSnippet;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * HTML snippet tag implements &lt;uif:htmlSnippet /&gt;
*
* @jsp:tag name="htmlSnippet"
* display-name="Displays pure HTML content."
* body-content="EMPTY"
*/
public class HtmlSnippetTag extends ComponentTag
{
  /**
 * Paints component
 *
 * @see ComponentTag#paint()
 */
  public int paint() throws JspException
  {
    try
    {
      HtmlSnippet snippet = (HtmlSnippet) getComponent();

      JspWriter out = pageContext.getOut();
      // The snippet is written as-is so its markup renders as HTML. No body is evaluated.
      out.write(snippet.getHtml());
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }

    return SKIP_BODY;
  }

}
