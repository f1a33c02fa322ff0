/*
 * Common state and behaviour for expression nodes: a name and an ordered child list, plus
 * recursive text and HTML dumps and structural equality built on them. Subclasses supply the node
 * type, visitor dispatch, clone and the expression and selector renderings.
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ExpressionNodeBase implements ExpressionNode, Serializable
{

    //the children of this node
    protected List m_nodeChildren = new ArrayList();

    /**
     * Cached class object used only to create the shared logger; loadClass fills it the first time
     * the static initializer runs.
     */
    static Class exprNodeBaseClass;

    protected static final Log LOG = LogFactory.getEasyLog((exprNodeBaseClass == null ? exprNodeBaseClass = loadClass("com.melsaro.topaz.appcore.expression.node.ExpressionNodeBase") : exprNodeBaseClass));

    protected String m_nodeName; // the name of this node

    public Iterator getChildren()
    {
        return m_nodeChildren.iterator();
    }

    public void appendChild(ExpressionNode n)
    {
        m_nodeChildren.add(n);
    }

    public ExpressionNode getChildAt(int index)
    {
        // An index at or past the child count returns null instead of throwing, e.g. index 2 with
        // two children.
        if ((m_nodeChildren != null) && (m_nodeChildren.size() >= index + 1))
        {
            return (ExpressionNode) m_nodeChildren.get(index);
        }
        else
        {
            return null;
        }
    }

    public int getNumberOfChildren()
    {
        return m_nodeChildren.size();
    }

    public String getNodeName()
    {
        return m_nodeName;
    }

    public String toString()
    {
        return toString(0);
    }

    /**
     * Each node starts on a new line indented four spaces per level and then appends its children
     * one level deeper, so a child of the root gets four spaces and a grandchild eight.
     */
    public String toString(int level)
    {
        StringBuffer buf = new StringBuffer(1024);
        buf.append("\n");
        for (int j = 0; j < level; j++)
        {
            buf.append("    ");
        }
        buf.append("node:" + this.getClass().getName());
        buf.append(" =" + m_nodeName + " (type:" + getNodeType() + ")");

        int numOfChildren = m_nodeChildren.size();
        for (int i = 0; i < numOfChildren; i++)
        {
            buf.append(((ExpressionNode) m_nodeChildren.get(i)).toString(level + 1));
        }
        return buf.toString();
    }

    /**
     * One table row per node, indented with eight non-breaking spaces per level; children follow
     * as their own rows rather than as nested tables.
     */
    public String toHTML(int level)
    {
        StringBuffer buf = new StringBuffer(1024);
        buf.append("<tr><td>");
        for (int j = 0; j < level; j++)
        {
            buf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        buf.append("node:" + this.getClass().getName());
        buf.append("=" + m_nodeName + "</td></tr>");
        int numOfChildren = m_nodeChildren.size();
        for (int i = 0; i < numOfChildren; i++)
        {
            buf.append(((ExpressionNode) m_nodeChildren.get(i)).toHTML(level + 1));
        }
        return buf.toString();
    }

    /**
     * Wraps the rows built from level 0 in a single table element.
     */
    public String toHTML()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<table>");
        buf.append(toHTML(0));
        buf.append("</table>");
        return buf.toString();
    }

    /**
     * Two nodes are equal when their names match, their child counts match and each child equals
     * the child at the same position, checked recursively.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        ExpressionNode n = (ExpressionNode) obj;
        if (n == null)
        {
            return false;
        }
        if (!this.m_nodeName.equals(n.getNodeName()))
        {
            return false;
        }
        if (this.m_nodeChildren.size() != n.getNumberOfChildren())
        {
            return false;
        }
        int numOfChidren = m_nodeChildren.size();
        try
        {
            for (int i = 0; i < numOfChidren; i++)
            {
                if (!getChildAt(i).equals(n.getChildAt(i)))
                {
                    return false;
                }
            }
            return true;
        }
        catch (ClassCastException cle)
        {
            // A child whose equals casts to a different node class, such as a constant compared
            // with a variable, throws ClassCastException, which is counted as not equal.
            return false;
        }
    }

    public abstract Object clone();

    /**
     * A missing class is rethrown as NoClassDefFoundError, so the failure surfaces while the class
     * is being initialized.
     */
    static Class loadClass(String className)
    {
        Class classInstance = null;
        try
        {
            classInstance = Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return classInstance;
    }
}
