package com.melsaro.topaz.appcore.expression.parser;

import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * This interface should be implemented by any filter function.
 * Extend PostfixMathCommandI since it has the functionality we need
 * And this way we can use same interface.
 *
 */
public interface CustomOperation extends PostfixMathCommandI {

}
