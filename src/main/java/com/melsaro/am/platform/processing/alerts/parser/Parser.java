package com.melsaro.am.platform.processing.alerts.parser;

import java.util.HashMap;

/**
 * Notification's parser
 * 
 * Provides the capability to parse strings encapsulated with << and >> signs and replace them with value
 * according to the specified hash table key set.
 *
 */
public interface Parser
{
    /**
     * Returns origStr with each known <<KEY>> placeholder replaced by its value from keyValues.
     */
    public String parse(String origStr, HashMap keyValues);
}
