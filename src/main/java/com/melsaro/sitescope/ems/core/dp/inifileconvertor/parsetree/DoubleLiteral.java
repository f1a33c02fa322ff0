/*
 * Leaf node for a double literal that sits on a single line; the text is parsed once, when the
 * node is built.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Double literal
 */
public class DoubleLiteral extends JavaExpr {
	
	private double value;
	private int line;

	public DoubleLiteral(String value, int line) {
		// Accepts text such as "1.5" or "2e3"; bad text throws NumberFormatException and null
		// throws NullPointerException.
		this.value = Double.parseDouble(value);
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
	public double getValue() {
		return value;
	}
}
