package com.melsaro.topaz.appcore.expression.parser;

import java.util.Stack;

/**
 * Adds NOT IN operation support to the parser.
 * <p>
 * 
 */

public class NotInOperation extends InOperation {
        
        /**
         * These invert InOperation: a found candidate pushes 0, and no match pushes 1.
         */
        protected void pushMatch(Stack aStack) {
                aStack.push(new Double(0));
        }
        
        protected void pushDismatch(Stack aStack) {
                aStack.push(new Double(1));
        }
        
}
