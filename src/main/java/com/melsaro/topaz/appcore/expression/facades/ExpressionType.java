/*
 * Pairs an expression type code with a value type code, the two ints the facade passes to every
 * TBP lookup and save; two shared constants give ready-made pairs.
 */
package com.melsaro.topaz.appcore.expression.facades;

public final class ExpressionType {
  private int m_expressionType;
  private int m_expressionValueType;

  /**
   * The setters also work on these shared instances, so a change is seen by every caller using
   * them.
   */
  public final static ExpressionType GENERAL_FILTER = new ExpressionType(0,3);
  public final static ExpressionType HIDDEN_EXPRESSION = new ExpressionType(1,3);

  private ExpressionType(){}

  public ExpressionType(int expressionType, int expressionValueType){
    m_expressionType = expressionType;
    m_expressionValueType = expressionValueType;
  }

  public int getExpressionType() {
    return m_expressionType;
  }

  public void setExpressionType(int expressionType) {
    m_expressionType = expressionType;
  }

  public int getExpressionValueType() {
    return m_expressionValueType;
  }

  public void setExpressionValueType(int expressionValueType) {
    m_expressionValueType = expressionValueType;
  }
}
