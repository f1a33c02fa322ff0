package com.melsaro.am.bac.core.ui.components;

import org.apache.struts.taglib.html.SelectTag;

public class ActionSelect extends SelectTag {

	/**
	 * The user's handler is kept and runs before the form submit.
	 */
	public String getOnchange() {
		String onChange = super.getOnchange();
		if (onChange != null && onChange.length() > 0) {
			return onChange + ";" + "this.form.submit()";
		}
		return "this.form.submit()";
	}

	/**
	 * Sets an empty onChange attribute when none is given, so that the
	 * submit handler is always rendered.
	 */
	protected void prepareTextEvents(StringBuffer handlers) {
		// An empty value rather than null is needed so the base tag writes the attribute, which
		// getOnchange then fills in.
		if (super.getOnchange() == null)
			this.setOnchange("");
		super.prepareTextEvents(handlers);
	}

}
