package com.melsaro.topaz.site.prism;

/**
 * A Prism item listed under a parent (its group), as the tree multi selector shows it.
 */
public class PrismCategory extends PrismItem
{
    private String m_parent;

    /**
     * The parent is held as a name string, not as an item; the tree selector groups items by it.
     */
    public PrismCategory(int id, String name, String parent)
    {
        super(id, name);
        m_parent = parent;
    }

    public String getParent()
    {
        return m_parent;
    }
}
