/*
 * Section node whose children are its title followed by its variable bindings.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class DefaultSection extends AbstractSection {

	public DefaultSection(SectionTitle title, VariableBinding[] varBinds) {
		super(title, varBinds);
	}

	@Override
	public Node[] getChildren() {
		Node[] varBinds = getVarBinds();
		// One extra slot holds the title, so two bindings give [title, b0, b1].
		Node[] result = new Node[varBinds.length + 1];
		result[0] = getTitle();
		System.arraycopy(varBinds, 0, result, 1, varBinds.length);
		return result;

	}

	@Override
	public int getEndLine() {
		Node[]  varBinds = getVarBinds();
		// Uses the last binding's end line; an empty bindings array throws
		// ArrayIndexOutOfBoundsException.
		return varBinds[varBinds.length - 1].getEndLine();
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context) throws Throwable {
		return v.visit(this, context);
	}

}
