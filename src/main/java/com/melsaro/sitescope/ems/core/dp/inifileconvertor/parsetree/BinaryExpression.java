package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Base class for binary expressions in java
 */
public abstract class BinaryExpression extends JavaExpr {
	
	protected JavaExpr lhs;
	protected JavaExpr rhs;
	
	public BinaryExpression(JavaExpr lhs, JavaExpr rhs) {
		this.lhs = lhs;
		this.rhs = rhs;
	}

	/**
	 * The left side always comes before the right side, and the line span runs from the start of
	 * lhs to the end of rhs. Both operands must be non-null.
	 */
	@Override
	public Node[] getChildren() {
		return new Node[] { lhs, rhs };
	}

	@Override
	public int getEndLine() {
		return rhs.getEndLine();
	}

	@Override
	public int getBeginLine() {
		return lhs.getBeginLine();
	}

	/**
	 * @return left side
	 */
	public JavaExpr getLeftSide() {
		return lhs;
	}

	/**
	 * @return right side
	 */
	public JavaExpr getRightSide() {
		return rhs;
	}
}
