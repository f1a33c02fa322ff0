package com.melsaro.topaz.webinfra.widgets.menu;

import org.w3c.dom.Element;

/**
* This class defines a leaf menu item that executes a specified load page (url).
*/
public class LinkMenuItem extends PermissionMenuItem {
    protected static final String URL_ATTR    = "url";
    protected static final String TYPE_ATTR    = "type";


    protected String url = "";

    /**
    * This method init the MenuItem data.
    * i.e,the id,icon etc.
    */
    public void initItemFromXML(Element elem)
    {
        super.initItemFromXML(elem);
        if (elem.hasAttribute(URL_ATTR))
            setURL(elem.getAttribute(URL_ATTR));
    }

    protected void configureElement(Element elem)
    {
        super.configureElement(elem);
        // The url is written even when empty, since it starts as "".
        elem.setAttribute(URL_ATTR, url);
        // The type attribute marks this element for the factory's "menuitem_redirect" key.
        elem.setAttribute(TYPE_ATTR, "redirect");
    }

    public String getTagName()
    {
        return "MenuItem";
    }

    public void setURL(String url)
    {
        this.url = url;
        // The onClick call is built from the url at the time it is set, so subclasses change only
        // the function name.
        setOnClick(getJSString() + "(\"" + url + "\");");
    }

    public String getURL()
    {
        return url;
    }

    protected String getJSString()
    {
        return "openWithURL";
    }
}
