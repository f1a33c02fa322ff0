/*
 * Parse-tree node for an action, with one ActionType as its only child. The begin line is given to
 * the constructor, while the end line is taken from the wrapped ActionType.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents action definition in a section
 */
public class Action extends Node {
	
	private ActionType actionType;
	private int beginLine;

	public Action(ActionType at, int beginLine) {
		actionType = at;
		this.beginLine = beginLine;
	}

	@Override
	public int getEndLine() {
		return actionType.getEndLine();
	}

	@Override
	public int getBeginLine() {
		return beginLine;
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}

	@Override
	public Node[] getChildren() {
		return new Node[] { actionType };
	}

	public ActionType getActionType() {
		return actionType;
	}
}
