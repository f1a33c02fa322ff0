package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PrevNextTag extends BodyTagSupport {

	private String backImg = null;
	private String forwardImg = null;

	/**
	 * @return Returns the backImg.
	 */
	public String getBackImg() {
		return backImg;
	}

	/**
	 * @param backImg
	 *            The backImg to set.
	 */
	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	/**
	 * @return Returns the forwardImg.
	 */
	public String getForwardImg() {
		return forwardImg;
	}

	/**
	 * @param forwardImg
	 *            The forwardImg to set.
	 */
	public void setForwardImg(String forwardImg) {
		this.forwardImg = forwardImg;
	}

	/**
	 * Records itself as the enclosing TimeBarTag's previous/next part; the image paths set here
	 * travel with it to the page.
	 */
	public int doEndTag() throws JspException {

		TimeBarTag parentSelector = (TimeBarTag) findAncestorWithClass(this,
				TimeBarTag.class);
		parentSelector.prevNextTag = this;
		parentSelector.tagList.add("prevNextTag");
		return EVAL_PAGE;
	}

}
