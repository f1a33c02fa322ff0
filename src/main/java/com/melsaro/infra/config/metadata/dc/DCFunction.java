package com.melsaro.infra.config.metadata.dc;

import java.io.Serializable;

/**
 * An action applied to a field when its samples are aggregated; get() gives its code.
 */
public class DCFunction implements Serializable {


    private final String name;
    private final int value;

    /**
     * A subclass has to give each constant a distinct code, because equality relies on the code
     * alone.
     */
    protected DCFunction(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The numeric code of the constant. */
    public int get() {
        return value;
    }

    public String toString() {
        return name;
    }

    /**
     * The name is ignored. Any DCFunction with the same code is equal, including a deserialized
     * copy.
     */
    public boolean equals(Object other) {
        return other instanceof DCFunction && (((DCFunction) other).value == value);
    }

    public int hashCode() {
        return value;
    }
}
