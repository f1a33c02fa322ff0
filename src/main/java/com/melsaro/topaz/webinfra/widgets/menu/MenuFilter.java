package com.melsaro.topaz.webinfra.widgets.menu;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * An interface that provides the contract for a menu filter implementation.
 */
public interface MenuFilter extends Cloneable, Serializable {
    /**
     * Values returned by getCustomizationMenuVisibilityType.
     */
    public static final int VISIBILITY_HIDDEN      = 1;
    public static final int VISIBILITY_DISABLE     = 2;
    public static final int VISIBILITY_EXISTS =  3;

    // the menu item is not displayed at all in the hierarchical list of menu items
    // displayed for customization of each menu.
    public static final int VISIBILITY_NOT_EXISTS  = 4;

    /**
     * This method is called to check if a particular menu item is visible in the
     * menu list.
     */
    boolean isMenuVisible(MenuItem item);

    /**
    * This method is called to check if a particular menu item should be hidden,
    * disabled or ignored in the hierarchical list of items that should be customized
    * for the current user.
    */
    int getCustomizationMenuVisibilityType(MenuItem item);

    /**
     * Updates the menu filter.
     */
    void updateFilter(HttpServletRequest request , int userID , String appID)
                              throws Exception;
}
