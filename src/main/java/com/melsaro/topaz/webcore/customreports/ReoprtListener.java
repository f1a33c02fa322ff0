/*
 * Callback for cache events raised by CustomReportsManager.
 */
package com.melsaro.topaz.webcore.customreports;

public interface ReoprtListener
{
    void reportModified(ReportDefinitions repDef, int ownerId, int activeCustomer);

    void reportDeleted(ReportDefinitions repDef);
}
