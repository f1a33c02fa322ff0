/*
 * Node for a named function call whose children are its argument expressions. The begin and end
 * lines are given to the constructor instead of being taken from the arguments, so a call with no
 * arguments still has a line span.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents java expression, which is result of function call.
 */
public class FunctionCall extends JavaExpr {

	private String name;
	private JavaExpr[] args;
	private int beginLine;
	private int endLine;

	/**
	 * @return the args
	 */
	public JavaExpr[] getArgs() {
		return args;
	}

	public FunctionCall(String name, JavaExpr[] args, int beginLine, int endLine) {
		this.name = name;
		this.args = args;
		this.beginLine = beginLine;
		this.endLine = endLine;
	}

	@Override
	public Node[] getChildren() {
		// Returns the args array itself, so the arguments appear directly under the call, and
		// anyone changing that array changes the node.
		return args;
	}

	@Override
	public int getEndLine() {
		return endLine;
	}

	@Override
	public int getBeginLine() {
		return beginLine;
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context) throws Throwable {
		return v.visit(this, context);
	}

	public String getName() {
		return name;
	}

}
