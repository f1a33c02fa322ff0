/*
 * Turns a template expression tree into a concrete selector expression for one sample and encodes
 * it as a string. createExpression walks the template recursively. It copies each node's
 * operation, rebuilds the child nodes, and turns each leaf template into a real leaf. A leaf's
 * value is either looked up in the sample or taken from its literal text. The two-argument
 * createSelectorsXML can AND the result with a base expression before encoding. Leaf templates
 * without a type get one inferred from the first value they receive, and it is stored back on the
 * template.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.expression.ExpressionCodec;
import com.melsaro.am.platform.processing.ble.expression.ExpressionEncodeException;
import com.melsaro.am.platform.processing.ble.expression.ExpressionLeaf;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.am.platform.processing.ble.expression.LogicalOp;
import com.melsaro.am.platform.processing.ble.expression.ValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates an expression template used to create selectors from a sample
 */
public class ExpressionNodeTemplate extends ExpressionNode {

    public ExpressionNodeTemplate(LogicalOp operation) {
        super(operation);
    }

    public ExpressionNodeTemplate(LogicalOp operation, ArrayList expressions, ArrayList leafs) {
        super(operation, expressions, leafs);
    }

    /**
     * Extracts the values from the given sample as specified in the expression
     * templates to generate an expression node.
     * 
     * @param sample
     * @throws DNodeGeneratingException
     */
    public String createSelectorsXML(SampleWrapper sample) throws ExpressionEncodeException, DNodeGeneratingException {
        ExpressionNode expressionNode = createExpression(this, sample);
        byte[] expressionByte = ExpressionCodec.encode(expressionNode);

        // The encoded bytes are decoded with the platform default charset.
        return new String(expressionByte);
    }

    public String createSelectorsXML(SampleWrapper sample, ExpressionNode baseExpressionNode)
            throws ExpressionEncodeException, DNodeGeneratingException {
        ExpressionNode expressionNode = createExpression(this, sample);

        ExpressionNode finalExpression;

        if (baseExpressionNode == null) {
            finalExpression = expressionNode;
        }
        else {
            // The combined node holds the base expression first and the generated one second, with
            // no leaves of its own.
            ArrayList expressionList = new ArrayList(2);
            expressionList.add(baseExpressionNode);
            expressionList.add(expressionNode);
            LogicalOp operation = LogicalOp.AND;
            finalExpression = new ExpressionNode(operation, expressionList, null);
        }

        byte[] expressionByte = ExpressionCodec.encode(finalExpression);

        return new String(expressionByte);
    }

    ExpressionNode createExpression(ExpressionNode templateExpression, SampleWrapper sample)
            throws DNodeGeneratingException {
        // Each rebuilt node starts with only the template's operation. Children and leaves are set
        // below only when the template has some.
        ExpressionNode expressionNode = new ExpressionNode(templateExpression.getOperation());

        // Extract expressions from the templateExpression if exist and update
        // expressionNode value accordingly
        List expressions = templateExpression.getExpressions();
        ArrayList newExpressions = new ArrayList();
        if (expressions != null && !expressions.isEmpty()) {
            for (int i = 0; i < expressions.size(); i++) {
                // Recursion mirrors the template tree depth-first, so the new tree keeps the
                // template's shape and child order.
                ExpressionNode newExpressionNode = createExpression((ExpressionNode)expressions.get(i), sample);
                newExpressions.add(newExpressionNode);
            }
            expressionNode.setExpressions(newExpressions);
        }

        // extract leafs from the templateExpression if exist and update
        // expressionNode value accordingly
        List templateLeafs = templateExpression.getLeafs();
        ArrayList newLeafs = new ArrayList();
        if (templateLeafs != null && !templateLeafs.isEmpty()) {

            for (int i = 0; i < templateLeafs.size(); i++) {
                // Every leaf in a template tree must be an ExpressionLeafTemplate; any other leaf
                // type fails this cast.
                ExpressionLeafTemplate templateLeaf = (ExpressionLeafTemplate)templateLeafs.get(i);

                Object value;

                // get leaf value, either referenced from the sample or taken literally
                if (templateLeaf.isRefValue()) {
                    // A reference value names a sample field. If the sample lacks it, the null
                    // value makes the check below throw.
                    value = sample.getValue(templateLeaf.getValueText());
                }
                else {
                    value = templateLeaf.getValueText();
                }

                ValueType type = templateLeaf.getType();
                // The type is inferred from the value's class simple name. For example, a
                // java.lang.Integer value gives "Integer", which is passed to
                // ValueType.getTypeByName.
                if (type == null && value != null) {
                    String classFullName = value.getClass().getName();
                    int index = classFullName.lastIndexOf(".");
                    String classShortName = classFullName.substring(index + 1);
                    type = ValueType.getTypeByName(classShortName);
                    // The inferred type is written back to the shared template, so later samples
                    // reuse it even when their value's class differs.
                    templateLeaf.setType(type);
                }

                // Key, type and value are all required
                if (templateLeaf.getKey() == null || type == null || value == null) {
                    throw new DNodeGeneratingException(
                            "Selector expression must have key, type and value. Key: " + templateLeaf.getKey()
                                    + ", type: " + type + ", value: " + value);
                }

                // The leaf stores the value's toString text together with its inferred or
                // configured type.
                ExpressionLeaf leaf = new ExpressionLeaf(templateLeaf.getKey(), templateLeaf.getOperation(), type,
                        value.toString());
                newLeafs.add(leaf);
            }
            expressionNode.setLeafs(newLeafs);
        }

        return expressionNode;
    }
}
