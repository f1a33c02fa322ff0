/*
 * Leaf node for a boolean literal that sits on a single line, so its begin and end lines are the
 * same.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Boolean literal
 */
public class BoolLiteral extends JavaExpr {
	
	private boolean value;
	private int line;

	public BoolLiteral(String name, int line) {
		// Boolean.valueOf ignores case, so "TRUE" gives true and any other text, null included,
		// gives false.
		value = Boolean.valueOf(name);
		this.line = line;
	}

	@Override
	public Node[] getChildren() {
		return new Node[0];
	}

	@Override
	public int getEndLine() {
		return line;
	}

	@Override
	public int getBeginLine() {
		return line;
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}

	/**
	 * @return the value
	 */
	public boolean getValue() {
		return value;
	}
}
