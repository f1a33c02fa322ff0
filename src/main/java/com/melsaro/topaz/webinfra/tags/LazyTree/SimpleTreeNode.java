/*
 * Stores one node's id, text, tooltip, image name, custom attributes and children. The child list
 * and attribute map are created on first add, so getChildCount and isLeaf treat a missing list as
 * empty, and getCustomAttribs returns null until setAttribute is called. Adding and removing
 * children is protected, leaving it to same-package code such as the tree models.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleTreeNode implements TopazTreeNode
{
    private String m_id;
    /**
     * Kept only by the two-argument constructor; the three-argument one overwrites it, even with
     * null.
     */
    private String m_imageName = "nodeImage0-c.png"; // use default if not specified
    private ArrayList m_childs;
    private HashMap m_customAttribs;
    private String m_text;
    private String m_textTooltip;

    public SimpleTreeNode(String id, String text)
    {
        m_id = id;
        m_text = text;
    }

    public SimpleTreeNode(String id, String text, String imageName)
    {
        this(id, text);
        m_imageName = imageName;
    }

    public String getId()
    {
        return m_id;
    }

    protected void setId(String id)
    {
        m_id = id;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public void setTextTooltip(String textTooltip)
    {
        m_textTooltip = textTooltip;
    }

    public String getTextTooltip()
    {
        return m_textTooltip;
    }

    public String getImageName()
    {
        return m_imageName;
    }

    public void setImageName(String imageName)
    {
        m_imageName = imageName;
    }

    public void setAttribute(String name, String value)
    {
        if(m_customAttribs == null)
        {
            m_customAttribs = new HashMap();
        }
        // An existing name is overwritten with the new value.
        m_customAttribs.put(name, value);
    }

    protected void addChild(TopazTreeNode child)
    {
        if(m_childs == null)
        {
            m_childs = new ArrayList();
        }
        m_childs.add(child);
    }

    protected void removeChild(TopazTreeNode child)
    {
        m_childs.remove(child);
    }

    /**
     * Index must be below getChildCount.
     */
    public TopazTreeNode getChildAt(int childIndex)
    {
        return (TopazTreeNode)m_childs.get(childIndex);
    }

    public HashMap getCustomAttribs()
    {
        return m_customAttribs;
    }

    public int getChildCount()
    {
        if(m_childs == null)
        {
            return 0;
        }
        return m_childs.size();
    }

    public boolean isLeaf()
    {
        return m_childs == null || m_childs.size() == 0;
    }

    /**
     * Deep copy: super.clone copies the fields, then the id gets a "clone" prefix and the
     * attribute map and child list are rebuilt, cloning each child, which must be a
     * SimpleTreeNode. Node a with child b yields clonea with child cloneb, and cloning clonea
     * again yields cloneclonea.
     */
    public Object clone()
    {
        try
        {
            SimpleTreeNode o = (SimpleTreeNode)super.clone();
            o.setId(new StringBuffer().append("clone").append(m_id).toString());

            if(m_customAttribs != null)
            {
                o.m_customAttribs = new HashMap(m_customAttribs);
            }

            if(m_childs != null)
            {
                o.m_childs = new ArrayList();
                for(int i=0; i < m_childs.size(); i++)
                {
                    o.m_childs.add(((SimpleTreeNode)m_childs.get(i)).clone());
                }
            }
            return o;
        }
        catch(CloneNotSupportedException ce)
        {
        }
        return null;
    }
}
