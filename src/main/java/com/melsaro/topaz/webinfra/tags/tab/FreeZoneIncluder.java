/*
 * Receiver for upper and lower free-zone tags, called from their doAfterBody.
 */
package com.melsaro.topaz.webinfra.tags.tab;

public interface FreeZoneIncluder {
    public void setUpperFreeHTML(TabUpperFreeZone html);
    public void setLowerFreeHTML(TabLowerFreeZone html);
}
