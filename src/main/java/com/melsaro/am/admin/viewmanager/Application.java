package com.melsaro.am.admin.viewmanager;

import java.io.Serializable;

/**
 * An application a bac view is assigned to. The name holds the application id; it is what is
 * stored in the "applications" property of the view (through toString) and what the views are
 * filtered by.
 */
public class Application implements Serializable {

    private final String name;

    public Application(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Application)) {
            return false;
        }
        String otherName = ((Application) other).name;
        // Two applications with a null name are equal, matching the hashCode of 0 for a null name.
        return name == null ? otherName == null : name.equals(otherName);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        // Null when the name is null.
        return name;
    }
}
