/*
 * JSP tag that writes a script defining showClockOnSelf, which calls showClock on the top frame
 * only when the page form targets its own window.
 */
package com.melsaro.topaz.site.prism;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ClockShowerTag extends TagSupport
{
	public int doStartTag() throws JspException
	{
		JspWriter out = pageContext.getOut();

		try
		{
			out.println();
			out.println("<script>");
			out.println("  function showClockOnSelf()");
			out.println("  {");
			out.println("    if (document.__UIF_form.target == \"_self\")");
			out.println("      top.applicationsFramework.showClock();");
			out.println("  }");
			out.println("</script>");

			// The tag body is never evaluated.
			return SKIP_BODY;
		}
		catch (IOException ex)
		{
			throw new JspException(ex);
		}
	}
}
