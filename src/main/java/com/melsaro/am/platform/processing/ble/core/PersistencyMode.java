/*
 * Typesafe enumeration with exactly two instances; the private constructor allows no others, so
 * comparing with == is enough.
 */
package com.melsaro.am.platform.processing.ble.core;

public class PersistencyMode
{
    public static final PersistencyMode SNAPSHOT_AND_DELTAS = new PersistencyMode("SNAPSHOT_AND_DELTAS");
    public static final PersistencyMode SNAPSHOT_ONLY = new PersistencyMode("SNAPSHOT_ONLY");

    private final String myName;

    private PersistencyMode(String name)
    {
        myName = name;
    }

    /**
     * Returns the constant's name, for example SNAPSHOT_ONLY.
     */
    public String toString()
    {
        return myName;
    }
}
