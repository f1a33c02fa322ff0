/*
 * Holds a TQL pattern and layout fixed at construction and returns them unchanged from its
 * getters.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public class CmdbTQLInfoImpl implements CmdbTQLInfo
{
    private Pattern _pattern;

    private PatternLayout _layout;

    /**
     * Neither argument is checked, so a null given here is returned by the matching getter.
     */
    public CmdbTQLInfoImpl(Pattern pattern, PatternLayout layout)
    {
        _pattern = pattern;
        _layout = layout;
    }

    public Pattern getPattern()
    {
        return _pattern;
    }

    public PatternLayout getLayout()
    {
        return _layout;
    }
}
