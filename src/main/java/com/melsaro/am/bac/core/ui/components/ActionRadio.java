package com.melsaro.am.bac.core.ui.components;

import org.apache.struts.taglib.html.RadioTag;

public class ActionRadio extends RadioTag {

/**
 * The user's handler runs first, and then the form is always submitted.
 */
public String getOnclick() {
	String onClick = super.getOnclick();
	if (onClick != null && onClick.length() > 0){
		return  onClick + ";" + "this.form.submit()";
	}
	return "this.form.submit()";
}

/**
 * Sets an empty onClick attribute when none is given, so that the
 * submit handler is always rendered.
 */
public void prepareTextEvents(StringBuffer handlers) {
	// Setting an empty value makes the base tag write the handler, so getOnclick adds the submit
	// call.
	if(super.getOnclick() == null) this.setOnclick("");
	super.prepareTextEvents(handlers);
}

}
