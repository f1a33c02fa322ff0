package com.melsaro.topaz.site.prism.custom;

import com.melsaro.topaz.site.prism.PrismApplication;

/**
 * The "PrismCustom" application of the TopazSwitchboard: the RUM report forms of the custom
 * reports (RumCustomReport), the Prism forms held apart from those of the "Prism" application.
 */
public class PrismCustomApplication extends PrismApplication
{
}
