/*
 * Pane tag that starts opened and untitled, and marks the request so the open option is disabled
 * for this pane's id.
 */
package com.melsaro.topaz.webinfra.tags;

import javax.servlet.http.HttpServletRequest;

public class SimplePaneTag extends OpenedPaneTag
{
	public SimplePaneTag()
	{
		super();
		m_title = null;
		setOpened(true);
	}

	protected String getPaneURL() throws Exception
	{
		String str = super.getPaneURL();
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

		// disable open pane option
		req.setAttribute("disableOpenOption" + getId(), "true");

		return str;
	}
}
