package com.melsaro.topaz.webinfra.resource;

/**
 * The scope resources are looked up in: the Topaz flavor chooses the flavor specific bundles.
 */
public interface ResourceScope
{
    /**
     * Decides which flavor specific bundles later lookups use.
     */
    public void setFlavor(String flavor);

    public String getFlavor();
}
