package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Abstract class for {@link Section} and {@link DefaultSection}
 */
public abstract class AbstractSection extends Node {

	private VariableBinding[] varBinds;
	private SectionTitle title;

	public AbstractSection(SectionTitle title, VariableBinding[] varBinds) {
		this.title = title;
		this.varBinds = varBinds;
	}

	/**
	 * @return the varBinds
	 */
	public VariableBinding[] getVarBinds() {
		return varBinds;
	}

	/**
	 * @return the title
	 */
	public SectionTitle getTitle() {
		return title;
	}

	/**
	 * The begin line is taken from the title, so the title must not be null.
	 */
	@Override
	public int getBeginLine() {
		return title.getBeginLine();
	}
}
