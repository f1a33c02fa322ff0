/*
 * Node for the ternary a ? b : c, with the condition, the true branch and the false branch as its
 * children in that order. Its span runs from the condition's begin line to the false branch's end
 * line, because the false branch is written last.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents ternary conditional expression: a ? b : c
 */
public class ConditionalExpression extends JavaExpr {

	private JavaExpr condition;
	private JavaExpr onTrue;
	private JavaExpr onFalse;
	
	public ConditionalExpression(JavaExpr condition, JavaExpr onTrue, JavaExpr onFalse) {
		this.condition = condition;
		this.onTrue = onTrue;
		this.onFalse = onFalse;
	}

	@Override
	public Node[] getChildren() {
		// The order here is the order in which visitors such as the Swing tree printer show the
		// three parts.
		return new Node[] { condition, onTrue, onFalse };
	}

	@Override
	public int getEndLine() {
		return onFalse.getEndLine();
	}

	@Override
	public int getBeginLine() {
		return condition.getBeginLine();
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}

	/**
	 * @return the condition
	 */
	public JavaExpr getCondition() {
		return condition;
	}

	/**
	 * @return the onFalse
	 */
	public JavaExpr getOnFalse() {
		return onFalse;
	}

	/**
	 * @return the onTrue
	 */
	public JavaExpr getOnTrue() {
		return onTrue;
	}
}
