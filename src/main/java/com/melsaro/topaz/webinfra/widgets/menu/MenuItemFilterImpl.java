package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.topaz.webinfra.session.SessionUserData;

import javax.servlet.http.HttpSession;

/**
 * A menu item filter that shows every item.
 */
public class MenuItemFilterImpl implements MenuItemFilter {

    public MenuItemFilterImpl() {
    }

    /**
     * Every item is visible, whatever the user or session.
     */
    public boolean isVisible(SessionUserData us ,HttpSession session) {
        return true;
    }
}
