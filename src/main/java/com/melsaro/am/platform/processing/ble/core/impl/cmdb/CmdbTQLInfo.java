/*
 * Pairs a TQL query pattern with the layout that goes with it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public interface CmdbTQLInfo
{
    Pattern getPattern();

    PatternLayout getLayout();
}
