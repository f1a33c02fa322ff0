package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilterImpl;

import javax.servlet.http.HttpSession;

/**
 * Filter that shows a menu item unless the application flavor is AW.
 * <p/>
 */
public class TMSViewFilter extends MenuItemFilterImpl {

  /**
   * Determines if a menu item is visible given the session data.
   *
   * @param sessionUserData the session user data to check against
   * @param session         the http session
   * @return true if the menu item is to be rendered
   */
  public boolean isVisible(final SessionUserData sessionUserData, final HttpSession session) {
    // The flavor is application-wide, so every user and session gets the same answer.
    final FlavorInfo info = ApplicationsFramework.getFlavor();

    // This is the exact inverse of TopazViewFilter, so any menu item is shown by exactly one of
    // the two.
    if (info.ifAW()) {
      return false;
    }

    return true;
  }
}
