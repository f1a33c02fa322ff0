package com.melsaro.topaz.webinfra.widgets.menu;

import javax.servlet.http.HttpServletRequest;

/**
 * The default implementation of the MenuFilter interface.
 */
public class DefaultMenuFilter implements MenuFilter {

    /**
     * This method is called to check if a particular menu item is visible in the
     * menu list.
     */
    public boolean isMenuVisible(MenuItem item) {
        // Every item is shown when this filter is used.
        return true;
    }

    /**
     * This method is called to check if a particular menu item should be hidden,
     * disabled or ignored in the hierarchical list of items that should be customized
     * for the current user.
     * Currently it always returns "Not exists".
     */
    public int getCustomizationMenuVisibilityType(MenuItem item) {
        // Items never take part in the customization list.
        return VISIBILITY_NOT_EXISTS;
    }

    /**
     * Updates the menu filter.
     */
    public void updateFilter(HttpServletRequest request, int userID, String appID) throws Exception {}
}
