package com.melsaro.topaz.webinfra.resource;

/**
 * Resource scope holding the flavor set on it.
 */
public class ResourceScopeImpl implements ResourceScope
{
    /**
     * Stays null until setFlavor is called. The value is stored as given, without checks.
     */
    private String m_flavor;

    public void setFlavor(String flavor)
    {
        m_flavor = flavor;
    }

    public String getFlavor()
    {
        return m_flavor;
    }
}
