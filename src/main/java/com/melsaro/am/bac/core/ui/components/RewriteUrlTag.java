/*
 * Prints the URL built by ComputeUrlTag to the page output rather than storing it in var.
 */
package com.melsaro.am.bac.core.ui.components;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class RewriteUrlTag extends ComputeUrlTag
{
	public void doTag() throws JspException, IOException
	{
		getJspContext().getOut().print(getUrl());
	}
}
