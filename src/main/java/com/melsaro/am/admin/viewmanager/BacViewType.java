/*
 * Defines a fixed set of two view types, pattern and instance, as shared constants that outside
 * code cannot add to because the constructor is private.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.BacViewTypeNotSupportedException;

import java.io.Serializable;

public class BacViewType implements Serializable {
	
    public static final BacViewType PATTERN = new BacViewType("pattern");
    public static final BacViewType INSTANCE = new BacViewType("instance");

    private final String name;

    private BacViewType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
    
    /**
     * Matches the text case-insensitively, so "Pattern" returns PATTERN; any other text throws,
     * and a null argument throws NullPointerException from the equalsIgnoreCase call.
     */
    public static BacViewType convertStringToBacViewType(String bacViewType) throws BacViewTypeNotSupportedException {
	    if (bacViewType.equalsIgnoreCase(PATTERN.toString())) {
	        return PATTERN;
		}
	    else if (bacViewType.equalsIgnoreCase(INSTANCE.toString())) {
	        return INSTANCE;
	    }
	    else {
	        throw new BacViewTypeNotSupportedException("Bac view type " + bacViewType + " is not supported");
	    }
	}
    
    /**
     * Compares by name, so a copy made by deserialization still equals its constant even though it
     * is a different object.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof BacViewType))
            return false;

        final BacViewType bacViewType = (BacViewType) o;

        if (name != null ? !name.equals(bacViewType.name) : bacViewType.name != null)
            return false;

        return true;
    }

    public int hashCode() {
        return (name != null ? name.hashCode() : 0);
    }
}
