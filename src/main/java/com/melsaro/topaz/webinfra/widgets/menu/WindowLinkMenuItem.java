package com.melsaro.topaz.webinfra.widgets.menu;

import org.w3c.dom.Element;

/**
 * This class extended the LinkMenuItem.
 * Its different from LinkMenuItem by opening itself as a new window,
 * rather then in the application window (in frame)
 * <p>
 */
public class WindowLinkMenuItem extends LinkMenuItem {
	
	/**
	* @see MenuItem#configureElement(Element elem)
	*/
	protected void configureElement(Element elem) {
		super.configureElement(elem);
		// The type attribute marks this element as a window link in the XML output.
		elem.setAttribute("type","CustomizedWindow");
	}	

	/**
	 * @see MenuItem#getJSString()
	 */
	protected String getJSString() {
		// This names the JavaScript function that opens the link in a new window instead of a
		// frame.
		return "openWindowWithURL";
	}
	
	/**
	 * @see MenuItem#isKeepAsLastClicked()
	 */
	public boolean isKeepAsLastClicked(){
		return false;
	}
}
