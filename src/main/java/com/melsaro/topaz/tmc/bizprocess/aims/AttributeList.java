/*
 * Keeps AttrItem entries in insertion order in a Vector, each built from a column index or from a
 * literal value, and returns them by position.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import java.util.Vector;

class AttributeList
{


/*----------------------------------------------------------
 *--------------------------- Construction -----------------
 *----------------------------------------------------------
 */
    AttributeList()
    {
        m_attrs = new Vector();
    }

    public void addAttr(String attrName, int attrColIndex)
    {
        AttrItem ai = new AttrItem(attrName, attrColIndex);
        m_attrs.addElement(ai);
    }


    public void addAttr(String attrName, String attrVal)
    {
        AttrItem ai = new AttrItem(attrName, attrVal);
        m_attrs.addElement(ai);
    }

    /**
     * Positions follow insertion order; an index outside 0..size()-1 throws
     * ArrayIndexOutOfBoundsException from Vector.get.
     */
    public AttrItem getItem(int idx)
    {
        return (AttrItem) m_attrs.get(idx);
    }

    public int size()
    {
        return m_attrs.size();
    }

    private Vector m_attrs;
}
