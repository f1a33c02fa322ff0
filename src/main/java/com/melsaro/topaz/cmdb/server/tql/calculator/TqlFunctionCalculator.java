/*
 * Contract for adding function results either before or after the consistency step.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

public interface TqlFunctionCalculator {

    void addFunctionResultsAfterConsistency();

    void addFunctionResultsBeforeConsistency();
}
