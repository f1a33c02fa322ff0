package com.melsaro.am.bac.repositories.frontend.utils;

import java.io.Serializable;

/**
 * One key/value pair (a global or a menu item post parameter) as the repositories UI keeps it in
 * the session while the user edits the list.
 */
public class KeyValueContainer implements Serializable {

    /**
     * Both fields are final, so changing a value needs a new container.
     */
    private final String key;
    private final String value;

    public KeyValueContainer(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
