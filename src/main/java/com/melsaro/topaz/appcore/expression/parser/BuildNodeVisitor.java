/*
 * Converts a JEP parse tree into the application's expression nodes by visiting each JEP node and
 * appending a matching node to the parent passed in as the visitor's data argument. Logical && and
 * || become AND/OR nodes, nested repeats of the same operator are flattened, a '-' function folds
 * into a negated number constant, other functions become functional operations, and variables and
 * constants become leaves. When data is null, the first node built is returned and serves as the
 * root.
 */
package com.melsaro.topaz.appcore.expression.parser;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.ConstantNode;
import com.melsaro.topaz.appcore.expression.node.DoubleConstantNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNode;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.OperationNode;
import com.melsaro.topaz.appcore.expression.node.OrOperationNode;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.VariableNode;

import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTStart;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.SimpleNode;
import org.nfunk.jep.function.Logical;
import org.nfunk.jep.function.PostfixMathCommandI;

public class BuildNodeVisitor implements ParserVisitor {

    static java.lang.Class expressionBuilderClass;

    /**
     * Logs under the ExpressionBuilder class, which is loaded once and cached in the static field
     * above.
     */
    protected static final Log LOG = LogFactory.getEasyLog(expressionBuilderClass == null ? (expressionBuilderClass = 
	    loadClass("com.melsaro.topaz.appcore.expression.parser.ExpressionBuilder")) : expressionBuilderClass);

    public BuildNodeVisitor() {

    }

    /**
     * Generic and start nodes are not translated; the data node is returned unchanged so the walk
     * can go on.
     */
    public Object visit(SimpleNode simpleNode, Object data) {
	LOG.error("this is unsupported node type:" + simpleNode);
	return data;
    }

    public Object visit(ASTStart start, Object data) {
	LOG.error("this is unsupported node type:" + start);
	return data;
    }

    public Object visit(ASTFunNode node, Object data) throws ParseException {
	String name = getFunctionName(node);

	ExpressionNode newTopazParent = (ExpressionNode) data;

	PostfixMathCommandI pfmc = node.getPFMC();
	if (pfmc instanceof Logical) {
	    //this is logical operation

	    //if parent is the same logical AND OR skip this node
	    if (newTopazParent != null && newTopazParent.getNodeName().equalsIgnoreCase(name)) {
		// Children are attached straight to the existing parent, so a && b && c, parsed as (a &&
		// b) && c, yields one AND node with three children.
		return node.childrenAccept(this, data);
	    }
	    OperationNode operationNode = null;

	    if (name.equalsIgnoreCase("&&")) {
		operationNode = new AndOperationNode(name);
	    } else if (name.equalsIgnoreCase("||")) {
		operationNode = new OrOperationNode(name);
	    } else {
		// Any other logical function name is logged and dropped: null is returned and no children
		// are visited.
		LOG.error("not supported logical operation:" + name);
		return null;
	    }

	    if (newTopazParent != null)
		newTopazParent.appendChild(operationNode);

	    // childrenAccept hands the new node to every child as their parent and returns it, so at
	    // the top level the AND/OR node becomes the root.
	    return node.childrenAccept(this, operationNode);
	}
	// A '-' function is read as a signed number: its first child must be an ASTConstant, or the
	// cast throws ClassCastException, and that constant negates itself after seeing the '-'
	// parent, e.g. -5 becomes the constant -5.0.
	if (name.equals("-")) {
	    //handle negative constant

	    return visit((ASTConstant) node.jjtGetChild(0), data);

	}
	FunctionalOperation opleaf = new FunctionalOperation(name);
	// like and in take a variable number of operands, so the node is marked as multi-parameter.
	if (name.equals("like") || name.equals("in")) {
	    opleaf.setMultiParams(true);
	}
	if (newTopazParent != null)
	    newTopazParent.appendChild(opleaf);
	return node.childrenAccept(this, opleaf);
    }

    /**
     * Strips one pair of surrounding double quotes, so a quoted like becomes like; the name must
     * not be empty, since charAt(0) would throw.
     */
    private String getFunctionName(ASTFunNode node) {
	String name = node.getName();
	if (name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
	    name = name.substring(1, name.length() - 1);
	}
	return name;
    }

    public Object visit(ASTVarNode varNode, Object data) {

	ExpressionNode newTopazParent = (ExpressionNode) data;

	String varName = varNode.getName();

	//decode name
	String name = VariableNode.decodeVarName(varName);

	// A variable is a leaf; with no parent it is returned directly as the root of a one-node
	// expression.
	VariableNode myvar = new VariableNode(name);
	if (newTopazParent == null) {
	    return myvar;
	}
	newTopazParent.appendChild(myvar);
	// Any children of the JEP variable are logged and not visited.
	if (varNode.jjtGetNumChildren() > 0)
	    LOG.error("Varible node has " + varNode.jjtGetNumChildren()
		    + " but it's must be leaf !!, no accept for chidren was done.");

	return myvar;
    }

    public Object visit(ASTConstant constNode, Object data) {

	ConstantNode myconst = null;

	if (constNode.getValue() instanceof Double) {

	    ASTFunNode jepParent = (ASTFunNode) constNode.jjtGetParent();
	    double dV = ((Double) constNode.getValue()).doubleValue();

	    // This completes the '-' handling in visit(ASTFunNode): a parent named '-' with value 3.0
	    // yields -3.0.
	    if (getFunctionName(jepParent).equals("-"))
		dV = -dV;

	    myconst = new DoubleConstantNode(new Double(dV));
	} else if (constNode.getValue() instanceof String) {

	    myconst = new StringConstantNode((String) constNode.getValue());
	} else {
	    // Constants other than Double or String are logged and produce no node.
	    LOG.error("not supported constant value instance:" + constNode.getValue());
	    return null;
	}

	ExpressionNode newTopazParent = (ExpressionNode) data;
	// With no parent the constant itself is returned as the root.
	if (newTopazParent == null) {

	    newTopazParent = myconst;
	    return myconst;
	}
	newTopazParent.appendChild(myconst);
	if (constNode.jjtGetNumChildren() > 0)
	    LOG.error("Constant node has " + constNode.jjtGetNumChildren()
		    + " children , but it's must be leaf !!, no accept for chidren was done.");

	return constNode;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing class fails the static
     * initialization of LOG.
     */
    static java.lang.Class loadClass(java.lang.String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
