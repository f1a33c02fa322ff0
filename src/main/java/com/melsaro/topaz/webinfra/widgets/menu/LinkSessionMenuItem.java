package com.melsaro.topaz.webinfra.widgets.menu;

/**
* This class defines a leaf menu item that executes a specified load page (url).
*/
public class LinkSessionMenuItem extends LinkMenuItem {

    protected String getJSString()
    {
        // Same as a link, but opened through another session's function.
        return "openOtherSessionUrl";
    }
}
