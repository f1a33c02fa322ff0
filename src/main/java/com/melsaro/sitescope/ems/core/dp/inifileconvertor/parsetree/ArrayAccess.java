package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents access to java array by operator []
 */
public class ArrayAccess extends JavaExpr {

	private JavaExpr invokedOn;
	private JavaExpr indexExpr; 
	private int endLine;

	/**
	 * Constructor
	 * @param invokedOn expression giving the accessed array
	 * @param indexExpr index expression
	 * @param endLine last line of the expression
	 */
	public ArrayAccess(JavaExpr invokedOn, JavaExpr indexExpr, int endLine) {
		this.invokedOn = invokedOn;
		this.indexExpr = indexExpr;
		this.endLine = endLine;
	}

	/**
	 * Children are ordered as array expression first, then index, so visitors see them in source
	 * order.
	 */
	@Override
	public Node[] getChildren() {
		return new Node[] { invokedOn, indexExpr };
	}

	@Override
	public int getEndLine() {
		return endLine;
	}

	/**
	 * The expression starts where the accessed array expression starts.
	 */
	@Override
	public int getBeginLine() {
		return invokedOn.getBeginLine();
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}

	/**
	 * @return the indexExpr
	 */
	public JavaExpr getIndexExpr() {
		return indexExpr;
	}

	/**
	 * @return the invokedOn
	 */
	public JavaExpr getInvokedOn() {
		return invokedOn;
	}

}
