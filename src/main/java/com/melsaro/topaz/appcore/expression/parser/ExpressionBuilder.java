/*
 * Builds expression trees from three kinds of input and combines finished trees. Expression text
 * is parsed by a fresh JEP parser with custom functions registered from UIOperation entries, and
 * the parse tree is walked by BuildNodeVisitor to produce the root node; the tree-element XML form
 * reads its attributes and then takes the same text path. The BLE selector XML form is walked
 * directly by parseBleNode, mapping operator codes through a static lookup table. ANDCombine and
 * ANDMerge_DNF join two trees. The shared instance and the lookup table are built once at class
 * load and only read afterward.
 */
package com.melsaro.topaz.appcore.expression.parser;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.ExpressionTreeImpl;
import com.melsaro.topaz.appcore.expression.beans.FiltersMainBean;
import com.melsaro.topaz.appcore.expression.beans.UIOperation;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.ConstantNode;
import com.melsaro.topaz.appcore.expression.node.DoubleConstantNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNodeBase;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.IntegerConstantNode;
import com.melsaro.topaz.appcore.expression.node.OperationNode;
import com.melsaro.topaz.appcore.expression.node.OrOperationNode;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.UnsignedIntegerNode;
import com.melsaro.topaz.appcore.expression.node.VariableNode;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.nfunk.jep.JEP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds expression trees from expression strings and XML descriptions.
 *
 * BuildNodeVisitor is visitor for JEP parser. JEP could work with some Object that implements ParserVisitor interface. BuildNodeVisitor build Nodes for Expression Tree using JEP description.
 *
 */
public class ExpressionBuilder {

    static java.lang.Class expressionBuilderClass;

    // Log
    protected static final Log LOG = LogFactory.getEasyLog(expressionBuilderClass == null ? (expressionBuilderClass = loadClass("com.melsaro.topaz.appcore.expression.parser.ExpressionBuilder"))
	    : expressionBuilderClass);

    /**
     * Singleton instance
     */
    private static ExpressionBuilder m_singleton = new ExpressionBuilder();

    /**
     * Hashtable that holds a mapping of BLE function names to JEP parser function names
     */
    private static Map fnMap = initFuncLookupMap();

    /**
     * Maps BLE operator codes to JEP function names; fnMap.get returns null for a code not listed,
     * and that null is passed on as the function name.
     */
    private static Map initFuncLookupMap() {
	Map tmpMap = new Hashtable();
	tmpMap.put("IN", "in");
	tmpMap.put("MATCH", "like");
	tmpMap.put("NOT_IN", "notIn");
	tmpMap.put("GT", ">");
	tmpMap.put("GTEQ", ">=");
	tmpMap.put("LTEQ", "<=");
	tmpMap.put("LT", "<");
	tmpMap.put("EQ", "==");
	tmpMap.put("NOT_EQ", "!=");
	return tmpMap;
    }

    private ExpressionBuilder() {

    }

    public static ExpressionBuilder getInstance() {
	return m_singleton;
    }

    /**
     * Allowing undeclared names makes JEP treat any unknown identifier as a variable instead of
     * failing. Each UIOperation is registered under its name: a non-empty custom class name is
     * loaded by reflection and must implement CustomOperation with a public no-argument
     * constructor, otherwise the exception propagates; without one a CustomOperationBase, which
     * accepts any argument count, is used. A null array registers nothing.
     */
    private void initParser(JEP parser, UIOperation[] cade) throws Exception {
	parser.setAllowUndeclared(true);
	if (cade != null) {
	    for (int i = 0; i < cade.length; i++) {
		UIOperation op = cade[i];
		CustomOperation jepClass = null;
		String custClass = op.getCustomClassName();
		if (custClass != null && custClass.length() > 0) {
		    jepClass = (CustomOperation) Class.forName(custClass).newInstance();
		} else {
		    //construct default operation
		    jepClass = new CustomOperationBase();
		}

		parser.addFunction(op.getName(), jepClass);
	    }
	}
    }

    /**
     * Registers only the built-in like and in operations; the build and validate methods in this
     * class use the UIOperation overload instead.
     */
    public void initParser(JEP parser) {
	parser.setAllowUndeclared(true);
	parser.addFunction("like", new LikeOperation());
	parser.addFunction("in", new InOperation());
    }

    /**
     * Expression tree building from xml expression
     * @param xmlDoc
     * @return
     * @throws Exception
     */
    public ExpressionTree buildExpressionFromXML(String xmlDoc) throws Exception {
	Document doc = XMLUtil.parseXMLString(xmlDoc);

	// Takes the first tree element and its first expression element; both must be present.
	Element treeEl = (Element) doc.getElementsByTagName("tree").item(0);
	Element expEl = (Element) treeEl.getElementsByTagName("expression").item(0);
	String expressionString = XMLUtil.getText(expEl);
	String dataType = treeEl.getAttribute("dataType");
	String expressionName = treeEl.getAttribute("expressionName");
	String expressionType = treeEl.getAttribute("expType");
	String expressionValueType = treeEl.getAttribute("expValueType");
	// DOM getAttribute returns an empty string for an absent attribute, so this check rejects both
	// missing and empty values.
	if (dataType.length() == 0 || expressionName.length() == 0 || expressionType.length() == 0
		|| expressionValueType.length() == 0) {
	    LOG.error("failed build expression tree from xml some attributes are missed:" + xmlDoc);
	    throw new Exception("failed build expression tree from xml some attributes are missed:" + xmlDoc);
	}
	int expressionTypeI = -1;
	int expressionValueTypeI = -1;
	// expType and expValueType must be decimal integers; a NumberFormatException is logged and
	// rethrown.
	try {
	    expressionTypeI = Integer.parseInt(expressionType);
	    expressionValueTypeI = Integer.parseInt(expressionValueType);
	} catch (NumberFormatException e) {
	    LOG.error("failed build expression tree from xml:" + xmlDoc, e);
	    throw e;
	}

	return buildExpression(expressionString, expressionTypeI, expressionValueTypeI, dataType, expressionName);
    }

    public ExpressionTree buildExpressionFromBleXML(String bleXml, String sampleType) {
	Document doc = XMLUtil.parseXMLString(bleXml);
	Element rootElement = doc.getDocumentElement();
	return buildExpressionFromBleXML(rootElement, sampleType);
    }

    public ExpressionTree buildExpressionFromBleXML(Element rootElement, String sampleType) {
	// Any sampleType other than the empty string, including null, triggers the root substitution
	// below.
	if (!"".equals(sampleType)) {
	    rootElement = handleKnownSamleType(rootElement);
	}

	ExpressionNode expressionNode = parseBleNode(rootElement);

	if (LOG.isDebugEnabled()) {
	    LOG.debug("expressionNode parsed = " + expressionNode.toExpressionString());
	}

	// The tree is named tmp and given fixed type 0 and value type 3, the same pair buildFilter
	// passes; its expression text is regenerated from the built nodes rather than taken from the
	// XML.
	ExpressionTreeImpl newExpressionTree = new ExpressionTreeImpl("tmp", sampleType);
	newExpressionTree.setRoot(expressionNode);
	newExpressionTree.setExpression(newExpressionTree.toExpressionString());
	newExpressionTree.setExpressionValueType(3);
	newExpressionTree.setExpressionType(0);

	if (LOG.isDebugEnabled()) {
	    LOG.debug("newExpressionTree parsed = " + newExpressionTree.toExpressionString());
	}

	return newExpressionTree;
    }

    /**
     * When the sample type is known, the root element is replaced by its first child element
     * that is not the sampleType selector.
     * 
     * @param rootElement The element that we'll check to see if we need to change
     * @return The newrootElement
     */
    private Element handleKnownSamleType(Element rootElement) {
	if (LOG.isDebugEnabled()) {
	    LOG.debug("current root element = " + rootElement.toString());
	}
	Element newRootElement = null;

	// gather up the children of the root Element
	NodeList rootChildList = rootElement.getChildNodes();
	int rootChildListLength = rootChildList.getLength();

	// Find the composite that isn't the sample type key
	boolean compositeFound = false;
	// Only element children count, so whitespace text nodes are skipped; the first element whose
	// key attribute is not sampleType wins, e.g. children [Selector key=sampleType,
	// CompositeSelector] select the CompositeSelector.
	for (int i = 0; i < rootChildListLength && !compositeFound; i++) {
	    Node rootChildElement = rootChildList.item(i);
	    if (rootChildElement.getNodeType() == Node.ELEMENT_NODE
		    && !"sampleType".equals(((Element) rootChildElement).getAttribute("key"))) {
		newRootElement = (Element) rootChildElement;
		compositeFound = true;
	    }
	}

	// Found something so change the root element to be the composite instead of the composite selector
	if (compositeFound) {
	    if (LOG.isDebugEnabled()) {
		LOG.debug("new root element = " + newRootElement.toString());
	    }
	    rootElement = newRootElement;
	}
	// If every element child is the sampleType selector, or there are none, the original root is
	// returned.
	return rootElement;
    }

    /**
     * Recursively maps BLE elements to nodes: CompositeSelector to an AND or OR node, Selector to
     * a functional operation, and any other tag to null after logging.
     */
    private ExpressionNode parseBleNode(Element bleNode) {
	if ("CompositeSelector".equals(bleNode.getTagName())) {
	    OperationNode newOperationNode;
	    // Only the exact value AND selects an AND node; any other or missing logicalOp gives OR.
	    if ("AND".equals(bleNode.getAttribute("logicalOp"))) {
		newOperationNode = new AndOperationNode("&&");
	    } else {
		newOperationNode = new OrOperationNode("||");
	    }

	    NodeList childNodeList = bleNode.getChildNodes();
	    int childListLength = childNodeList.getLength();
	    int childCount = 0;
	    for (int i = 0; i < childListLength; i++) {
		Node newChildElement = childNodeList.item(i);
		if (newChildElement.getNodeType() == Node.ELEMENT_NODE) {

		    ExpressionNode newChildNode = parseBleNode((Element) newChildElement);
		    // Children that map to null are left out, so an empty composite or unknown tag is
		    // dropped rather than failing its parent.
		    if (newChildNode != null) {
			newOperationNode.appendChild(newChildNode);
			childCount++;
		    }
		}
	    }

	    // A composite with no usable children returns null, which its own parent then skips in
	    // turn.
	    if (childCount > 0) {
		return newOperationNode;
	    } else {
		LOG.error("This logic selector has no children:" + newOperationNode.toExpressionString());
		return null;
	    }

	} else if ("Selector".equals(bleNode.getTagName())) {
	    String functionName = bleNode.getAttribute("op");
	    FunctionalOperation newFunctionalOperation = new FunctionalOperation((String) fnMap.get(functionName));

	    //MATCH -> LIKE
	    if (functionName.equals("MATCH") || functionName.equals("IN")) {
		newFunctionalOperation.setMultiParams(true);
	    }

	    // The variable named by key is always the first operand and the constants follow in value
	    // order; for example op IN, key host, type String, value a|!|b gives in(host, "a", "b")
	    // with multiple parameters set.
	    String variableNode = bleNode.getAttribute("key");
	    VariableNode newVariableNode = new VariableNode(variableNode);
	    newFunctionalOperation.appendChild(newVariableNode);

	    String constantType = bleNode.getAttribute("type");
	    String constantValue = bleNode.getAttribute("value");

	    // Values are separated by the three-character string |!|; empty items are skipped.
	    Iterator stTokenizer = splitValues(constantValue).iterator();
	    ConstantNode newConstantNode = null;

	    // Double, String, Integer and Long pick the constant node type, with Long stored as an
	    // UnsignedIntegerNode; any other type adds no constants, leaving only the variable. A
	    // value that is not a valid number throws NumberFormatException out of this method.
	    if ("Double".equals(constantType)) {
		while (stTokenizer.hasNext()) {
		    String val = (String) stTokenizer.next();
		    newConstantNode = new DoubleConstantNode(Double.valueOf(val));
		    newFunctionalOperation.appendChild(newConstantNode);
		}
	    } else if ("String".equals(constantType)) {
		while (stTokenizer.hasNext()) {
		    String val = (String) stTokenizer.next();
		    newConstantNode = new StringConstantNode(val);
		    newFunctionalOperation.appendChild(newConstantNode);
		}
	    } else if ("Integer".equals(constantType)) {
		while (stTokenizer.hasNext()) {
		    String val = (String) stTokenizer.next();
		    newConstantNode = new IntegerConstantNode(Integer.valueOf(val));
		    newFunctionalOperation.appendChild(newConstantNode);
		}
	    } else if ("Long".equals(constantType)) {
		while (stTokenizer.hasNext()) {
		    String val = (String) stTokenizer.next();
		    newConstantNode = new UnsignedIntegerNode(Long.valueOf(val));
		    newFunctionalOperation.appendChild(newConstantNode);
		}
	    }

	    return newFunctionalOperation;
	} else {
	    LOG.error("This tag is not a selector type:" + bleNode.getTagName());
	    return null;
	}

    }

    /**
     * Filter building from expression string
     */
    public ExpressionTree buildFilter(String expression, String dataType, String expressionName) throws Exception {
	// Filters are built with expression type 0 and value type 3.
	return buildExpression(expression, 0, 3, dataType, expressionName);
    }

    /**
     * Returns false for any parse exception or a null top node; exceptions from registering custom
     * operations happen before the try and propagate.
     */
    public boolean validateExpression(String expression, UIOperation[] ops) throws Exception {
	JEP parser = new JEP();

	initParser(parser, ops);
	try {
	    parser.parseExpression(expression);
	    org.nfunk.jep.Node parserNode = parser.getTopNode();
	    if (parserNode != null) {
		return true;
	    } else {
		return false;
	    }
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Expression tree building from expression string
     */
    public ExpressionTree buildExpression(String expression, int expressionType, int expressionValueType, String dataType, String expressionName) throws Exception {
	// Custom operations are fetched from FiltersMainBean on each call.
	UIOperation ops[] = FiltersMainBean.getListOfCustomFiltersOps();

	return buildExpression(expression, expressionType, expressionValueType, dataType, expressionName, ops);
    }

    public ExpressionTree buildExpression(String expression, int expressionType, int expressionValueType, String dataType, String expressionName,
	    UIOperation[] customOperations) throws Exception {
	// A new parser per call keeps one call's custom functions from reaching another.
	JEP parser = new JEP();
	initParser(parser, customOperations);
	try {

	    parser.parseExpression(expression);
	} catch (Exception e) {
	    // Parse exceptions are logged together with JEP's error info and rethrown unchanged.
	    LOG.error("failed to parse expression:" + expression + " JEP description:" + parser.getErrorInfo(), e);
	    throw e;
	}

	org.nfunk.jep.Node parserNode = parser.getTopNode();

	// The tree keeps the parser along with the given expression text and types.
	ExpressionTreeImpl tree = new ExpressionTreeImpl(expressionName, dataType, parser);
	tree.setExpression(expression);
	tree.setExpressionValueType(expressionValueType);
	tree.setExpressionType(expressionType);

	// A null top node is treated as a parse failure and reported with JEP's error info.
	if (parserNode == null) {
	    String err = "failed to parse expression :" + expression + " .JEP root is null JEP description:" + parser.getErrorInfo();
	    LOG.error(err);
	    throw new Exception(err);
	}

	BuildNodeVisitor b = new BuildNodeVisitor();
	if (LOG.isDebugEnabled()) {
	    LOG.debug("START BULDING Expression:" + expression);
	}

	// Starting the walk with null data makes the visitor return the first node it builds, which
	// becomes the root.
	ExpressionNodeBase expRoot = (ExpressionNodeBase) parserNode.jjtAccept(b, null);
	tree.setRoot(expRoot);

	if (LOG.isDebugEnabled()) {
	    LOG.debug("Expression Tree:" + tree);
	    LOG.debug("END BULDING Expression:" + expression);
	}
	return tree;
    }

    /**
     * Combines two expression trees with AND into disjunctive normal form.
     *
     * @param sourceTree
     * @param destTree
     * @return
     */
    public static ExpressionTree ANDMerge_DNF(ExpressionTree sourceTree, ExpressionTree destTree) throws Exception {
	// An absent or empty tree on either side returns the other tree as is.
	if (sourceTree == null || sourceTree.getRoot() == null) {
	    //return dest tree as result 
	    return destTree; //it can be null as well
	}
	if (destTree == null || destTree.getRoot() == null) {
	    return sourceTree;
	}

	// Both trees are walked with the same visitor, each filling its own list of nodes.
	GetAndNodesVisitor visitor = new GetAndNodesVisitor();

	List sourceAndNodes = new ArrayList();
	sourceTree.getRoot().visitNode(visitor, sourceAndNodes);

	List destAndNodes = new ArrayList();
	destTree.getRoot().visitNode(visitor, destAndNodes);

	Iterator sourceIt = sourceAndNodes.iterator();

	OrOperationNode root = new OrOperationNode("||");
	ExpressionTreeImpl tree = new ExpressionTreeImpl(destTree.getExpressionName(), destTree.getDataType());
	tree.setExpressionType(destTree.getExpressionType());
	tree.setExpressionValueType(destTree.getExpressionValueType());
	tree.setRoot(root);

	// Every source node is paired with every dest node: a clone of the dest node receives all
	// children of the source node and becomes one OR branch, so 2 source nodes and 3 dest nodes
	// give 6 branches.
	while (sourceIt.hasNext()) {
	    ExpressionNode n = (ExpressionNode) sourceIt.next();

	    for (Iterator destIt = destAndNodes.iterator(); destIt.hasNext();) {
		ExpressionNode destN = (ExpressionNode) destIt.next();

		ExpressionNode clonedDest = (ExpressionNode) destN.clone();
		appendAllChildren(n, clonedDest);
		root.appendChild(clonedDest);
	    }

	}
	// A single branch replaces the OR root; with no branches the empty OR node stays as root.
	if (root.getNumberOfChildren() == 1) {
	    tree.setRoot(root.getChildAt(0));
	}

	// Unlike ANDCombine, the merged tree's expression string is regenerated from its nodes here.
	tree.setExpressionString(tree.getRoot().toExpressionString());

	return tree;
    }

    /**
     * Combines two given expression trees into one using the logical AND operation.
     * This is the low level implementation so all the resulting nodes are combined into one <code>AndOperationNode</code>.
     * 
     * @param mainTree
     * @param otherTree
     * @return
     */
    public static ExpressionTree ANDCombine(ExpressionTree mainTree, ExpressionTree otherTree) {
	// An absent or empty tree on either side returns the other tree as is.
	if (mainTree == null || mainTree.getRoot() == null) {
	    //return other tree as result 
	    return otherTree; //it can be null as well
	}
	if (otherTree == null || otherTree.getRoot() == null) {
	    return mainTree;
	}
	// Both existing roots are appended without flattening, so combining a && b with c yields
	// AND(AND(a, b), c).
	AndOperationNode newRoot = new AndOperationNode("&&");
	newRoot.appendChild(mainTree.getRoot());
	newRoot.appendChild(otherTree.getRoot());

	ExpressionTreeImpl tree = new ExpressionTreeImpl(mainTree.getExpressionName(), mainTree.getDataType());
	tree.setExpressionType(mainTree.getExpressionType());
	tree.setExpressionValueType(mainTree.getExpressionValueType());
	// Name, data type, both types and the failure flag come from mainTree only; no expression
	// string is set here.
	tree.setFailure(mainTree.isFailure());
	tree.setRoot(newRoot);

	return tree;
    }

    /**
     * Splits on the literal |!|, with the pipes escaped because | is a regex operator, and drops
     * empty items, so a|!||!|b gives [a, b].
     */
    private static List splitValues(String value) {
	List values = new ArrayList();
	String[] parts = value.split("\\|!\\|");
	for (int i = 0; i < parts.length; i++) {
	    if (parts[i].length() > 0) {
		values.add(parts[i]);
	    }
	}
	return values;
    }

    /**
     * Appends each child of source, in iteration order, to dest.
     */
    private static void appendAllChildren(ExpressionNode source, ExpressionNode dest) {
	for (Iterator it = source.getChildren(); it.hasNext();) {
	    ExpressionNode n = (ExpressionNode) it.next();
	    dest.appendChild(n);
	}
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
