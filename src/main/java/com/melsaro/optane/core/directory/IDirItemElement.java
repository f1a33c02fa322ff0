package com.melsaro.optane.core.directory;

/**
 * Interface provided by directory items so that the directory
 * exploration info can be texted out.<p>
 */
public interface IDirItemElement
{
    /**
     * Every object already has toString. Declaring it here asks implementers to override it with
     * useful text.
     */
    public String toString();
}
