package com.melsaro.topaz.site.htmlhelpers;

/*
 * class that represents the location a script ran from
 */
public class Location {

    /**
     * There are no setters, so the id and name stay as given here; the name may be null.
     */
    public Location(int ID, String name)
    {
        m_ID = ID;
        m_name = name;
    }

    public int getID() {
        return m_ID;
    }

    public String getName() {
        return m_name;
    }

    private int m_ID;
    private String m_name;
}
