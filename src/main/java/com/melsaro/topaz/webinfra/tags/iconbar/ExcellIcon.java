/*
 * Supplies the Excel icon of the icons bar: a fixed id, handler name and CSS classes, and a click
 * script that calls OpenExcellPopUp with the icon id and the escaped servlet path of the hosting
 * page.
 */
package com.melsaro.topaz.webinfra.tags.iconbar;

/**
 * Implementation of Excell icon.
 */
public class ExcellIcon extends IconBase 
{
    //Icon id - used to register the icon and get it's attributes from the IconsBar resource file
    public static final String EXCEL_ICON_ID = "excellIcon";
    
    public ExcellIcon()
    {
        // Sets the id field that IconBase.getIconTitle uses to look up the key excellIcon.title.
        setIconId(EXCEL_ICON_ID);
    }

    public String getOnMouseClickJS()
    {
        return "OpenExcellPopUp(\"" + EXCEL_ICON_ID + "\",\""
        		+ escapeJsString(getServletPath()) + "\")";

    }

    private static String escapeJsString(String value) {
        if (value == null) return null;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getOnMouseClickHandlerName()
    {
        return "OpenExcellPopUp";
    }

    public String getIconId()
    {
        return EXCEL_ICON_ID;
    }

    public String getDisabledClass() {
    	return "bu_toexcel_dis";
    }
    
    public String getEnabledClass() {
    	return "bu_toexcel";
    }

}
