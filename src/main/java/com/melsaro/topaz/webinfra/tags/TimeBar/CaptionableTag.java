/*
 * Body tag base holding a caption string, shared by the time bar's child tags.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.tagext.BodyTagSupport;

public class CaptionableTag extends BodyTagSupport {

	String m_caption;

	public void setCaption(String aCaption) {

		m_caption = aCaption;
	}

	public String getCaption() {
		return m_caption;
	}

}
