/*
 * Base for literal leaf nodes that hold one value object, use the value's text as the node name,
 * and print the value as their expression text.
 */
package com.melsaro.topaz.appcore.expression.node;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ConstantNode extends ExpressionNodeBase
{
    protected Object m_nodeValue;

    public ConstantNode(Object nodeValue)
    {
        super();
        m_nodeName  = nodeValue.toString();
        m_nodeValue = nodeValue;
    }

    /**
     * Equal only when the base check on name and children passes and the stored values are equal;
     * Integer 5 and Long 5 share the name "5" but differ here.
     */
    public boolean equals(Object obj)
    {
        ConstantNode n = (ConstantNode) obj;
        if (!super.equals(obj))
        {
            return false;
        }
        if (!this.m_nodeValue.equals(n.m_nodeValue))
        {
            return false;
        }
        return true;
    }

    public Object getNodeValueObject()
    {
        return m_nodeValue;
    }

    public String toExpressionString()
    {
        return m_nodeValue.toString();
    }

    public Element toBleSelector(Document doc){
       throw new UnsupportedOperationException("method toBleSelector not supposed to be called.");
   }
    
}
