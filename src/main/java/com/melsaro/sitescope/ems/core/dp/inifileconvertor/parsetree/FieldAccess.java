package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents access to field of java object by .
 */
public class FieldAccess extends JavaExpr {

	private JavaExpr invokedOn;
	private String name;
	private int endLine;

	/**
	 * Constructor
	 * @param invokedOn expression, on which the field is accessed
	 * @param name name of the field
	 * @param endLine last line of the expression
	 */
	public FieldAccess(JavaExpr invokedOn, String name, int endLine) {
		this.invokedOn = invokedOn;
		this.name = name;
		this.endLine = endLine;
	}

	/**
	 * Only the target expression is a child node; the field name is kept as a label.
	 */
	@Override
	public Node[] getChildren() {
		return new Node[] { invokedOn };
	}

	@Override
	public int getEndLine() {
		return endLine;
	}

	@Override
	public int getBeginLine() {
		return invokedOn.getBeginLine();
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}

	/**
	 * @return name of the field
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return expression, on which the field is accessed
	 */
	public JavaExpr getInvokedOn() {
		return invokedOn;
	}

}
