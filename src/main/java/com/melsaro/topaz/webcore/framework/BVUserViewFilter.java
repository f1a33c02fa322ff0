package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilterImpl;

import javax.servlet.http.HttpSession;

/**
 * Filter to determine if we can show a BV view to this user.
 * <p>
 */
public class BVUserViewFilter extends MenuItemFilterImpl {

	/**
	 * Determines if a menu item is visible given the session data.
	 *
	 * @param sessionUserData the session user data to check against
	 * @param session the http session
	 * @return true if the menu item is to be rendered
	 */
	public boolean isVisible(final SessionUserData sessionUserData, final HttpSession session) {
		// Visibility rests only on the BV user flag; the session argument is not read. A null
		// sessionUserData is not checked here and would throw a NullPointerException.
		return sessionUserData.isBVUser();
	}
}
