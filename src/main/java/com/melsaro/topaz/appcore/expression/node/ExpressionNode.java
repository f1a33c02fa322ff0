/*
 * Contract for expression tree nodes: child access, visitor dispatch through visitNode, a node
 * type code, and rendering as indented text, HTML rows, expression text or a BLE selector element.
 */
package com.melsaro.topaz.appcore.expression.node;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ExpressionNode extends Cloneable
{
    public Iterator getChildren();

    public ExpressionNode getChildAt(int index);

    public int getNumberOfChildren();

    public Object visitNode(NodeVisitor visitor, Object arg) throws Exception;

    public void appendChild(ExpressionNode n);

    public int getNodeType();

    public String toString();

    public String toString(int indent);

    public String toHTML(int indent);

    public String toHTML();

    public String getNodeName();

    public Object clone();

    public String toExpressionString();

    public Element toBleSelector(Document doc);
    
    public String getBleType();

}
