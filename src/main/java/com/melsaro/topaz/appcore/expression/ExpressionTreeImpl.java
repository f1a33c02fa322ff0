/*
 * Holds one named expression as both a source string and a node tree, along with its data type,
 * kind, value kind, customer id and failure flag. The string drives evaluation: validate parses it
 * into a JEP parser on first use, binds the supplied variables, reads the numeric result and
 * unbinds them again. The tree drives rendering: toBleSelector, toHTML, toExpressionString and
 * toString go through the root node, while toXML writes only the metadata and the string. Nothing
 * here derives one form from the other, so each is set on its own.
 */
package com.melsaro.topaz.appcore.expression;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNode;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.VariableNode;
import com.melsaro.topaz.appcore.expression.parser.ExpressionBuilder;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.nfunk.jep.JEP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExpressionTreeImpl
    implements ExpressionTree, Serializable
{

    private ExpressionNode m_root;

    private String m_dataType;

    private String m_expressionName;

    private int m_customerId;

    private String m_expression;

    private int m_expType;

    private int m_expValueType;

    private boolean m_isFailure;

    protected static final Log LOG;

    /**
     * Transient, so a deserialized tree starts with no parser and validate rebuilds one from the
     * expression string on first use.
     */
    private transient JEP m_parser;

    /**
     * Cached class, used only by the static initializer to name the logger.
     */
    static Class loadedClass;

    public ExpressionTreeImpl(String aExpressionName, String aDataType)
    {
        // The customer id stays -1 until setCustomerId is called.
        m_customerId = -1;
        m_isFailure = false;
        m_parser = null;
        m_dataType = aDataType;
        m_expressionName = aExpressionName;
    }

    /**
     * validate parses only when the parser field is null, so a parser passed here is used as-is
     * and must already hold the parsed expression.
     */
    public ExpressionTreeImpl(String aExpressionName, String aDataType, JEP aParser)
    {
        m_customerId = -1;
        m_isFailure = false;
        m_parser = null;
        m_dataType = aDataType;
        m_expressionName = aExpressionName;
        m_parser = aParser;
    }

    /**
     * Leaves name, data type, expression string and root null.
     */
    private ExpressionTreeImpl()
    {
        m_customerId = -1;
        m_isFailure = false;
        m_parser = null;
    }

    public int getCustomerId()
    {
        return m_customerId;
    }

    public void setCustomerId(int value)
    {
        m_customerId = value;
    }

    public boolean isFailure()
    {
        return m_isFailure;
    }

    public void setFailure(boolean aIsFailure)
    {
        m_isFailure = aIsFailure;
    }

    public ExpressionNode getRoot()
    {
        return m_root;
    }

    public void setRoot(ExpressionNode aNode)
    {
        m_root = aNode;
    }

    public String getExpressionName()
    {
        return m_expressionName;
    }

    public void setExpressionName(String aExpressionName)
    {
        m_expressionName = aExpressionName;
    }

    /**
     * Writes the same field as setExpression; a parser that validate has already built keeps the
     * earlier parse.
     */
    public void setExpressionString(String aExpressionString)
    {
        m_expression = aExpressionString;
    }

    public String getDataType()
    {
        return m_dataType;
    }

    public void setDataType(String aDataType)
    {
        m_dataType = aDataType;
    }

    /**
     * Synchronized because the parser's variable table is shared state: variables are added,
     * evaluated and removed within one call, and two interleaved calls would mix their bindings. A
     * result of 1.0 returns true, while 0.0 or -2.5 returns false.
     */
    public synchronized boolean validate(Map aVariables)
    {
        double result;
        // Parsing happens only once per parser; later calls reuse that parse even if the
        // expression string has changed since.
        if(m_parser == null)
        {
            m_parser = new JEP();
            ExpressionBuilder.getInstance().initParser(m_parser);
            m_parser.parseExpression(getExpressionString());
        }
        Iterator it = aVariables.keySet().iterator();
        Object varName;
        // Binds each map entry under its encoded name; keys must be Strings for the cast to
        // succeed.
        for(; it.hasNext(); m_parser.addVariable(VariableNode.encodeVarName((String)varName), aVariables.get(varName)))
            varName = it.next();

        result = m_parser.getValue();
        // Removes the same encoded names so that this call's bindings do not carry into the next
        // one.
        it = aVariables.keySet().iterator();
        do
        {
            if(!it.hasNext())
                break;
            varName = it.next();
            m_parser.removeVariable(VariableNode.encodeVarName((String)varName));
        } while(true);
        if(result <= 0.0D)
            return false;
        else
            return true;
    }

    /**
     * Writes only the name, data type, both kinds and the expression string (inside CDATA); the
     * node tree, customer id and failure flag are left out.
     */
    public String toXML()
    {
        Document doc = XMLUtil.newXMLDocument();
        Element tree = doc.createElement("tree");
        doc.appendChild(tree);
        tree.setAttribute("dataType", m_dataType);
        tree.setAttribute("expressionName", m_expressionName);
        tree.setAttribute("expType", String.valueOf(m_expType));
        tree.setAttribute("expValueType", String.valueOf(m_expValueType));
        Element expression = doc.createElement("expression");
        tree.appendChild(expression);
        Node expressionStr = doc.createCDATASection(m_expression);
        expression.appendChild(expressionStr);
        return XMLUtil.getXMLString(doc.getDocumentElement());
    }

    public Document toBleSelector()
    {
        Document doc = XMLUtil.newXMLDocument();
        ExpressionNode root = getRoot();
        // With a data type such as "ss_t" and root R, the tree becomes AND(sampleType == "ss_t",
        // R), so the selector also tests the sample type; the data type must be non-null here.
        if(getDataType().length() > 0)
        {
            AndOperationNode sampleTypeAndNode = new AndOperationNode("&&");
            FunctionalOperation sampleTypeFunction = new FunctionalOperation("==");
            VariableNode sampleTypeVariable = new VariableNode("sampleType");
            StringConstantNode sampleTypeConstant = new StringConstantNode(getDataType());
            sampleTypeFunction.appendChild(sampleTypeVariable);
            sampleTypeFunction.appendChild(sampleTypeConstant);
            sampleTypeAndNode.appendChild(sampleTypeFunction);
            sampleTypeAndNode.appendChild(root);
            root = sampleTypeAndNode;
        }
        // 6 and 7 are the NodeTypes codes for OR and AND; any other root, such as a single
        // comparison when no data type is set, is wrapped in a one-child AND so the top element is
        // built from an operation node. The root must be set before this check.
        if(root.getNodeType() != 7 && root.getNodeType() != 6)
        {
            AndOperationNode compositeSelectorAndNode = new AndOperationNode("&&");
            compositeSelectorAndNode.appendChild(root);
            root = compositeSelectorAndNode;
        }
        Element rootElement = root.toBleSelector(doc);
        // The data type is also copied onto the top element as an attribute.
        if(getDataType().length() > 0)
            rootElement.setAttribute("dataType", getDataType());
        doc.appendChild(rootElement);
        return doc;
    }

    public String getExpressionString()
    {
        return m_expression;
    }

    public void setExpression(String aExpression)
    {
        m_expression = aExpression;
    }

    public int getExpressionType()
    {
        return m_expType;
    }

    public int getExpressionValueType()
    {
        return m_expValueType;
    }

    public void setExpressionType(int aExpType)
    {
        m_expType = aExpType;
    }

    public void setExpressionValueType(int aExpValueType)
    {
        m_expValueType = aExpValueType;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer(64);
        buf.append((new StringBuffer()).append("\n dataType:").append(m_dataType).toString());
        buf.append((new StringBuffer()).append("\n expressionName:").append(m_expressionName).toString());
        buf.append((new StringBuffer()).append("\n expression:").append(m_expression).toString());
        buf.append((new StringBuffer()).append("\n expType:").append(m_expType).toString());
        buf.append((new StringBuffer()).append("\n expValueType:").append(m_expValueType).toString());
        buf.append((new StringBuffer()).append("\n is failure:").append(m_isFailure).toString());
        buf.append("\n tree:");
        // Needs a non-null root.
        buf.append(m_root.toString());
        return buf.toString();
    }

    /**
     * Builds a table with one row each for the name, the expression string and the root's HTML;
     * like toString, it needs a non-null root.
     */
    public String toHTML()
    {
        StringBuffer buf = new StringBuffer(128);
        buf.append("<table border=\"1\"><tr><td>").append("<b> Expression Name </b></td><td>").append(getExpressionName()).append("</td>").append("</tr><tr> <td><b> Expression String </b></td><td>").append(getExpressionString()).append("</td></tr>").append("<tr><td> <b> Expression Tree </b> </td><td>").append(m_root.toHTML()).append("</td></tr></table>");
        return buf.toString();
    }

    public String toExpressionString()
    {
        // An unset root gives an empty string rather than an error.
        if(m_root == null)
            return "";
        else
            return m_root.toExpressionString();
    }

    /**
     * Compares the root, both kinds and the failure flag by value and the expression name by
     * equals, but the data type and expression string only by whether each is null; the customer
     * id is not compared.
     */
    public boolean equals(Object aObject)
    {
        ExpressionTree exp = (ExpressionTree)aObject;
        if(this == aObject)
            return true;
        if(exp == null)
            return false;
        if(m_root == null && exp.getRoot() != null)
            return false;
        if(m_root != null && exp.getRoot() == null)
            return false;
        if(m_dataType != null && exp.getDataType() == null)
            return false;
        if(m_dataType == null && exp.getDataType() != null)
            return false;
        if(m_expressionName == null && exp.getExpressionName() != null)
            return false;
        if(m_expressionName != null && exp.getExpressionName() == null)
            return false;
        if(m_expression == null && exp.getExpressionString() != null)
            return false;
        if(m_expression != null && exp.getExpressionString() == null)
            return false;
        if(m_expressionName != null && !m_expressionName.equals(exp.getExpressionName()))
            return false;
        if(m_expType != exp.getExpressionType())
            return false;
        if(m_expValueType != exp.getExpressionValueType())
            return false;
        if(m_isFailure != exp.isFailure())
            return false;
        else
            // both roots are null at this point if m_root is null
            return m_root == null || m_root.equals(exp.getRoot());
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
     * from the static initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static 
    {
        // Looks this class up by name once, caching it in loadedClass, and builds the logger from
        // it.
        LOG = LogFactory.getEasyLog(loadedClass != null ? loadedClass : (loadedClass = classForName("com.melsaro.topaz.appcore.expression.ExpressionTreeImpl")));
    }
}
