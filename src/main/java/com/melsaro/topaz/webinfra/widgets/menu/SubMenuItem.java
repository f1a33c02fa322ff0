package com.melsaro.topaz.webinfra.widgets.menu;

import org.w3c.dom.Element;

/**
 * This class extended the PermissionMenuItem class
 * by adding the open option
 * <p>
 */
public class SubMenuItem extends PermissionMenuItem {

    /**
     * Open status is used for state, does not need to be saved.
     */
    private boolean m_isOpened = false;

    public SubMenuItem() {
        // A submenu opens and closes instead of triggering an action, so its click handler is
        // empty.
        onClick = "";
    }

    /**
     * @see MenuItem#getTagName()
     */
    public String getTagName() {
        return "SubMenuItem";
    }

    /**
     * @see MenuItem#isKeepAsLastClicked()
     */
    public boolean isKeepAsLastClicked() {
        //submenu item shouldn't override last clicked item,
        //it is only a container for sublinks
        return false;
    }

    public boolean isOpened() {
        return m_isOpened;
    }

    public void setOpened(boolean b) {
        m_isOpened = b;
    }

    /**
     * initialize itme from denoted XML element
     *
     * @param elem XML element denoting this menuitem
     */
    public void initItemFromXML(Element elem) {
        super.initItemFromXML(elem);

        // Only the exact value "true" opens the submenu. The open state is not written back to
        // XML.
        if (elem.hasAttribute("opened")) {
            if (elem.getAttribute("opened").equals("true"))
                setOpened(true);
        }
    }

}
