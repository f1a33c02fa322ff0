package com.melsaro.optane.core;

/**
 * Implementations hold the conditions; match tests a single object against them.
 */
public interface IConditionMatcher
{
    /**
     * Given an object, matches the object with a set of conditions.
     *
     * @return boolean
     * @param object an object to match
     * @throws CTdException
     */
    public boolean match(Object object) throws CTdException;
}
