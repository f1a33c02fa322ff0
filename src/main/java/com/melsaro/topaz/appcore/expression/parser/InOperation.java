/*
 * Implements the "in" operator on the JEP evaluation stack. It pops the candidate values and then
 * the tested value, and pushes 1 when any candidate equals the tested value or 0 otherwise. The
 * push steps are overridable; NotInOperation inverts them.
 */
package com.melsaro.topaz.appcore.expression.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Adds IN operation support to the parser.
 * <p>
 * 
 */

public class InOperation implements PostfixMathCommandI, CustomOperation
{
  /* number of arguments in the list. */
  private int m_numOfParameters;

  public InOperation()
  {
    super();
    m_numOfParameters = 2;
  }

  public void run(Stack aStack) throws ParseException
  {
    if (m_numOfParameters <= 0)
    {
      throw new ParseException("failed to calculate \"in\" operation value : wrong number of arguments:"
          + m_numOfParameters);
    }

    // The parser sets the argument count first; all but one argument are candidates. For "x in
    // (1,2,3)", n is 4, so three candidates are popped before x.
    Object[] obs = new Object[m_numOfParameters - 1];
    for (int i = 0; i < obs.length; i++)
    {
      obs[i] = aStack.pop();
    }

    Object realValue = aStack.pop();

    for (int i = 0; i < obs.length; i++)
    {
      if (matchIn(realValue, obs[i]))
      {
        pushMatch(aStack);
        return;
      }
    }
    pushDismatch(aStack);
  }

  protected void pushMatch(Stack aStack)
  {
    aStack.push(new Double(1));
  }

  protected void pushDismatch(Stack aStack)
  {
    aStack.push(new Double(0));
  }

  private boolean matchIn(Object realValue, Object posValue)
  {
    return realValue.equals(posValue);
  }

  public int getNumberOfParameters()
  {
    // Returning -1 declares a variable argument count, so checkNumberOfParameters accepts any n.
    return -1;
  }

  public boolean checkNumberOfParameters(int n)
  {
    return getNumberOfParameters() == -1 || getNumberOfParameters() == n;
  }

  public void setCurNumberOfParameters(int n)
  {
    m_numOfParameters = n;
  }
}
