/*
 * Leaf parse-tree node that holds an action kind from the types package, a sample name, and begin
 * and end lines, all fixed at construction. Its simple name is the same as the types-package
 * ActionType, so the field and getter spell that type out in full.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents action type ($ACTION(<postfix>))
 */
public class ActionType extends Node {

	private com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType type;
	private int beginLine;
	private int endLine;
	private String sampleName;

	/**
	 * Note the argument order: begin line, then sample name, then end line last.
	 */
	public ActionType(com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType type,
			int beginLine, String sampleName, int endLine) {
		this.type = type;
		this.beginLine = beginLine;
		this.sampleName = sampleName;
		this.endLine = endLine;
	}

	@Override
	public Node[] getChildren() {
		// Returns an empty array rather than null, so visitors that loop over the children do
		// nothing.
		return new Node[0];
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
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}

	/**
	 * @return the type
	 */
	public com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType getType() {
		return type;
	}

	/**
	 * @return the sampleName
	 */
	public String getSampleName() {
		return sampleName;
	}

}
