package com.melsaro.topaz.site.prism;

import java.io.Serializable;

/**
 * An item offered in the Prism selectors and filters: its numeric id and its display name.
 */
public class PrismItem implements Serializable
{
    private int m_id;
    private String m_name;

    /**
     * Serializable, so both fields travel with the session or stream; the name may be null.
     */
    public PrismItem(int id, String name)
    {
        m_id = id;
        m_name = name;
    }

    public int getId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String toString()
    {
        // An item with id 7 and name "Pages" prints as "7:Pages".
        return m_id + ":" + m_name;
    }
}
