/*
 * Binds a variable name and type to an expression. The span runs from the name's line to the
 * expression's end line, so an expression over several lines widens it.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class VariableBinding extends Node {
    private VarName varName;
    private VarType varType;
    private JavaExpr expression;

    public JavaExpr getExpression() {
        return expression;
    }

    public VarName getVarName() {
        return varName;
    }

    public VarType getVarType() {
        return varType;
    }

    public VariableBinding(VarName varName, VarType varType, JavaExpr expression) {
        this.varName = varName;
        this.varType = varType;
        this.expression = expression;
    }

    public Node[] getChildren() {
        // There are always exactly three children, in this order: name, type, expression. Section
        // lists these bindings after its action.
        return new Node[] { varName, varType, expression };
    }

    public int getEndLine() {
        return expression.getEndLine();
    }

    public int getBeginLine() {
        return varName.getBeginLine();
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

}
