/*
 * Fixed set of sort attributes: the private constructor means LABEL, ICON and CLASS are the only
 * instances, each wrapping one attribute key string.
 */
package com.melsaro.am.admin.viewtraverse.data;

/**
 * VSHSortAttribute represents the attribute used to sort children
 * when calling getChildren().
 *
 */
public class VSHSortAttribute
{
    static public final VSHSortAttribute LABEL = new VSHSortAttribute("mapnode_label");

    static public final VSHSortAttribute ICON = new VSHSortAttribute("mapnode_icon");
    
    static public final VSHSortAttribute CLASS = new VSHSortAttribute("mapnode_realclass");
  
    private String m_attribute;

    private VSHSortAttribute(String attribute)
    {
        m_attribute = attribute;
    }
    
    /**
     * Returns the wrapped key, for example "mapnode_label" for LABEL.
     */
    public String toString()
    {
        return m_attribute;
    }
}
