/*
 * Exposes the legacy INIProperties parser in this package by passing each constructor's arguments
 * unchanged to the superclass, which handles quotes and defaults.
 */
package com.melsaro.util;

import java.util.Properties;

public class INIProperties extends com.melsaro.infra.config.legacy.utils.INIProperties
{
    public INIProperties(boolean parseQuotes)
    {
        super(parseQuotes);
    }

    public INIProperties(Properties props, boolean parseQuotes)
    {
        super(props, parseQuotes);
    }

    public INIProperties()
    {
        super();
    }

    public INIProperties(Properties defaults)
    {
        super(defaults);
    }

}
