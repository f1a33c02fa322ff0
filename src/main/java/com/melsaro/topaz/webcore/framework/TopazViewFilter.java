package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilterImpl;

import javax.servlet.http.HttpSession;

/**
 * Filter that shows a menu item only when the application flavor is AW.
 * <p>
 */
public class TopazViewFilter  extends MenuItemFilterImpl {

	/**
	 * Determines if a menu item is visible given the session data.
	 *
	 * @param sessionUserData the session user data to check against
	 * @param session the http session
	 * @return true if the menu item is to be rendered
	 */
	public boolean isVisible(final SessionUserData sessionUserData, final HttpSession session) {
		// The flavor is global, so the result is the same for every user and session.
		final FlavorInfo info = ApplicationsFramework.getFlavor();

		// This is the inverse of TMSViewFilter; keep the two conditions matched so items never
		// show under both flavors.
		if (info.ifAW()) {
            return true;
        }

		return false;
	}
}
