/*
 * Holds the display name, key and selected flag of one list choice; only the flag can change after
 * construction.
 */
package com.melsaro.topaz.webinfra.utils;

public class ComboItem {

    private String m_display;
    private String m_key;
    private boolean m_selected;

    public ComboItem(String displayName, String key, boolean selected) {
        m_display = displayName;
        m_key = key;
        m_selected = selected;
    }

    public String getDisplayName() {
        return m_display;
    }

    public String getKey() {
        return m_key;
    }

    public boolean getSelection()
    {
        return m_selected;
    }

    public void setSelection(boolean selection)
    {
        m_selected = selection;
    }

    public String toString()
    {
        // Renders as (display,key,selected), for example (Red,r,true).
        return "(" + m_display + "," + m_key + "," + m_selected + ")";
    }
}
