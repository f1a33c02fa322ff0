package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
* This interface defines a menu item filter.
*/
public interface MenuItemFilter extends Serializable {
    /**
     * Decides per user session whether the item is shown.
     */
    public boolean isVisible(SessionUserData us ,HttpSession session);
}
