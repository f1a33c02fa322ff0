/*
 * Implements a "like" match on the JEP stack: it pops a wildcard pattern and a string value, then
 * pushes 1 if the whole value matches and 0 otherwise.
 */
package com.melsaro.topaz.appcore.expression.parser;

import com.melsaro.infra.utils.lang.StringUtils;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * This class adds the like operation parsing.
 * <p>
 * 
 */

public class LikeOperation implements PostfixMathCommandI, CustomOperation
{
  /**
   * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
   */
  public void run(Stack aStack) throws ParseException
  {
    // The pattern is the second argument, so it is on top of the stack; both operands must be
    // Strings, or the cast fails.
    String treeValue = (String) aStack.pop();
    String varValue = (String) aStack.pop();

    treeValue = replaceAllSpecialChars(treeValue);
    // Regex metacharacters are escaped first, so only '*' stays a wildcard. For "a.b*", escaping
    // gives "a\.b*" and the replace gives "a\.b.*", which matches "a.bcd" but not "axbcd". Because
    // matches() is used, the whole value must match.
    treeValue = StringUtils.replace(treeValue, "*", ".*");
    Pattern p = Pattern.compile(treeValue);
    Matcher m = p.matcher(varValue);

    boolean matchFound = m.matches();

    if (matchFound)
    {
      aStack.push(new Double(1));
    }
    else
    {
      aStack.push(new Double(0));
    }

  }

  /*
   * This functions makes sure that in the like operation all regular regEx charcaters will be examined as usual chars
   */
  private String replaceAllSpecialChars(String pattern)
  {
    int l = pattern.length();
    StringBuffer buf = new StringBuffer(l);

    for (int i = 0; i < l; i++)
    {
      char c = pattern.charAt(i);
      if (c == '.' || c == '^' || c == '$' || c == '+' || c == '?' || c == '{' || c == '}' || c == '[' || c == ']'
          || c == '\\' || c == '|' || c == '(' || c == ')')
      {
        buf.append("\\").append(c);
      }
      else
      {
        buf.append(c);
      }
    }
    return buf.toString();

  }

  /**
   * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
   */
  public int getNumberOfParameters()
  {
    return 2;
  }

  /**
   * @see org.nfunk.jep.function.PostfixMathCommandI#setCurNumberOfParameters(int)
   */
  public boolean checkNumberOfParameters(int n)
  {
    return getNumberOfParameters() == -1 || getNumberOfParameters() == n;
  }

  /**
   * The count is fixed at two, so the current count needs no storing.
   */
  public void setCurNumberOfParameters(int n)
  {

  }
}
