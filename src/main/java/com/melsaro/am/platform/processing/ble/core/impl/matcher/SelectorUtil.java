/*
 * Decides whether one fact value satisfies a single selector, and whether two selectors are
 * interchangeable. A static map ties each supported Operation to a checker, and isSatisfied passes
 * the selector's value first and the fact second. The checkers work on text forms, regular
 * expressions, lists or numbers, and the ordering checkers subtract through compare.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SelectorUtil
{
  private static final HashMap _selectorCheckers;

  /**
   * A null on either side gives false and the same instance gives true. Otherwise key and value
   * are compared with equals and the operation by identity.
   */
  public static final boolean isEquivalent(Selector s1, Selector s2)
  {
    if(s1 == null || s2 == null){
      return false;
    }
    if(s1 == s2){
      return true;
    }
    return s1.getKey().equals(s2.getKey()) && s1.getOperation() == s2.getOperation() && s1.getValue().equals(s2.getValue());
  }

  /**
   * A missing fact or selector gives false, and so does an operation with no checker; unlike the
   * composite check, this does not throw.
   */
  public final static boolean isSatisfied(Selector selector, Object factValue)
  {
    if(factValue == null || selector == null){
      return false;
    }
    SelectorChecker checker = (SelectorChecker)_selectorCheckers.get(selector.getOperation());

    if(checker != null){
      return checker.checkValue(selector.getValue(), factValue);
    }

    return false;
  }

  private interface SelectorChecker
  {
    boolean checkValue(Object value, Object factValue);
  }

  private static final SelectorChecker _SUFFIXChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // Works on the toString forms of both sides, so a numeric fact 123 ends with "23".
      return factValue.toString().endsWith(value.toString());
    }
  };

  private static final SelectorChecker _PREFIXChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      return factValue.toString().startsWith(value.toString());
    }
  };

  private static final SelectorChecker _MATCHChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      try{
        // The pattern is compiled on every call, and matches() requires the whole text to fit:
        // "ab.*" accepts "abc" but not "xabc". An invalid pattern gives false.
        Pattern p = Pattern.compile(value.toString());
        return p.matcher(factValue.toString()).matches();
      }catch(PatternSyntaxException exc){
        return false;
      }
    }
  };

  private static final SelectorChecker _NOT_SUFFIXChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      return !factValue.toString().endsWith(value.toString());
    }
  };

  private static final SelectorChecker _NOT_PREFIXChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      return !factValue.toString().startsWith(value.toString());
    }
  };

  private static final SelectorChecker _NOT_MATCHChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      try{
        Pattern p = Pattern.compile(value.toString());
        return !p.matcher(factValue.toString()).matches();
      }catch(PatternSyntaxException exc){
        // An invalid pattern gives false here as well, so MATCH and NOT_MATCH are both false for
        // it.
        return false;
      }
    }
  };

  private static final SelectorChecker _INChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // The selector value is cast to a List, and each element is compared with the EQ rules. An
      // empty list gives false.
      List list = (List) value;

      for (int i = 0; i < list.size(); i++) {
        Object element = list.get(i);

        if (_EQChecker.checkValue(element, factValue)) {
          return true;
        }
      }

      return false;
    }
  };

  private static final SelectorChecker _NOT_INChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // Gives true only when no element is EQ to the fact, so an empty list gives true.
      List list = (List) value;

      for (int i = 0; i < list.size(); i++) {
        Object element = list.get(i);

        if (_EQChecker.checkValue(element, factValue)) {
          return false;
        }
      }

      return true;
    }
  };
  private static final SelectorChecker _LTEQChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // compare returns value minus fact, so this holds when the fact is at most the value. Both
      // casts throw ClassCastException when a side is not a Number.
      return compare((Number) value, (Number) factValue) >= 0;
    }
  };

  private static final SelectorChecker _GTEQChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      return compare((Number) value, (Number) factValue) <= 0;
    }
  };

  private static final SelectorChecker _LTChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      return compare((Number) value, (Number) factValue) > 0;
    }
  };

  private static final SelectorChecker _GTChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // Reads as "fact greater than value": GT 10 with fact 12 gives compare(10, 12) = -2, which
      // is below 0, so the result is true.
      return compare((Number) value, (Number) factValue) < 0;
    }
  };

  private static final SelectorChecker _EQChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // When both sides are numbers they are compared as doubles. When only one side is a number,
      // the other's text is parsed as a Double, so Long 5 equals "5.0", and text that fails to
      // parse gives false. When neither side is a number, equals decides.
      if(value instanceof Number && factValue instanceof Number){
        return ((Number)value).doubleValue() - ((Number)factValue).doubleValue() == 0;
      }else if(value instanceof Number && !(factValue instanceof Number)){
        try{
          Number factNum = new Double(factValue.toString());
          return ((Number)value).doubleValue() - factNum.doubleValue() == 0;
        }catch(NumberFormatException exc){
          return false;
        }
      }else if(!(value instanceof Number) && factValue instanceof Number){
        try{
          Number valueNum = new Double(value.toString());
          return ((Number)factValue).doubleValue() - valueNum.doubleValue() == 0;
        }catch(NumberFormatException exc){
          return false;
        }
      }
      return value.equals(factValue);
    }
  };

  private static final SelectorChecker _NOT_EQChecker = new SelectorChecker() {
    public boolean checkValue(Object value, Object factValue)
    {
      // Plain negation of EQ, so an unparsable mixed pair counts as unequal: value 5 against fact
      // "x" gives true.
      return !_EQChecker.checkValue(value, factValue);
    }
  };

  static {
    // Runs after every checker field above is initialized and registers fourteen operations. Any
    // other operation falls to false in isSatisfied.
    _selectorCheckers = new HashMap();
    _selectorCheckers.put(Operation.EQ, _EQChecker);
    _selectorCheckers.put(Operation.NOT_EQ, _NOT_EQChecker);
    _selectorCheckers.put(Operation.GT, _GTChecker);
    _selectorCheckers.put(Operation.GTEQ, _GTEQChecker);
    _selectorCheckers.put(Operation.IN, _INChecker);
    _selectorCheckers.put(Operation.NOT_IN, _NOT_INChecker);

    _selectorCheckers.put(Operation.LT, _LTChecker);
    _selectorCheckers.put(Operation.LTEQ, _LTEQChecker);
    _selectorCheckers.put(Operation.MATCH, _MATCHChecker);
    _selectorCheckers.put(Operation.PREFIX, _PREFIXChecker);
    _selectorCheckers.put(Operation.SUFFIX, _SUFFIXChecker);

    _selectorCheckers.put(Operation.NOT_MATCH, _NOT_MATCHChecker);
    _selectorCheckers.put(Operation.NOT_PREFIX, _NOT_PREFIXChecker);
    _selectorCheckers.put(Operation.NOT_SUFFIX, _NOT_SUFFIXChecker);
  }

  /**
   * Returns n1 minus n2 as a double, and the checkers use only its sign. A Long pair is subtracted
   * as longs before widening. A Double first and a Long second fall to the last branch.
   */
  public static final double compare(Number n1, Number n2)
  {
    if (n1 instanceof Long && n2 instanceof Long) {
      return n1.longValue() - n2.longValue();
    } else if (n1 instanceof Double && n2 instanceof Double) {
      return n1.doubleValue() - n2.doubleValue();
    } else if (n1 instanceof Long && n2 instanceof Double) {
      return n1.longValue() - n2.doubleValue();
    } else {
      return n1.doubleValue() - n2.longValue();
    }
  }
}
