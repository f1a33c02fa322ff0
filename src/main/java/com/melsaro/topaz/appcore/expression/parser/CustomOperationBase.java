package com.melsaro.topaz.appcore.expression.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Default custom operation that does nothing and accepts any number of parameters.
 *
 */
public class CustomOperationBase implements PostfixMathCommandI, CustomOperation {

    /**
     * Stored but never read by this class.
     */
    private int m_numOfParameters = 0;

    public CustomOperationBase() {
    }

    @Override
    public void run(Stack inStack) throws ParseException {
        //do nothing

    }

    /**
     * Returning -1 tells JEP to accept any number of arguments for this function.
     */
    @Override
    public int getNumberOfParameters() {
        /*
         * This code represent the fact that we don't know how many parameters the function needs
         */
        return -1;
    }

    public boolean checkNumberOfParameters(int n) {
        return getNumberOfParameters() == -1 || getNumberOfParameters() == n;
    }

    public void setCurNumberOfParameters(int i) {
        m_numOfParameters = i;
    }

}
